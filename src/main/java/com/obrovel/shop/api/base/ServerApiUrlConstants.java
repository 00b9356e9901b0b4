/*
 * Defines every server endpoint as a string constant. API and payment endpoints join a release
 * base with a path when the class loads, so they always hold release addresses.
 * ApiClientHelper.buildUrl swaps in the debug base at request time, which works only because each
 * constant starts with its base string. The three web page addresses are written out in full as
 * release and debug pairs, which buildUrl swaps whole. All of these are compile-time constants
 * that the Java compiler copies into the classes using them, so those classes must be recompiled
 * after an edit here.
 */
package com.obrovel.shop.api.base;

/**
 * constants of web service URLs.
 */
public class ServerApiUrlConstants {


    // 基础url地址
    public static final String BASE_URL_RELEASE = "https://api.market.example/";
    /**
     * Never joined with paths here; buildUrl puts it in place of the release base when the debug
     * flag is set.
     */
    public static final String BASE_URL_DEBUG = "http://test-api.market.example/";
    /**
     * Payment endpoints start from this base, so buildUrl maps them to the pay debug base rather
     * than the API one.
     */
    public static final String BASE_URL_PAY_RELEASE = "https://pay.market.example/retail/";
    public static final String BASE_URL_PAY_DEBUG = "http://test-pay.market.example/retail/";

    public static final String URL_APP_VERSION_UPDATE = BASE_URL_RELEASE + "configure/new_version";

