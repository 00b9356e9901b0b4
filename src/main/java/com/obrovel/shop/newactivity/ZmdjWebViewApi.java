/*
 * Answers calls from the ZmdjWebView page: exec switches on the WVAObject type string and either
 * acts natively or replies through zmdjWebView.getData with a JSON payload. Replies carry device
 * and session details (GET_TOKEN, and GOTO_LOGIN after a login), the current cart contents, or a
 * goods count after an add or reduce. Navigation types start the cart, product detail, login or
 * voucher screens. The cart and product screens get a ResultReceiver that pushes REFRESH_PAGE with
 * an empty object on RESULT_OK. Share types open a dialog or share from a background thread.
 */
package com.obrovel.shop.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.StrUtils;
import com.ixmenix.utils.webview.WVAObject;
import com.ixmenix.utils.webview.WebViewApi;
import com.ixmenix.utils.webview.ZmdjWebView;
import com.obrovel.shop.activity.LoginActivity;
import com.obrovel.shop.activity.VoucherActivity;
import com.obrovel.shop.activity.cart.LocalGoods;
import com.obrovel.shop.activity.product.ProductDetailActivity;
import com.obrovel.shop.kvstorage.IKvStorage;
import com.obrovel.shop.kvstorage.KvFactory;
import com.obrovel.shop.model.GoodInfo;
import com.obrovel.shop.newactivity.bean.JSShare;
import com.obrovel.shop.newactivity.bean.JSShareSdk;
import com.obrovel.shop.util.ShareSNSUtils;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.view.cart.CartActivity;
import com.obrovel.shop.view.share.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;

public class ZmdjWebViewApi implements WebViewApi {

    /**
     * Both are fixed at construction. The activity supplies the context, its myApp cart manager
     * and startActivity, and zmdjWebView receives every reply.
     */
    private ZmdjWebViewActivity activity;
    private ZmdjWebView zmdjWebView;

    public ZmdjWebViewApi(ZmdjWebViewActivity activity, ZmdjWebView zmdjWebView) {
        this.activity = activity;
        this.zmdjWebView = zmdjWebView;
    }

