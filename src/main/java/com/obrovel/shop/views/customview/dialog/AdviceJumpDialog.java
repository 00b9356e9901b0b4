/*
 * Shows a non-cancelable dialog with three actions: close it, open an app market page through
 * AppMarketUtil, or open FeedBackActivity. The Builder does all the setup in its constructor. It
 * creates the dialog, inflates the layout, finds the three views and wires their click handlers.
 * After that, show() only has to check the context before displaying. Each action dismisses the
 * dialog after it runs.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrovel.shop.R;
import com.obrovel.shop.util.AppMarketUtil;
import com.obrovel.shop.views.activity.FeedBackActivity;

public class AdviceJumpDialog extends Dialog {
    public AdviceJumpDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
    }

    public static class Builder {
        private Context context;
        private AdviceJumpDialog dialog;
        private View rootView;
        private View closer;
        private View jumpMarket;
        private View jumpFeedback;

        public Builder(Context context) {
            this.context = context;
            init();
        }

        /**
         * Order matters here. The layout must be inflated and added before initView looks up its
         * children, and initView must run before configListener, which dereferences the views it
         * found.
         */
        private void init() {
            dialog = new AdviceJumpDialog(context);
            rootView = View.inflate(context, R.layout.dialog_adivce, null);
            // The content fills the width, wraps its height and is centered.
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            dialog.addContentView(rootView, params);

            configDialogAttribute();

            initView();

            configListener();
        }

        private void configDialogAttribute() {
            // Back presses and outside taps do not close it, so the three clickable views are the
            // only ways out.
            dialog.setCancelable(false);
        }

        private void initView() {
            closer = rootView.findViewById(R.id.iv_dialog_advice_close);

            jumpMarket = rootView.findViewById(R.id.tv_dialog_advice_jump_market);

            jumpFeedback = rootView.findViewById(R.id.tv_dialog_advice_jump_feedback);
        }

        private void configListener() {
            closer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            jumpMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fail listener runs only if AppMarketUtil reports that it could not open
                    // a market. In that case it shows a long toast.
                    AppMarketUtil.getInstance()
                            .goToMarket(context, new AppMarketUtil.JumpMarketFailListener() {
                        @Override
                        public void onJumpFail() {
                            Toast.makeText(context, "需先下载应用宝后评价芝麻掌柜，感谢您的支持", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                    // Dismissed as soon as the market call returns, whether or not the jump
                    // succeeded.
                    dialog.dismiss();
                }
            });

            jumpFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FeedBackActivity.class);
                    context.startActivity(intent);

                    dialog.dismiss();
                }
            });
        }

        /**
         * Shows only when the context exists and is not a finishing Activity, so no window is
         * attached to a screen that is going away. Otherwise the call does nothing.
         */
        public void show() {
            if (context != null && !(context instanceof Activity
                    && ((Activity) context).isFinishing())) {
                dialog.show();
            }
        }
    }
}