    // server apis
    public static final String URL_USER_UNREAD_MESSAGE_COUNT = BASE_URL_RELEASE + "home/unread";//未读消息数量
    public static final String URL_APP_CONFIG_INFO = BASE_URL_RELEASE + "configure/config_info";
    public static final String URL_LOGIN = BASE_URL_RELEASE + "user/captcha_login";
    public static final String URL_LOGINOUT = BASE_URL_RELEASE + "user/logout";
    public static final String URL_TOKEN_REFRESH = BASE_URL_RELEASE + "user/refresh_token";
    /**
     * Serves both the text and the voice verification code requests in ProfileApi.
     */
    public static final String URL_AUTOCODE_GET = BASE_URL_RELEASE + "user/captcha";
    public static final String URL_PROFILE_REFRESH = BASE_URL_RELEASE + "user/me";
    public static final String URL_PROFILE_INFO_REFRESH = BASE_URL_RELEASE + "user/update_info";
    public static final String URL_AREA_TREE_INFO = BASE_URL_RELEASE + "home/area_tree";//区域树信息
    public static final String URL_TRADE_INFO = BASE_URL_RELEASE + "user/transaction_stat";
    public static final String URL_ADVICE_FEEDBACK = BASE_URL_RELEASE + "feedback/submit";//提交意见
    public static final String URL_REGIST = BASE_URL_RELEASE + "user/reg";//注册
    public static final String URL_REGIST_INFO = BASE_URL_RELEASE + "user/reg_info";//获取注册页面辅助信息
    public static final String URL_IMG_UPLOAD = BASE_URL_RELEASE + "home/upload_img";//图片上传
    public static final String URL_HOME_DATA = BASE_URL_RELEASE + "home";
    public static final String URL_SORT_INFO = BASE_URL_RELEASE + "category/index";//分类
    public static final String URL_SORT_CHILD = BASE_URL_RELEASE + "category/stc_goods_list";
    public static final String URL_SORT_STC_INFO = BASE_URL_RELEASE + "category/stc_list";
    public static final String URL_VOUCHER_LIST = BASE_URL_RELEASE + "user/voucher_list";
    /**
     * Listing, adding and cancelling favourites share the activity/favorite path prefix.
     */
    public static final String URL_COLLECTION_LIST = BASE_URL_RELEASE + "activity/favorite/goods_list";
    public static final String URL_COLLECTION_ADD=BASE_URL_RELEASE+"activity/favorite/new_goods";
    public static final String URL_COLLECTION_CANCEL=BASE_URL_RELEASE+"activity/favorite/cancel_goods";
    public static final String URL_PRODUCT_DETAIL = BASE_URL_RELEASE + "store/goods_detail";
    public static final String URL_GET_SUBMIT_INFO = BASE_URL_RELEASE + "order/prepare_order";
    public static final String URL_SUBMIT_ORDER = BASE_URL_RELEASE + "order/do_order";
    public static final String URL_ORDER_CANCEL = BASE_URL_RELEASE + "express_order/cancel";
    public static final String URL_ORDER_DELETE = BASE_URL_RELEASE + "express_order/delete";
    public static final String URL_ORDER_DETAIL = BASE_URL_RELEASE + "express_order/detail";
    public static final String URL_ORDER_LIST = BASE_URL_RELEASE + "express_order/list";
    public static final String URL_GET_ORDER_DATE = BASE_URL_RELEASE + "express_order/valid_dates";
    public static final String URL_SHOPPING_CART_INFO = BASE_URL_RELEASE + "cart/list";
    /**
     * Same path as URL_PROFILE_REFRESH, so both constants name one endpoint.
     */
    public static final String URL_USER_ME = BASE_URL_RELEASE + "user/me";
    public static final String URL_COMMENT_SUBMIT = BASE_URL_RELEASE + "express_order/evaluate";
    public static final String URL_GOODS_ACTIVITIES = BASE_URL_RELEASE + "goods/activity_goods_list";
    public static final String URL_GOODS_HOT_SALE = BASE_URL_RELEASE + "goods/hot_goods_list";
    public static final String URL_GOODS_SEARCH = BASE_URL_RELEASE + "search/goods_list";
    public static final String URL_LOW_PRICE = BASE_URL_RELEASE + "home/low_price_list";
    public static final String URL_HOME_POP = BASE_URL_RELEASE + "home/popover";//首次弹窗信息
    public static final String URL_MESSAGE_LIST = BASE_URL_RELEASE + "message/list";
    public static final String URL_SCAN_GOODS = BASE_URL_RELEASE + "scan/goods";
    public static final String URL_CART_SYNC = BASE_URL_RELEASE + "cart/sync";//同步购物车
    /**
     * Supplier endpoints use the cooperater path segment as written; SupplierApi reads the list,
     * search and evaluation ones.
     */
    public static final String URL_SUPPLIER_LIST = BASE_URL_RELEASE + "category/cooperater";//供应商列表
    public static final String URL_SUPPLIER_SEARCH = BASE_URL_RELEASE + "search/cooperater";//供应商搜索
    public static final String URL_EVALUATE_LIST = BASE_URL_RELEASE + "cooperater/evaluate_list";//供应商评价列表
    public static final String URL_HOT_SEARCH_LIST = BASE_URL_RELEASE + "search/hot_list";//热度搜索列表
    public static final String URL_USER_POINT_MODIFY_LIST = BASE_URL_RELEASE + "user/credit_exchange";
    public static final String URL_PREPAY_INFO = BASE_URL_PAY_RELEASE + "payment/pay_req";
    /**
     * Same value as URL_PREPAY_INFO; both name the one payment request endpoint.
     */
    public static final String URL_ALI_PAY = BASE_URL_PAY_RELEASE + "payment/pay_req";//拉起支付宝，获取支付信息
    public static final String URL_ORDER_AFTER = BASE_URL_RELEASE + "order/after_do_order";//售后
    public static final String URL_ORDER_ALERT_SEND = BASE_URL_RELEASE + "express_order/push_cargo_message";
    public static final String URL_MY_RELATION = BASE_URL_RELEASE + "user/linkman_list";//我的关系人
    public static final String URL_BIND_RELATION = BASE_URL_RELEASE + "user/bind_linkman"; //绑定关系人
    public static final String URL_EDIT_RELATION = BASE_URL_RELEASE + "user/edit_linkman"; //编辑关系人
    public static final String URL_UNBIND_RELATION = BASE_URL_RELEASE + "user/unbind_linkman"; //解绑
    /**
     * This and the page addresses below build on no base, so buildUrl matches each release form
     * and substitutes its debug partner.
     */
    public static final String URL_SUPPLIER_LEVEL_RELEASE = "http://www.market.example/page/score_intro";
    public static final String URL_SUPPLIER_LEVEL_DEBUG = "http://test-www.market.example/page/score_intro";
    public static final String URL_VISIT_MERCHANT_RELEASE = "http://www.market.example/page/visit_evaluate";
    public static final String URL_VISIT_MERCHANT_DEBUG = "http://test-www.market.example/page/visit_evaluate";
    public static final String URL_GRADE_ILLASTRATE_RELEASE = "http://www.market.example/page/credit_help";
    /**
     * Must stay paired with URL_GRADE_ILLASTRATE_RELEASE for the last page branch in buildUrl.
     */
    public static final String URL_GRADE_ILLASTRATE_DEBUG = "http://test-www.market.example/page/credit_help";


}