    /**
     * Types are matched exactly and case-sensitively, and an unknown type does nothing.
     * methodParam carries the page's arguments, read as JSShare, JSShareSdk or GoodInfo depending
     * on the type.
     */
    @Override
    public String exec(final WVAObject wvaObject, JsonNode methodParam) {

        if ("SHARE".equals(wvaObject.type)) {
            LogUtils.d("SHARE--->" + Jackson.toJson(methodParam));
            JSShare jsShare = Jackson.toObject(methodParam, JSShare.class);
            // The parsed fields go to ShareDialog in the order title, content, target URL, image
            // URL.
            ShareDialog shareDialog = new ShareDialog(activity, true, true, jsShare.share_title, jsShare.share_content, jsShare.share_target_url, jsShare.share_image_url);
            shareDialog.show();
        } else if ("GET_TOKEN".equals(wvaObject.type)) {
            // Builds a flat string map: app version code and name, device id, from fixed at 2,
            // density, OS version, screen size, a fresh GUID request id, the stored token and the
            // model. It is serialised to JSON and sent back with the same WVAObject.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Map<String, String> result = new HashMap<String, String>();
            result.put("app_vercode", String.valueOf(Utils.getVersionCode(activity)));
            result.put("app_vername", Utils.getVersionName(activity));
            result.put("device_id", Utils.getUniqueCode(activity));
            result.put("from", "2");
            result.put("density", "" + dm.density);
            result.put("os_vername", Utils.getSystemVersionName(activity));
            // Despite the key name, ppi holds the pixel dimensions: a 1080 by 1920 screen gives
            // 1080X1920.
            result.put("ppi", dm.widthPixels + "X" + dm.heightPixels);
            result.put("request_id", StrUtils.guid());
            // The token is read from key-value storage under token, falling back to an empty
            // string if absent.
            result.put("token", ((IKvStorage) KvFactory.createInterface(activity)).getString("token", ""));
            result.put("model", Utils.getModel(activity));
            zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(result)), null);
        } else if ("SHARE_SDK".equals(wvaObject.type)) {
            LogUtils.d("SHARE_SDK--->" + Jackson.toJson(methodParam));
            final JSShareSdk jsShareSdk = Jackson.toObject(methodParam, JSShareSdk.class);
            // Runs on a new thread because loadImageSync blocks until the bitmap is fetched.
            new Thread() {
                @Override
                public void run() {
                    Bitmap SHARE_BITMAP = ImageLoader.getInstance().loadImageSync(jsShareSdk.share_image_url);
                    // share_sdk_type 1 shares with TO_FRIENDS and 2 with TO_FRIEND_CIRCLE; any
                    // other value loads the image but shares nothing.
                    if ("1".equals(jsShareSdk.share_sdk_type)) {
                        new ShareSNSUtils(activity).shareToWeiXin(true, jsShareSdk.share_target_url, jsShareSdk.share_title, jsShareSdk.share_content, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIENDS);
                    } else if ("2".equals(jsShareSdk.share_sdk_type)) {
                        new ShareSNSUtils(activity).shareToWeiXin(true, jsShareSdk.share_target_url, jsShareSdk.share_title, jsShareSdk.share_content, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIEND_CIRCLE);
                    }
                }

            }.start();
        } else if ("GET_SHOPPING_CART".equals(wvaObject.type)) {
            // Each cart entry becomes an object with goods_id set to the key and goods_num set to
            // its count; for example, a cart holding 101 with count 2 gives
            // [{"goods_id":"101","goods_num":2}]. An empty cart replies with an empty JSON array.
            List<HashMap> mapList = new ArrayList<HashMap>();
            Map<String, LocalGoods> cart = activity.myApp.cartsManager.getCurrentCart();
            Set<Map.Entry<String, LocalGoods>> eSet = cart.entrySet();
            for (Map.Entry<String, LocalGoods> entry : eSet) {
                HashMap map = new HashMap();
                map.put("goods_id", entry.getKey());
                map.put("goods_num", entry.getValue().count);
                mapList.add(map);
            }
            zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(mapList)), null);
        } else if ("GOTO_SHOPPING_CART".equals(wvaObject.type)) {
            Intent intent = new Intent(activity, CartActivity.class);
            // This receiver has a null handler, so results arrive on the sender's thread. Only
            // RESULT_OK sends a REFRESH_PAGE push, built on a fresh WVAObject whose only set field
            // is the type.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        WVAObject tmpWVAObject = new WVAObject();
                        tmpWVAObject.type = "REFRESH_PAGE";
                        zmdjWebView.getData(tmpWVAObject, Jackson.toJsonNode("{}"), null);
                    }
                }

            };
            intent.putExtra("result_receiver", receiver);
            activity.startActivity(intent);
        } else if ("GOTO_GOODS_DETAIL".equals(wvaObject.type)) {
            // The parsed GoodInfo is serialised again into JSON_DATA for the detail screen.
            GoodInfo goodInfo = Jackson.toObject(methodParam, GoodInfo.class);
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        WVAObject tmpWVAObject = new WVAObject();
                        tmpWVAObject.type = "REFRESH_PAGE";
                        zmdjWebView.getData(tmpWVAObject, Jackson.toJsonNode("{}"), null);
                    }
                }

            };
            intent.putExtra("result_receiver", receiver);
            activity.startActivity(intent);
        } else if ("ADD_PRODUCT".equals(wvaObject.type)) {
            GoodInfo goodInfo = Jackson.toObject(methodParam, GoodInfo.class);
            // Replies only when parsing gives a GoodInfo and addGoodsInfo returns true; otherwise
            // the page gets no answer. The reply holds the new count for that goods id and an
            // empty msg, e.g. {"count":3,"msg":""}.
            if (goodInfo != null && activity.myApp.cartsManager.addGoodsInfo(goodInfo)) {
                int count = activity.myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id);
                HashMap map = new HashMap();
                map.put("count", count);
                map.put("msg", "");
                zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(map)), null);
            }
        } else if ("REDUCE_PRODUCT".equals(wvaObject.type)) {
            GoodInfo goodInfo = Jackson.toObject(methodParam, GoodInfo.class);
            // Works like ADD_PRODUCT but calls reduceGoodsInfo; a failed reduce gets no reply.
            if (goodInfo != null && activity.myApp.cartsManager.reduceGoodsInfo(goodInfo)) {
                int count = activity.myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id);
                HashMap map = new HashMap();
                map.put("count", count);
                map.put("msg", "");
                zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(map)), null);
            }
        } else if ("GOTO_LOGIN".equals(wvaObject.type)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // Unlike the cart and product receivers, this one answers the original GOTO_LOGIN call
            // on RESULT_OK. It sends the same payload as GET_TOKEN, with the token read after
            // login. Any other result leaves the call unanswered.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("app_vercode", String.valueOf(Utils.getVersionCode(activity)));
                        result.put("app_vername", Utils.getVersionName(activity));
                        result.put("device_id", Utils.getUniqueCode(activity));
                        result.put("from", "2");
                        result.put("density", "" + dm.density);
                        result.put("os_vername", Utils.getSystemVersionName(activity));
                        result.put("ppi", dm.widthPixels + "X" + dm.heightPixels);
                        result.put("request_id", StrUtils.guid());
                        result.put("token", ((IKvStorage) KvFactory.createInterface(activity)).getString("token", ""));
                        result.put("model", Utils.getModel(activity));
                        zmdjWebView.getData(wvaObject, Jackson.toJsonNode(Jackson.toJson(result)), null);
                    }
                }

            };
            intent.putExtra("result_receiver", receiver);
            activity.startActivity(intent);
        } else if ("GOTO_VOUCHER_LIST".equals(wvaObject.type)) {
            // Opens the voucher list with no receiver and no reply to the page.
            Intent intent = new Intent(activity, VoucherActivity.class);
            activity.startActivity(intent);
        }
        // Every reply goes through getData, so the returned empty string carries nothing.
        return "";
    }
}
