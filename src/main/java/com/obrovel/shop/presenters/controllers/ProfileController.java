/*
 * Handles the user account side: phone-and-captcha register and login, logout, token and profile
 * refresh, verification code requests, and voucher, trade and feedback calls, plus accessors over
 * UserDAO and GlobalDAO for login state, the stored profile and phone history. On a successful
 * register or login, the token, uid and user status are saved to UserDAO and the uid is bound as a
 * push alias. A user_login_action broadcast then goes out, and the user status picks MainActivity
 * or ProfileActivity before the calling Activity and any main activity the application holds are
 * finished. Logout reverses these steps. Request methods clear and refill the inherited mParams
 * map before each call.
 */
package com.obrovel.shop.presenters.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.models.order.TradeInfo;
import com.obrovel.shop.models.user.LoginInfo;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.models.user.RegistInfo;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileController extends LogicController {

    /**
     * Codes run from 1 to 20; the values 1 to 14 are also used by OrderController.
     */
    public static final int MSG_LOGIN_SUCC = 1;
    public static final int MSG_LOGIN_FAIL = 2;

    public static final int MSG_LOGOUT_SUCC = 3;
    public static final int MSG_LOGOUT_FAIL = 4;

    public static final int MSG_REQUEST_AUTHCODE_SUCC= 5;
    public static final int MSG_REQUEST_AUTHCODE_FAIL= 6;

    public static final int MSG_REFRESH_TOKEN_SUCC= 7;
    public static final int MSG_REFRESH_TOKEN_FAIL= 8;

    public static final int MSG_REQUEST_VOICEAUTHCODE_SUCC= 9;
    public static final int MSG_REQUEST_VOICEAUTHCODE_FAIL= 10;

    public static final int MSG_REFRESH_INFO_SUCC= 11;
    public static final int MSG_REFRESH_INFO_FAIL= 12;

    public static final int MSG_FEEDBACK_SUCC= 13;
    public static final int MSG_FEEDBACK_FAIL= 14;

    public static final int MSG_TRADE_SUCC = 15;
    public static final int MSG_TRADE_FAIL = 16;
    public static final int MSG_VOUCHER_SUCC = 17;
    public static final int MSG_VOUCHER_FAIL = 18;


    public static final int MSG_REGISTER_SUCC = 19;
    public static final int MSG_REGISTER_FAIL = 20;

    /**
     * Holds the profile last parsed by getProfileInfo and is replaced on each call to it,
     * including with null when parsing yields nothing.
     */
    private ProfileInfo mProfileInfo = null;

    private List<String> mLocalPhoneNums = new ArrayList<>();
    public ProfileController(Context ctx, Handler uiHandler) {
        super(ctx, uiHandler);
        // Phone history is read once from UserDAO at construction.
        mLocalPhoneNums = getLocalPhones();
        mProfileInfo = new ProfileInfo();
    }

    /**
     * 用户注册（登录）
     * */
    public void register(final Activity activity,String userPhoneNum,String authCode){
        mParams.clear();

        // Mobile and captcha are trimmed and added only when non-empty, so a blank entry leaves
        // the key out instead of sending an empty value.
        if (!TextUtils.isEmpty(userPhoneNum)){
            userPhoneNum = userPhoneNum.trim();
            mParams.put("mobile",userPhoneNum);
        }
        if (!TextUtils.isEmpty(authCode)){
            authCode = authCode.trim();
            mParams.put("captcha",authCode);
        }

        // A plain Volley Listener is used here instead of ResponseHandler, so both outcome
        // messages are sent by hand below.
        ProfileApi.regist(mContext,mParams,new Response.Listener<RegistInfo>() {
            @Override
            public void onResponse(final RegistInfo response){
                // Only code 0 saves the session and navigates. response.user.status picks the
                // screen: "1" goes to MainActivity and any other value to ProfileActivity.
                if (response != null && response.code == 0){
                    UserDAO.sharedInstance().updateUserDAO(response.token,response.uid,response.user.status);
                    bindGetuiAlias(response.uid);
                    activity.sendBroadcast(new Intent("user_login_action"));
                   if (response.user.status.equals("1")){//已填写过个人信息
                        activity.startActivity(new Intent(activity,MainActivity.class));
                   }else{//未填写个人信息
                        activity.startActivity(new Intent(activity,ProfileActivity.class));
                   }
                    // The calling screen and any main activity the application still holds are
                    // both closed after the new screen is started.
                    activity.finish();
                    if (JiajiaApplication.getInstance().mainActivity != null)
                        JiajiaApplication.getInstance().mainActivity.finish();
                }
                // MSG_REGISTER_SUCC is sent for every response that arrives, including null or a
                // nonzero code, with the response as obj, so the receiver has to check it.
                Message message = Message.obtain();
                message.obj = response;
                message.what = MSG_REGISTER_SUCC;
                mUiHandler.sendMessage(message);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors send only the failure code, with no error object attached.
                mUiHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
            }
        });
    }

    /**
     * 用户登录
     * */
    public void login(final Activity activity, String userPhoneNum, String authCode){
        mParams.clear();

        if (!TextUtils.isEmpty(userPhoneNum)){
            userPhoneNum = userPhoneNum.trim();
            mParams.put("mobile",userPhoneNum);
        }
        if (!TextUtils.isEmpty(authCode)){
            authCode = authCode.trim();
            mParams.put("captcha",authCode);
        }

        ProfileApi.login(mContext, mParams, new ResponseHandler<LoginInfo>(MSG_LOGIN_SUCC,MSG_LOGIN_FAIL) {
            @Override
            public void onResponse(final LoginInfo response) {
                // Unlike register, super runs first; the success path then repeats register's
                // session saving and navigation.
                super.onResponse(response);
                if (response != null && response.code == 0) {
                    UserDAO.sharedInstance().updateUserDAO(response.token,response.uid,response.user.status);
                    bindGetuiAlias(response.uid);
                    activity.sendBroadcast(new Intent("user_login_action"));
                    if (response.user.status.equals("1")){//已填写过个人信息
                        activity.startActivity(new Intent(activity,MainActivity.class));
                    }else{//未填写个人信息
                        activity.startActivity(new Intent(activity,ProfileActivity.class));
                    }
                    activity.finish();
                    if (JiajiaApplication.getInstance().mainActivity != null)
                        JiajiaApplication.getInstance().mainActivity.finish();
                }
            }
        });
    }

    /**
     * 用户退出
     * */
    public void logout(Activity activity){
        // The server logout is only requested, and local state is cleared right away without
        // waiting for its result.
        ProfileApi.loginOut(mContext, new ResponseHandler<>(MSG_LOGOUT_SUCC,MSG_LOGOUT_FAIL));

        // The uid is read before clearToken, since clearing the user info would leave no uid to
        // unbind.
        String uid = UserDAO.sharedInstance().getUid();
        if (!TextUtils.isEmpty(uid)){
            unBindGetuiAlias(uid);
        }
        clearToken();
        // With a null activity, only the stored state is cleared; no broadcast or navigation
        // happens.
        if (activity != null) {
            activity.sendBroadcast(new Intent("user_logout_action"));
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
            if (JiajiaApplication.getInstance().mainActivity != null)
                JiajiaApplication.getInstance().mainActivity.finish();
        }
    }

    /**
     * 获取是否为测试环境
     * */
    public boolean isBaseUrlTest(){
        return GlobalDAO.sharedInstance().isTestEnv();
    }

    /**
     * 设置当前环境为测试环境
     * */
    public void setBaseUrlTest(boolean isTest){
        GlobalDAO.sharedInstance().setTestEnv(isTest);
    }

    /**
     * token值更新
     * */
    public void refreshToken(){
        String token = UserDAO.sharedInstance().getToken();
        // No refresh is sent without a stored token.
        if (token != null && token.length() > 0) {
            ProfileApi.refreshToken(mContext, new ResponseHandler<LoginInfo>(MSG_REFRESH_TOKEN_SUCC,MSG_REFRESH_TOKEN_FAIL) {
                @Override
                public void onResponse(LoginInfo response) {
                    // Only code 0 replaces the token and uid; the user status and stored profile
                    // stay as they were.
                    if (response != null && response.code == 0){
                        UserDAO.sharedInstance().setToken(response.token);
                        UserDAO.sharedInstance().setUid(response.uid);
                    }
                    super.onResponse(response);
                }
            });
        }
    }

    public void setData(String token, String uid, String user) {
        UserDAO.sharedInstance().updateUserDAO(token, uid, user);
    }
    /**
     * 设置用户uid
     * */
    public void setUid(String uid) {
        UserDAO.sharedInstance().setUid(uid);
    }

    /**
     * 用户是否已经登录
     * */
    public boolean isLogin() {
        // Logged-in state is judged by a non-empty stored uid alone, not by the token.
        return !TextUtils.isEmpty(UserDAO.sharedInstance().getUid());
    }

    /**
     * 获取用户的uid
     * */
    public String getUserId() {
        return UserDAO.sharedInstance().getUid();
    }

    /**
     * 清空用户信息
     * */
    public void clearToken() {
        UserDAO.sharedInstance().clearUserInfo();
    }

    /*获取信息验证码
    * */
    public void requestAuthcode(String phoneNum, int type){
        mParams.clear();

        mParams.put("mobile", phoneNum);
        // Text code: is_voice is "0" with the caller's type, while requestVoiceAuthcode fixes
        // is_voice at "1" and type at "1".
        mParams.put("is_voice", "0");
        mParams.put("type", String.valueOf(type));
        ProfileApi.requestAuthCode(mContext, mParams, new ResponseHandler<>(MSG_REQUEST_AUTHCODE_SUCC, MSG_REQUEST_AUTHCODE_FAIL));
    }

    /*获取语音验证码
    * */
    public void requestVoiceAuthcode(String phoneNum){
        mParams.clear();

        mParams.put("mobile", phoneNum);
        mParams.put("is_voice", "1");
        mParams.put("type", "1");
        ProfileApi.requestVoiceAuthCode(mContext, mParams, new ResponseHandler<>(MSG_REQUEST_VOICEAUTHCODE_SUCC, MSG_REQUEST_VOICEAUTHCODE_FAIL));
    }

    /**
     * 刷新用户信息
     * */
    public void refreshProfileInfo(){
        String token = UserDAO.sharedInstance().getToken();
        if (!TextUtils.isEmpty(token)){
            ProfileApi.refreshProfile(mContext, new ResponseHandler<ProfileInfo>(MSG_REFRESH_INFO_SUCC,MSG_REFRESH_INFO_FAIL) {
                @Override
                public void onResponse(ProfileInfo response) {
                    if (response != null && response.code == 0){
                        // The whole response is stored as JSON, which getProfileInfo parses back.
                        UserDAO.sharedInstance().setUserInfo(Jackson.toJson(response));
                    }
                    super.onResponse(response);
                }
            });
        }
    }

    /**
     * 获取用户信息
     * */
    public ProfileInfo getProfileInfo(){
        // Returns null when nothing is stored or parsing yields null; otherwise it returns the
        // parsed profile, which is also kept in mProfileInfo.
        String userInfo = UserDAO.sharedInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo)){
            return null;
        }else{
            mProfileInfo = Jackson.toObject(userInfo,ProfileInfo.class);
            if (mProfileInfo != null)
                return mProfileInfo;
        }
        return null;
    }

    /*获取某月支付详情*/
    public void getTradeInfo(String monthDate){
        mParams.clear();
        mParams.put("date", monthDate);

        ProfileApi.getTradeInfo(mContext, mParams, new ResponseHandler<TradeInfo>(MSG_TRADE_SUCC, MSG_TRADE_FAIL){
            @Override
            public void onResponse(TradeInfo response) {
                // Each list entry formats its date before the response is passed on, but only when
                // code is 0 and the list is non-null.
                if (response.code == 0 && response.list != null){
                    for (TradeInfo.ListBean bean : response.list){
                        bean.setDateFormat();
                    }
                }
                super.onResponse(response);
            }
        });
    }

    public void savePhone(String phone) {
        UserDAO.sharedInstance().addUserHistoryPhone(phone);
    }

    public List<String> getLocalPhones() {
        return  UserDAO.sharedInstance().getUserPhoneHistory();
    }

    public void saveRecentPhone(String phone) {
        // An empty or null phone leaves the recent phone unchanged.
        if (!TextUtils.isEmpty(phone))
            UserDAO.sharedInstance().setRecentUserPhone(phone);
    }

    public String getRecentPhone(){
        return UserDAO.sharedInstance().getRecentUserPhone();
    }

    public void delete(String phone) {
        UserDAO.sharedInstance().removeUserHistoryPhone(phone);
    }

    /**
     * 分页获取优惠券
     * */
    public void getVoucher(int page){
        mParams.clear();
        mParams.put("p", String.valueOf(page));
        ProfileApi.getVoucherInfo(mContext,mParams,new ResponseHandler<>(MSG_VOUCHER_SUCC,MSG_VOUCHER_FAIL));
    }

    /**
     * 用户反馈
     * */
    public void feedBack(String content){
        mParams.clear();
        // String.valueOf turns a null content into the text "null" rather than a null value.
        mParams.put("content",String.valueOf(content));
        ProfileApi.postFeedback(mContext,mParams,new ResponseHandler<>(MSG_FEEDBACK_SUCC,MSG_FEEDBACK_FAIL));
    }

    public void bindGetuiAlias(String uid){
        // The uid is bound as this device's push alias, and the push client id is written to the
        // log.
        PushManager.getInstance().bindAlias(mContext,uid);
        LogUtils.d("clientId >>> " + PushManager.getInstance().getClientid(mContext));
    }

    public void unBindGetuiAlias(String uid){
        PushManager.getInstance().unBindAlias(mContext,uid,true);
    }

}
