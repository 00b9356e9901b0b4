/*
 * Keeps a per-user list of invite codes in key-value storage, stored as JSON under a key made from
 * the current uid and the type number. Each public read or write first reloads the list from
 * storage and changes the in-memory copy; writes then store it back. Storage is therefore the
 * record, and the field only mirrors it. The key follows the user who was current at the most
 * recent getInstance call.
 */
package com.obrovel.shop.storages.dao;

import android.text.TextUtils;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.storages.kvstorage.IKvStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里记录的用户历史操作，目前只有邀请码。
 */
public class HistoryDao {

    /**
     * 邀请码数据类型
     */
    private static final int TYPE_INVITE_CODE = 10;

    private static final int SYNC_TYPE_TO_MEMORY = 1;
    private static final int SYNC_TYPE_TO_DISC = 2;

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly built instance.
     */
    private static volatile HistoryDao singleton;

    private IKvStorage storage = null;

    /**
     * On a reload from non-empty storage this field is replaced, not changed in place, so a list
     * returned earlier by getInviteCodes may no longer be the live one.
     */
    private List<String> inviteCodeList = new ArrayList<String>();
    private static String inviteCodeKey = "";

    private HistoryDao() {
        storage = JiajiaApplication.getInstance().getKVStorage();
    }

    public static HistoryDao getInstance() {
        if (singleton == null) {
            synchronized (HistoryDao.class) {
                if (singleton == null) {
                    singleton = new HistoryDao();
                }
            }
        }
        // init runs on every call, outside the lock, so the key is recomputed from the uid current
        // at that moment.
        init();
        return singleton;
    }

    /**
     * 获取邀请码记录
     *
     * @return List<String>
     */
    public List<String> getInviteCodes() {
        syncData(TYPE_INVITE_CODE, SYNC_TYPE_TO_MEMORY);
        // This returns the internal list, not a copy; the next reload replaces it.
        return inviteCodeList;
    }

    /**
     * 插入邀请码到存储
     *
     * @param code 邀请码
     */
    public void addInviteCode(String code) {
        addData(TYPE_INVITE_CODE, code);
    }

    /**
     * 从存储删除邀请码
     *
     * @param code 邀请码
     */
    public void deleteInviteCode(String code) {
        deleteData(TYPE_INVITE_CODE, inviteCodeList, code);
    }

    // 存储键按当前用户区分
    private static void init() {
        // The int is appended as decimal text: uid "123" gives key "12310", and an empty uid gives
        // "10".
        inviteCodeKey = UserDAO.sharedInstance().getUid() + TYPE_INVITE_CODE;
    }

    /**
     * 添加一条数据，已存在则不重复添加，新数据放在最前面。
     *
     * @param dataType 数据类型
     */
    private void addData(int dataType, String data) {
        if (TextUtils.isEmpty(data))
            return;
        switch (dataType) {
            case TYPE_INVITE_CODE:
                // The list is reloaded before changing it so that entries stored since the last
                // load are kept. For example, stored ["A","B"] plus "C" becomes ["C","A","B"];
                // adding "A" again changes nothing but still writes.
                syncData(dataType, SYNC_TYPE_TO_MEMORY);
                if (!inviteCodeList.contains(data)) {
                    inviteCodeList.add(0, data);
                }
                syncData(dataType, SYNC_TYPE_TO_DISC);
                break;
        }
    }

    private void deleteData(int dataType, List<String> data, String delData) {
        // Empty input is ignored, and storage is written only when an entry was actually removed;
        // remove drops the first match only.
        if (!TextUtils.isEmpty(delData)) {
            syncData(dataType, SYNC_TYPE_TO_MEMORY);
            // 同步后内存列表已被替换，需从最新列表中删除
            if (dataType == TYPE_INVITE_CODE && inviteCodeList != null) {
                data = inviteCodeList;
            }
            if (data != null && data.remove(delData)) {
                syncData(dataType, SYNC_TYPE_TO_DISC);
            }
        }
    }

    /**
     * 同步数据
     * 例如，从内存读取历史纪录同步至硬盘；或从硬盘读取历史纪录同步至内存。
     *
     * @param dataType     同步数据的数据来源
     * @param directionType SYNC_TYPE_TO_MEMORY为从硬盘同步至内存；
     *                     SYNC_TYPE_TO_DISC为从内存同步至硬盘。
     */
    private void syncData(int dataType, int directionType) {
        switch (dataType) {
            case TYPE_INVITE_CODE:
                if (directionType == SYNC_TYPE_TO_MEMORY) {
                    // A missing key reads as "" and empties the list; otherwise the parsed list
                    // replaces the field.
                    String data = storage.getString(inviteCodeKey, "");
                    if (!TextUtils.isEmpty(data)) {
                        inviteCodeList = Jackson.toList(data, String.class);
                    } else {
                        inviteCodeList.clear();
                    }
                } else if (directionType == SYNC_TYPE_TO_DISC) {
                    storage.putString(inviteCodeKey, Jackson.toJson(inviteCodeList));
                    storage.commit();
                }
                break;
        }
    }
}
