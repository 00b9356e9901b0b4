/*
 * Answers calls made from page script in a ZmdjWebView, chosen by the string in WVAObject.type.
 * exec matches that type against a fixed set of constants. Some branches open other activities,
 * others read or change the cart held by the activity's app. Branches that reply serialize a map
 * or list to JSON and hand it back through zmdjWebView.getData with the caller's WVAObject.
 * Navigation branches pass a ResultReceiver so that a later result can push data or a REFRESH_PAGE
 * call into the page, and the optional HtmlResponse listener sees every call after its branch, or
 * none, has run.
 */
package com.obrovel.shop.views.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.webview.WVAObject;
import com.ixmenix.utils.webview.WebViewApi;
import com.ixmenix.utils.webview.ZmdjWebView;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.managers.cart.LocalGoods;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.util.ShareSNSUtils;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.controllerview.share.ShareDialog;
import com.obrovel.shop.views.webview.bean.JSShare;
import com.obrovel.shop.views.webview.bean.JSShareSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class ZmdjWebViewApi implements WebViewApi {
    private BasicActivity activity;
    private ZmdjWebView zmdjWebView;

    public ZmdjWebViewApi(BasicActivity activity, ZmdjWebView zmdjWebView) {
        this.activity = activity;
        this.zmdjWebView = zmdjWebView;
    }

    /**
     * Optional hook, null until set; it is called at the end of exec for every call, known type or
     * not, so callers can watch bridge traffic.
     */
    private HtmlResponse responseListener = null;

    public void setResponseListener(HtmlResponse responseListener) {
        this.responseListener = responseListener;
    }

    public interface HtmlResponse {
        void onResponse(WVAObject wvaObject, JsonNode jsonNode);
    }

    @Override
    public String exec(final WVAObject wvaObject, final JsonNode jsonNode) {

        // Constants are on the left of equals, so a null type matches no branch and only reaches
        // the listener.
        if ("SHARE".equals(wvaObject.type)) {
            LogUtils.d("SHARE--->" + Jackson.toJson(jsonNode));
            JSShare jsShare = Jackson.toObject(jsonNode, JSShare.class);
            ShareDialog shareDialog = new ShareDialog(activity, true, true, jsShare.share_title, jsShare.share_content, jsShare.share_target_url, jsShare.share_image_url);
            shareDialog.show();
        } else if ("GET_TOKEN".equals(wvaObject.type)) {
            // The common request parameters are turned into a JSON string and parsed back into a
            // JsonNode, the form getData takes. Passing the same wvaObject lets the page tie the
            // reply to its call.
            Map<String, String> result = ApiClientHelper.instance().getCommonUrlParams();
            zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(result)), null);
        } else if ("SHARE_SDK".equals(wvaObject.type)) {
            LogUtils.d("SHARE_SDK--->" + Jackson.toJson(jsonNode));
            final JSShareSdk jsShareSdk = Jackson.toObject(jsonNode, JSShareSdk.class);
            // loadImageSync blocks until the image is fetched, so it runs on a new thread instead
            // of the thread that called exec.
            new Thread() {
                @Override
                public void run() {
                    final Bitmap SHARE_BITMAP = ImageLoader.getInstance().loadImageSync(jsShareSdk.share_image_url);
                    // the share shows toasts: it runs on the UI thread
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Type 1 uses the TO_FRIENDS target and type 2 TO_FRIEND_CIRCLE; any
                            // other value ends with the bitmap loaded but unused.
                            if ("1".equals(jsShareSdk.share_sdk_type)) {
                                new ShareSNSUtils(activity)
                                        .shareToWeiXin(true, jsShareSdk.share_target_url, jsShareSdk.share_title, jsShareSdk.share_content, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIENDS);
                            } else if ("2".equals(jsShareSdk.share_sdk_type)) {
                                new ShareSNSUtils(activity)
                                        .shareToWeiXin(true, jsShareSdk.share_target_url, jsShareSdk.share_title, jsShareSdk.share_content, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIEND_CIRCLE);
                            }
                        }
                    });
                }
            }.start();


        } else if ("GET_SHOPPING_CART".equals(wvaObject.type)) {
            // Each cart entry becomes one object: an entry keyed "17" with count 2 gives an object
            // with goods_id "17" and goods_num 2 inside the list, and an empty cart replies with
            // [].
            List<HashMap> mapList = new ArrayList<>();
            Map<String, LocalGoods> cart = activity.myApp.cartsManager.getCurrentCart();
            for (Map.Entry<String, LocalGoods> entry : cart.entrySet()) {
                HashMap map = new HashMap();
                map.put("goods_id", entry.getKey());
                map.put("goods_num", entry.getValue().count);
                mapList.add(map);
            }

            zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(mapList)), null);
        } else if ("GOTO_SHOPPING_CART".equals(wvaObject.type)) {
            Intent intent = new Intent(activity, CartActivity.class);
            ResultReceiver resultReceiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A new WVAObject is built because the page is told to refresh through a
                        // call it did not make. Only RESULT_OK triggers it, and other results
                        // leave the page as it is.
                        WVAObject tmpWVAObject = new WVAObject();
                        tmpWVAObject.type = "REFRESH_PAGE";
                        zmdjWebView.getData(tmpWVAObject, Jackson.toJsonNode("{}"), null);
                    }
                }
            };
            intent.putExtra("result_receiver", resultReceiver);
            activity.startActivity(intent);
        } else if ("GOTO_GOODS_DETAIL".equals(wvaObject.type)) {
            GoodInfo goodInfo = Jackson.toObject(jsonNode, GoodInfo.class);

            Intent intent = new Intent(activity, ProductDetailActivity.class);
            // Cooperator id "0" is the same value the ADD_PRODUCT and REDUCE_PRODUCT branches pass
            // to getCountByGoodsId.
            intent.putExtra("cooperater_id", "0");
            intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
            ResultReceiver resultReceiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        WVAObject tmpWVAObject = new WVAObject();
                        tmpWVAObject.type = "REFRESH_PAGE";
                        zmdjWebView.getData(tmpWVAObject, Jackson.toJsonNode("{}"), null);
                    }
                }
            };
            intent.putExtra("result_receiver", resultReceiver);
            activity.startActivity(intent);
        } else if ("ADD_PRODUCT".equals(wvaObject.type)) {
            GoodInfo goodInfo = Jackson.toObject(jsonNode, GoodInfo.class);
            // The page gets a reply only when parsing gave a GoodInfo and the cart manager
            // accepted the change; otherwise the call goes unanswered. The reply carries the count
            // read back after the change, e.g. {"count":3,"msg":""} when getCountByGoodsId returns
            // 3.
            if (goodInfo != null && activity.myApp.cartsManager.addGoodsInfo(goodInfo)) {
                int count = activity.myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id, "0");
                HashMap map = new HashMap();
                map.put("count", count);
                map.put("msg", "");
                zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(map)), null);
            }
        } else if ("REDUCE_PRODUCT".equals(wvaObject.type)) {
            GoodInfo goodInfo = Jackson.toObject(jsonNode, GoodInfo.class);
            // Same rules as ADD_PRODUCT: no reply when the item is null or reduceGoodsInfo returns
            // false.
            if (goodInfo != null && activity.myApp.cartsManager.reduceGoodsInfo(goodInfo)) {
                int count = activity.myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id, "0");
                HashMap map = new HashMap();
                map.put("count", count);
                map.put("msg", "");
                zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(map)), null);
            }
        } else if ("GOTO_LOGIN".equals(wvaObject.type)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            ResultReceiver resultReceiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // The reply is deferred. The captured wvaObject is answered with the GET_TOKEN
                    // parameters only after login returns RESULT_OK, so a cancelled login leaves
                    // the call unanswered.
                    if (resultCode == Activity.RESULT_OK) {
                        Map<String, String> result = ApiClientHelper.instance().getCommonUrlParams();
                        zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(result)), null);
                    }
                }
            };
            intent.putExtra("result_receiver", resultReceiver);
            activity.startActivity(intent);
        } else if ("GOTO_VOUCHER_LIST".equals(wvaObject.type)) {
            Intent intent = new Intent(activity, VoucherActivity.class);
            activity.startActivity(intent);
        } else if ("GOTO_ORDER_DETAIL".equals(wvaObject.type)) {
            // path never returns null, so a missing express_sn reaches OrderDetailActivity as an
            // empty string instead of throwing.
            String express_sn = jsonNode.path("express_sn").asText();
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtra("express_sn", express_sn);
            intent.putExtra("order_from", "web");
            activity.startActivity(intent);
        } else if ("CLOSE_WEB_PAGE".equals(wvaObject.type)) {
            // Closing the host activity ends the page; the listener below still runs for this
            // call.
            activity.finish();
        } else if ("GOTO_MAIN_PAGE".equals(wvaObject.type)) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_PUSH);
            // Opens the main screen at index 0 and finishes this activity, so back does not return
            // to the page.
            intent.putExtra("PAGE_START_INDEX", 0);
            activity.startActivity(intent);
            activity.finish();
        }

        // For branches that start a thread or an activity, the listener runs before their work or
        // reply is done.
        if (responseListener != null) {
            responseListener.onResponse(wvaObject, jsonNode);
        }
        // The return value is always empty; replies travel only through getData.
        return "";
    }
}
