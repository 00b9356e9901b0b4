// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (2015-era API), written from this app's
// callers. No payment can be made here: pay answers with the result held in the static field
// result, which starts as the "user cancelled" (6001) answer, and no Alipay account is found.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static String result = "resultStatus={6001};result={};memo={用户中途取消}";

    public PayTask(Activity activity) {
    }

    /** The raw result string. */
    public String pay(String orderInfo) {
        return result;
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
