/*
 * Shows a web page in a transparent, non-cancelable dialog with a close button, and displays it
 * only after the page loads without a main-frame error. getDialogView must be called first. It
 * creates the dialog and web view, sizes the view and installs the page client and a bridge
 * listener; a bridge response triggers an in-app jump and dismisses. show(String) or show(String,
 * int, int) then starts loading, and onPageFinished injects the bundled script and calls show().
 * isError carries a main-frame failure from onReceivedError to the next onPageFinished.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmenix.utils.FileUtils;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.webview.WVAObject;
import com.ixmenix.utils.webview.ZmdjWebView;
import com.obrovel.shop.R;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.util.URLUtil;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewApi;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * 显示一个完全透明的带叉号的webview
 */

public class HomeDialog extends Dialog {
    public HomeDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public static class Builder {
        /**
         * Width-to-height ratio of the web view: height = width / 0.61.
         */
        private static final float imagePercent = 0.61f;
        private Context context;
        private HomeDialog dialog;
        private ZmdjWebView webView;
        private ImageView close;
        private View dialogView;
        private int contentGravity = Gravity.CENTER;
        private int dialogGravity = Gravity.CENTER;
        private boolean isSystemDialog = false;
        /**
         * isSuccess is set on a clean load and cleared on error or dismiss. isError stops the next
         * onPageFinished from showing the dialog.
         */
        private boolean isSuccess = false;
        private boolean isError = false;
        private ZmdjWebViewApi zmdjWebViewApi;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * activity backs the web bridge and is the target of jumps, and may differ from the
         * builder's context.
         */
        public View getDialogView(final BasicActivity activity) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new HomeDialog(context);
            dialog.setCancelable(false);
            dialogView = inflater.inflate(R.layout.view_dialog, null);
            close = (ImageView) dialogView.findViewById(R.id.iv_home_pop_close);
            webView = (ZmdjWebView) dialogView.findViewById(R.id.webview_home_dialog);
            webView.setBackgroundColor(Color.parseColor("#00000000"));
            zmdjWebViewApi = new ZmdjWebViewApi(activity, webView);
            zmdjWebViewApi.setResponseListener(new ZmdjWebViewApi.HtmlResponse() {
                @Override
                public void onResponse(WVAObject method, JsonNode jsonNode) {
                    // A missing "jump" field becomes the text "null".
                    String jump = jsonNode.get("jump") == null ? "null" : jsonNode.get("jump").asText();
                    Map<String, String> data = Jackson.toMap(jsonNode.get("extra_data"), String.class);
                    JumpUtil.jump(activity, jump, data);
                    // Dismissed through the builder so that the load flags are reset as well.
                    Builder.this.dismiss();
                }
            });
            // Example: on a screen 1080 px wide, the width is 864 px and the height is 864 / 0.61
            // = 1416 px after truncation.
            webView.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(context) * 0.8);
            webView.getLayoutParams().height =
                    (int) (DisplayUtil.getScreenWidth(context) * 0.8 / imagePercent);
            webView.init(zmdjWebViewApi, new ZmdjWebView.ISetting() {
                @Override
                public void setTitle(String title) {
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A main-frame error earlier in this load stops the dialog from showing. The
                    // flag is then cleared so that a later load can succeed.
                    if (!isError) {
                        isSuccess = true;
                        injectNativeJs();
                        show();
                    }
                    isError = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                                            WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only a failure of the page itself counts; errors in subresources such as
                    // images are ignored.
                    if (request.isForMainFrame()) {
                        isError = true;
                        isSuccess = false;
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = dialogGravity;
            dialog.setContentView(dialogView, params);
            loadDefaultListener();
            return dialogView;
        }

        private void loadDefaultListener() {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        public void show() {
            if (context != null && !(context instanceof Activity && ((Activity) context)
                    .isFinishing())) {
                dialog.show();
            }
        }

        /**
         * Only starts the load; the dialog appears later, from onPageFinished. An empty resource
         * or a finishing Activity makes this do nothing.
         */
        public void show(String resource) {
            if (context != null && !(context instanceof Activity && ((Activity) context)
                    .isFinishing()) && !TextUtils.isEmpty(resource)) {
                webView.loadUrl(resource);
            }
        }

        public void show(String resource, int w, int h) {
            if (context != null && !(context instanceof Activity && ((Activity) context)
                    .isFinishing()) && !TextUtils.isEmpty(resource)) {
                // substring(1) drops the first character of resource, so "/a/b" becomes the base
                // plus "a/b". The common URL parameters are then appended.
                String res = "https://api.shop.example/"+resource.substring(1);
                res = URLUtil.encodeParameters(
                        ApiClientHelper.buildUrl(res), ApiClientHelper.instance().getCommonUrlParams());

                webView.loadUrl(res);
                // w and h are halved with integer division before the dip conversion, so w = 301
                // gives 150 dip.
                webView.getLayoutParams().height = DisplayUtil.dip2px(context,h/2);
                webView.getLayoutParams().width = DisplayUtil.dip2px(context,w/2);
            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                // The flags are reset so the next load starts from a clean state.
                isSuccess = false;
                isError = false;
            }
        }

        /**
         * Runs after each successful page finish. It first evaluates the ZMDJCom.js asset in the
         * page and then calls onNativeInit().
         */
        private void injectNativeJs() {
            String jsCode = FileUtils.readFileByAsset(webView.getContext(), "ZMDJCom.js");
            webView.loadJavaScript("javascript:" + jsCode);
            webView.loadJavaScript("javascript:onNativeInit()");
        }
    }
}
