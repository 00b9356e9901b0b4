package com.ixmenix.utils.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmenix.utils.FileUtils;
import com.ixmenix.utils.Jackson;

import org.codehaus.jackson.JsonNode;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge.
 *
 * Page to app: the page calls window.ZMDJNative.postMessage(text), where text is a JSON object
 * {"type": "...", "callbackId": "...", "responseId": "...", "data": {...}}. It becomes a
 * WVAObject (type, callbackId, responseId) and its "data" (an empty object when missing) and goes
 * to WebViewApi.exec on the main thread.
 *
 * App to page: getData calls ZMDJCom.onNativeMessage(message) in the page, where message is
 * {"type": type, "responseId": the WVAObject's callbackId, "data": data}.
 *
 * After each page load the default client injects the asset ZMDJCom.js and calls onNativeInit().
 * The page title goes to ISetting.setTitle.
 */
public class ZmdjWebView extends WebView {

    /**
     * Name of the bridge object in the page: window.ZMDJNative.
     */
    public static final String JS_INTERFACE_NAME = "ZMDJNative";
    private static final String JS_ASSET = "ZMDJCom.js";

    public interface ISetting {
        void setTitle(String title);
    }

    private WebViewApi webViewApi;
    private ISetting setting;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ZmdjWebView(Context context) {
        super(context);
    }

    public ZmdjWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmdjWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(WebViewApi api, ISetting iSetting) {
        webViewApi = api;
        setting = iSetting;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (setting != null) {
                    setting.setTitle(title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadJavaScript("javascript:" + FileUtils.readFileByAsset(getContext(), JS_ASSET));
                loadJavaScript("javascript:onNativeInit()");
            }
        });
    }

    /**
     * Sends data to the page under this_wvo's type, answering the page's call by its callbackId.
     * Every caller passes a null callback: no answer from the page is awaited.
     */
    public void getData(WVAObject this_wvo, JsonNode data, WebViewCallback callback) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("type", this_wvo.type);
        message.put("responseId", this_wvo.callbackId);
        message.put("data", data);
        // U+2028 and U+2029 are valid in JSON strings but end a line in older JS engines.
        String json = Jackson.toJson(message).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        loadJavaScript("javascript:ZMDJCom.onNativeMessage(" + json + ")");
    }

    /**
     * Runs script in the page on the main thread. A leading "javascript:" is optional.
     */
    public void loadJavaScript(String js) {
        final String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private void onMessage(String text) {
        JsonNode node = Jackson.toJsonNode(text);
        if (node == null || !node.isObject()) {
            return;
        }
        JsonNode data = node.get("data");
        if (data == null || data.isNull()) {
            data = Jackson.toJsonNode("{}");
        }
        WVAObject wvo = new WVAObject();
        wvo.type = textOf(node, "type");
        wvo.callbackId = textOf(node, "callbackId");
        wvo.responseId = textOf(node, "responseId");
        if (webViewApi != null) {
            webViewApi.exec(wvo, data);
        }
    }

    private static String textOf(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return (value == null || value.isNull()) ? "" : value.asText();
    }

    /**
     * Called by the page on a binder thread; the message is handled on the main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMessage(message);
                }
            });
        }
    }
}
