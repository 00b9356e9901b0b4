/*
 * Wraps the user profile, account, voucher, favourite and relation endpoints as static calls.
 * Every method picks one endpoint constant from ServerApiUrlConstants and one response model
 * class, then hands both to a doGet, doPost or doSyncPost helper inherited from ZMShopApi, along
 * with any parameters and the caller's callbacks. No state is kept here, so the methods can be
 * called in any order. Results come back through one of three callback styles: a Volley Listener
 * and ErrorListener pair, a LogicController.ResponseHandler, or a BasicActivity.ResponseListener
 * that takes no separate error callback. syncUploadPicture is the one method that returns its
 * result directly instead of through a callback.
 */
package com.obrovel.shop.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.models.goods.ActivitiesInfo;
import com.obrovel.shop.models.goods.CollInfo;
import com.obrovel.shop.models.home.PointInfo;
import com.obrovel.shop.models.order.TradeInfo;
import com.obrovel.shop.models.relation.RelationInfo;
import com.obrovel.shop.models.user.AreaInfo;
import com.obrovel.shop.models.user.AuthCode;
import com.obrovel.shop.models.user.AuxiliaryRegistInfo;
import com.obrovel.shop.models.user.LoginInfo;
import com.obrovel.shop.models.user.PicUploadInfo;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.models.user.RefreshUserInfo;
import com.obrovel.shop.models.user.RegistInfo;
import com.obrovel.shop.models.user.UserUpdateInfo;
import com.obrovel.shop.presenters.controllers.LogicController;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.util.HashMap;
import java.util.Map;

import static com.obrovel.shop.api.base.ServerApiUrlConstants.*;

public class ProfileApi extends ZMShopApi {

    // 获取用户信息
    public static void getProfileInfo(Context context, Response.Listener<ProfileInfo> succListener, Response.ErrorListener errorListener) {
        // Reads the same endpoint as refreshProfile and refreshMe; the three differ only in the
        // model class passed along and the callback style.
        doGet(context, URL_PROFILE_REFRESH, ProfileInfo.class, succListener, errorListener);
    }

    // 积分兑换记录
    public static void getPointModifyList(Context context, Response.Listener<PointInfo> succListener, Response.ErrorListener errorListener) {
        doGet(context, URL_USER_POINT_MODIFY_LIST, PointInfo.class, succListener, errorListener);
    }

    // 登录
    public static void login(Context context, Map<String, String> params, final LogicController.ResponseHandler<LoginInfo> handler) {
        // params carries the login fields exactly as the caller built them; nothing is added or
        // checked here.
        doPost(context, URL_LOGIN, params, LoginInfo.class, handler);
    }

    // 退出
    public static void loginOut(Context context, final LogicController.ResponseHandler<ROResp> handler) {
        // Uses the doPost overload without a parameter map, so no caller-supplied fields go with
        // the request.
        doPost(context, URL_LOGINOUT, ROResp.class, handler);
    }

    // 刷新token
    public static void refreshToken(Context context, final LogicController.ResponseHandler<LoginInfo> handler) {
        // Posts with no caller fields and expects the same LoginInfo model that login uses.
        doPost(context, URL_TOKEN_REFRESH, LoginInfo.class, handler);
    }

    // 获取验证码
    public static void requestAuthCode(Context context, Map<String, String> params, final LogicController.ResponseHandler<AuthCode> handler) {
        doGet(context, URL_AUTOCODE_GET, params, AuthCode.class, handler);
    }

    // 获取验证码
    public static void requestVoiceAuthCode(Context context, Map<String, String> params, final LogicController.ResponseHandler<AuthCode> handler) {
        // Identical to requestAuthCode in endpoint and model class, so whether a voice code is
        // asked for depends only on what the caller puts in params.
        doGet(context, URL_AUTOCODE_GET, params, AuthCode.class, handler);
    }

    // 刷新用户信息
    public static void refreshProfile(Context context, final LogicController.ResponseHandler<ProfileInfo> handler) {
        doGet(context, URL_PROFILE_REFRESH, ProfileInfo.class, handler);
    }

    // 拉平台服务端交易信息
    public static void getTradeInfo(Context context, Map<String, String> params, final LogicController.ResponseHandler<TradeInfo> handler) {
        doGet(context, URL_TRADE_INFO, params, TradeInfo.class, handler);
    }

    // 获取代金券数据
    public static void getVoucherInfo(Context context, Map<String, String> params, final LogicController.ResponseHandler<Voucher> handler) {
        doGet(context, URL_VOUCHER_LIST, params, Voucher.class, handler);
    }
    //提交意见
    public static void postFeedback(Context context, Map<String,String> params, final LogicController.ResponseHandler<ROResp> handler) {
        doPost(context, URL_ADVICE_FEEDBACK,params,ROResp.class, handler);
    }

    /**
     * 注册
     * @param context
     * @param registInfo 注册基本信息内容
     * @param succListener  请求成功后，成功回调
     * @param errorListener 请求失败后，错误回调
     */
    public static void regist(Context context, Map<String,String> registInfo, Response.Listener<RegistInfo> succListener, Response.ErrorListener errorListener){
        // registInfo is passed through unchanged as the posted fields.
        doPost(context,URL_REGIST,registInfo,RegistInfo.class,succListener,errorListener);
    }

