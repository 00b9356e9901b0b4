// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager, written from this app's callers.
// There is no push service here: no alias is kept, no client id is ever assigned (getClientid
// answers null) and receipts are only kept in memory (receipts).
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    /** The receipts sent, as "taskid/messageid/actionid". */
    public final List<String> receipts = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** No push service to start here. */
    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return true;
    }

    public String getClientid(Context context) {
        return null;
    }

    /** No service to take the receipt: keeps it and answers false. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        receipts.add(taskid + "/" + messageid + "/" + actionid);
        return false;
    }
}
