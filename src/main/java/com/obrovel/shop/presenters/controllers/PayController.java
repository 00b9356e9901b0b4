/*
 * Starts payment for an order through either Alipay or WeChat. Each method first asks PayApi for
 * server-prepared payment data, then hands that data to the matching SDK and reports the outcome
 * to the UI Handler using the codes declared here. The Alipay path needs the constructor's Context
 * to be an Activity, since PayTask is built on it; the WeChat path uses only the Context. Both
 * methods clear and refill the inherited mParams map before their request, and send a pay_from
 * value that tells the channel apart.
 */
package com.obrovel.shop.presenters.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrovel.shop.api.PayApi;
import com.obrovel.shop.models.pay.AliPayInfo;
import com.obrovel.shop.models.pay.AliPayResult;
import com.obrovel.shop.models.pay.WeChatPrePayInfo;

public class PayController extends LogicController {

    /**
     * Codes 900 to 1013 lie outside the 1 to 20 ranges of the other controllers.
     * MSG_PAY_BY_ALI_SUC carries "0" as obj, while the Alipay failure and cancel codes carry the
     * raw status string.
     */
    public final static int MSG_PAY_BY_ALI_SUC =1000;
    public final static int MSG_PAY_BY_ALI_NO_ACCOUNT =1001;
    public final static int MSG_PAY_BY_ALI_FAIL =1002;
    public final static int MSG_PAY_BY_ALI_USER_CANCEL =1003;
    public final static int MSG_PREPAY_PAY_BY_ALI_SUC =900;
    public final static int MSG_PREPAY_PAY_BY_ALI_FAIL =901;


    public final static int MSG_PAY_BY_WX_SUC =1010;
    public final static int MSG_PAY_BY_WX_FAIL =1011;
    public final static int MSG_PREPAY_BY_WX_FAIL = 1012;
    public final static int MSG_PREPAY_BY_WX_SUC = 1013;




    private Activity mActivity;
    /**
     * pay_from values: "2" marks an Alipay request and "1" a WeChat one.
     */
    private static final String PAY_FRORM_ALI ="2";
    private static final String PAY_FRORM_WECHAT ="1";

    /**
     * Created anew on each WeChat prepay response; null until the first one arrives.
     */
    private IWXAPI msgApi = null;

    public PayController(Context context, Handler uiHandler) {
        super(context, uiHandler);
        // mActivity stays null for a non-Activity Context, which makes payByAli's response handler
        // return without paying.
        if (context instanceof Activity){
            mActivity = (Activity)context;
        }
        init();
    }

    private void init(){
    }



    /**
     * 支付宝支付
     * */
    public void payByAli(String orderNums){
        mParams.clear();
        mParams.put("pay_from",PAY_FRORM_ALI);
        // The Alipay request sends the order number as express_sn, while payByWeixin sends it as
        // order_sn.
        mParams.put("express_sn",orderNums);

        PayApi.aliPay(mContext,mParams,new ResponseHandler<AliPayInfo>(MSG_PREPAY_PAY_BY_ALI_SUC,MSG_PREPAY_PAY_BY_ALI_FAIL){
            @Override
            public void onResponse(final AliPayInfo response) {
                // super.onResponse is never called here, so the prepay success code is sent by
                // hand 2000 ms later, with no response attached.
                if (mActivity == null)
                    return;
                if (mUiHandler != null){
                    mUiHandler.sendMessageDelayed(mUiHandler.obtainMessage(MSG_PREPAY_PAY_BY_ALI_SUC), 2000);
                }

                PayTask alipay = new PayTask(mActivity);
                String payInfo = response.params;
                // pay returns the result string once the payment flow ends, and AliPayResult
                // parses the status out of it.
                String result = alipay.pay(payInfo);
                AliPayResult payResult = new AliPayResult(result);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (mUiHandler != null)
                        mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_PAY_BY_ALI_SUC,"0"));
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    if (alipay.checkAccountIfExist()){
                        // With an existing account, "6001" is reported as a user cancel and any
                        // other non-success status as a failure, each with the status string as
                        // obj.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            if (mUiHandler != null)
                                mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_PAY_BY_ALI_USER_CANCEL, resultStatus));
                        } else {
                            if (mUiHandler != null)
                                mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_PAY_BY_ALI_FAIL, resultStatus));
                        }

                    }else {
                        // When checkAccountIfExist is false, only the no-account code is sent,
                        // with no status attached.
                        if (mUiHandler != null)
                            mUiHandler.sendEmptyMessage(MSG_PAY_BY_ALI_NO_ACCOUNT);
                    }
                }
            }
        });

    }

    /**
     * 微信支付
     * */
    public  void payByWeixin(String orderNums){
        mParams.clear();
        mParams.put("pay_from",PAY_FRORM_WECHAT);
        mParams.put("order_sn",orderNums);

        PayApi.weiChatPrePay(mContext, mParams, new ResponseHandler<WeChatPrePayInfo>(MSG_PREPAY_BY_WX_SUC,MSG_PREPAY_BY_WX_FAIL){
            @Override
            public void onResponse(WeChatPrePayInfo response) {
                // super.onResponse runs before the payment request is built, so whatever it
                // reports comes before the WeChat call.
                super.onResponse(response);
                if (response != null && response.params != null) {
                    PayReq req = new PayReq();
                    req.appId = response.params.appid;
                    req.nonceStr = response.params.noncestr;
                    req.packageValue = response.params.packageValue;
                    req.partnerId = response.params.partnerid;
                    req.prepayId = response.params.prepayid;
                    req.timeStamp = response.params.timestamp;
                    req.sign = response.params.sign;

                    // The API object is created and registered under the same app id before
                    // sendReq is called.
                    msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                    msgApi.registerApp("YOUR_WX_APP_ID");

                    boolean flag = msgApi.sendReq(req);
                    // A false result from sendReq, like a response without params, is reported as
                    // MSG_PAY_BY_WX_FAIL with a bare Exception as obj. A true result sends no
                    // message here.
                    if (!flag){
                        if (mUiHandler != null){
                            mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_PAY_BY_WX_FAIL,new Exception()));
                        }
                    }
                }else{
                    if (mUiHandler != null){
                        mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_PAY_BY_WX_FAIL,new Exception()));
                    }
                }
            }
        });

    }






}
