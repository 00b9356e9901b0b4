/*
 * Message-center screen that fills the base class's pull-to-refresh list with messages fetched
 * page by page from MessageCenterApi. It renders each item through one of four view delegates.
 * Tapping an item hands its jump target to JumpUtil. The base class owns mListView, mData and
 * mAdapter, and this class supplies each of them through its overrides.
 */
package com.obrovel.shop.views.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.api.MessageCenterApi;
import com.obrovel.shop.models.home.MessageInfo;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.views.adapter.MessageCenterAdapter;
import com.obrovel.shop.views.fragment.base.BaseListViewFragment;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 消息中心模块
 */

public class MessageCenterFragment extends BaseListViewFragment {


    private MessageInfo mMessageInfo=null;

    @Override
    public View onCreateContentView() {
        return View.inflate(getContext(), R.layout.fragment_message_center, null);
    }


    @Override
    protected void initListView() {

        //获取下拉列表控件
        mListView = (PullToRefreshListView) mActivity.findViewById(R.id.pull_to_refresh_listview);
        View footerView =new View(getContext());
        // AbsListView.LayoutParams takes pixels, so the spacer footer is 40 px tall whatever the
        // screen density.
        AbsListView.LayoutParams params =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40);
        footerView.setLayoutParams(params);
        mListView.getRefreshableView().addFooterView(footerView);
        //点击事件绑定
        bindListListener();
    }

    @Override
    protected void init() {
        super.init();
        setBtnBackShowState(false);
    }

    @Override
    protected void initAdapter() {
        // All four delegates share mData, and the adapter asks each delegate which item types it
        // can render.
        MultiItemTypeAdapter multiItemTypeAdapter=new MultiItemTypeAdapter<>(getContext(),mData);
        //创建 消息中心标题消息
        multiItemTypeAdapter.addItemViewDelegate(new MessageCenterAdapter.MessageCenterTitleItemDelagate(getContext()));
        //创建 消息中心标题描述消息
        multiItemTypeAdapter.addItemViewDelegate(new MessageCenterAdapter.MessageCenterTitleSubtitleItemDelagate(getContext()));
        //创建消息中心标题+ 右图 消息
        multiItemTypeAdapter.addItemViewDelegate(new MessageCenterAdapter.MessageCenterTitleImageItemDelagate(getContext()));
        //创建消息中心 标题 + 大图消息
        multiItemTypeAdapter.addItemViewDelegate(new MessageCenterAdapter.MessageCenterTitleBigImageItemDelagate(getContext()));
        mAdapter=multiItemTypeAdapter;
    }

    @Override
    protected PullToRefreshBase.Mode refreshMode() {
        // BOTH lets a pull from either end start a load, so pulling up can fetch further pages.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void pullToRefreshListView(int page, final Response.Listener<List> listener, Response.ErrorListener errorListener) {

        MessageCenterApi.getMessageList(getContext(), page, new Response.Listener<MessageInfo>() {
            @Override
            public void onResponse(MessageInfo messageInfo) {
                // Only a response with code 0 reaches the base listener. For any other code,
                // neither callback is called for that request.
                if (messageInfo.code==0){
                    // Keeps the most recent successful response for the whole fragment.
                    mMessageInfo =messageInfo;
                    listener.onResponse(messageInfo.list);
                }
            }
        }, errorListener);
    }


    private void bindListListener() {

        //列表条目点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts one extra row before the first message. A tap on the
                // first message arrives as 1 and maps to mData index 0.
                position = position - 1;
                try {
                    // mData holds every page loaded so far. A click on the footer is beyond it and
                    // throws here, and the catch ignores it.
                    MessageInfo.MessageDetail info = (MessageInfo.MessageDetail) mData.get(position);
                    // Items without a jump value do nothing when clicked, and extra_data is passed
                    // along with the jump target.
                    if (!TextUtils.isEmpty(info.jump)){
                        JumpUtil.jump(mActivity, info.jump, info.extra_data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