    /**
     * 注册页面 获取一些辅助信息
     * @param context
     * @param succListener  请求成功后，成功回调
     * @param errorListener 请求失败后，错误回调
     */
    public static void pageRegistInfo(Context context,Response.Listener<AuxiliaryRegistInfo> succListener, Response.ErrorListener errorListener){
        doGet(context,URL_REGIST_INFO,AuxiliaryRegistInfo.class,succListener,errorListener);
    }
    /**
     * 上传图片
     * @param context
     * @param picture  "iVBORw0KGgoAAA....base64的图片数据"
     * @param succListener  请求成功后，成功回调
     * @param errorListener 请求失败后，错误回调
     */
    public static void uploadPicture(Context context,String picture, Response.Listener<PicUploadInfo> succListener, Response.ErrorListener errorListener){
        Map<String,String> params = new HashMap<>();
        params.put("img_data",picture);
        // The picture string is sent under the single field img_data and is not converted here, so
        // the caller supplies it already encoded.
        doPost(context,URL_IMG_UPLOAD,params,PicUploadInfo.class,succListener,errorListener);

    }

    /**
     * 同步上传图片
     * @param context
     * @param picture
     * @return
     */
    public static String syncUploadPicture(Context context,String picture){
        Map<String,String> params = new HashMap<>();
        params.put("img_data",picture);
        // doSyncPost hands back the reply object itself rather than calling a listener, so this
        // method does not return until that call does.
        PicUploadInfo uploadInfo = doSyncPost(context,URL_IMG_UPLOAD,params,PicUploadInfo.class);
        // A reply gives prefix joined to uri, e.g. prefix "p/" and uri "a.jpg" give "p/a.jpg"; a
        // null reply gives an empty string, so callers test for that rather than for null.
        return uploadInfo !=null?uploadInfo.prefix+uploadInfo.uri:"";
    }



    /**
     * 更新用户信息
     * @param context
     * @param params
     * @param succListener  请求成功后，成功回调
     * @param errorListener 请求失败后，错误回调
     */
    public static void updateUserMsg(Context context, Map<String,String> params, final Response.Listener<UserUpdateInfo> succListener, Response.ErrorListener errorListener){
        // Posts the changed fields in params to the update endpoint; reading the refreshed profile
        // afterwards is a separate call such as refreshMe.
        doPost(context,URL_PROFILE_INFO_REFRESH,params,UserUpdateInfo.class,succListener,errorListener);
    }


    /**
     * 刷新用户信息 此方法同 @link refreshProfile
     * @param context
     * @param succListener  请求成功后，成功回调
     * @param errorListener 请求失败后，错误回调
     */
    public static void refreshMe(Context context, final Response.Listener<RefreshUserInfo> succListener,Response.ErrorListener errorListener){
        doGet(context,URL_PROFILE_REFRESH,RefreshUserInfo.class,succListener,errorListener);
    }

    //地区信息
    public static void getAreaInfo(final Context context, Response.Listener<AreaInfo> succListener, Response.ErrorListener errorListener){

        doGet(context,URL_AREA_TREE_INFO,AreaInfo.class,succListener,errorListener);
    }

    /**
     * 获取收藏列表
     * @param context
     * @param succListener
     * @param errorListener
     */
    public static void getCollInfo(Context context, Response.Listener<CollInfo> succListener, Response.ErrorListener errorListener) {
        doGet(context, URL_COLLECTION_LIST, CollInfo.class, succListener, errorListener);
    }


    public static void addCollect(Context context, Map<String,String> params,Response.Listener<ROResp> succListener,Response.ErrorListener errorListener) {
        // Adding and cancelling a favourite post the caller's map to two different endpoints and
        // both expect a plain ROResp.
        doPost(context, URL_COLLECTION_ADD, params, ROResp.class, succListener, errorListener);
    }

    public static void cancelCollect(Context context, Map<String,String> params,Response.Listener<ROResp> succListener,Response.ErrorListener errorListener) {
        doPost(context, URL_COLLECTION_CANCEL, params, ROResp.class, succListener, errorListener);
    }

    /**
     * 获取商城促销商品
     * @param context
     * @param succListener 请求成功后，成功回调
     */
    public static void getActivityGoods(Context context, BasicActivity.ResponseListener<ActivitiesInfo> succListener){
        // This overload takes only a success listener, so no error callback is supplied from here.
        doGet(context, URL_GOODS_ACTIVITIES, ActivitiesInfo.class, succListener);
    }

    /**
     * 获取绑定关系人信息
     * @param context
     * @param succListener 请求成功后，成功回调
     */
    public static void getBindRelations(Context context, BasicActivity.ResponseListener<RelationInfo> succListener){
        doGet(context, URL_MY_RELATION, RelationInfo.class, succListener);
    }

    /**
     *绑定关系人
     * @param context
     * @param params
     * @param succListener 请求成功后，成功回调
     */
    public static void bindRelations(Context context,Map<String, String> params, BasicActivity.ResponseListener<ROResp> succListener){
        doPost(context, URL_BIND_RELATION, params, ROResp.class, succListener);
    }

    /**
     * 解除绑定关系人
     * @param context
     * @param mobile 解除绑定的关系人手机号
     * @param succListener 请求成功后，成功回调
     */
    public static void unbindRelations(Context context,String mobile, BasicActivity.ResponseListener<ROResp> succListener){
        Map<String, String> params = new HashMap<>();
        // A null or empty mobile leaves the map empty, yet the post below still goes out, just
        // without a mobile field.
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        doPost(context, URL_UNBIND_RELATION, params, ROResp.class, succListener);
    }

    /**
     * 编辑关系人信息
     * @param context
     * @param params
     * @param succListener 请求成功后，成功回调
     */
    public static void editRelation(Context context, Map<String,String> params, BasicActivity.ResponseListener<ROResp> succListener) {
        doPost(context, URL_EDIT_RELATION, params, ROResp.class, succListener);
    }
}
