/*
 * Builds a two-button alert dialog from a fluent Builder, whose setters only record settings until
 * show() or getDialogView() runs. getDialogView creates a fresh dialog each time, inflates the
 * alert layout and applies the stored title, buttons, message or custom view and gravities. It
 * hides whatever was not set, along with the split lines that depend on it. A button click passes
 * the dialog and the button constant to the caller's listener and then dismisses. show() checks
 * for a null or finishing Activity before building and showing.
 */
package com.obrovel.shop.views.customview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class CustomAlertDialog extends Dialog implements DialogInterface {

    public CustomAlertDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public static class Builder {
        private Context context;
        /**
         * A null button text hides its button. A null or empty title hides the title view.
         */
        private String message, positiveButtonText, negativeButtonText, title;
        private CustomAlertDialog dialog;
        /**
         * Called with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE just before the dialog
         * dismisses itself.
         */
        private android.content.DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        private DialogInterface.OnDismissListener onDismissListener;
        /**
         * dialogView is the inflated alert layout. contentView is a caller view that replaces the
         * message only when message is null.
         */
        private View dialogView, contentView;
        /**
         * Defaults to false, so unless setCancelable(true) is called, back presses and outside
         * taps do not close the dialog.
         */
        private boolean isCancelable;
        /**
         * contentGravity positions contentView within its slot. dialogGravity goes on the layout
         * params used when the alert layout is first added.
         */
        private int contentGravity = Gravity.CENTER;
        private int dialogGravity = Gravity.CENTER;
        /**
         * When true, the window type becomes TYPE_SYSTEM_ALERT so the dialog can appear over other
         * apps, which Android permits only with the overlay permission.
         */
        private boolean isSystemDialog = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            if (context != null) {
                // When context is null the message is left unchanged.
                this.message = (String) context.getText(message);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            if (context != null) {
                this.title = (String) context.getText(title);
            }
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog contentView
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // The resource is turned into text right away, when this setter runs, not when the
            // dialog is built.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public Builder setContentGravity(int contentGravity) {
            this.contentGravity = contentGravity;
            return this;
        }

        public Builder setGravity(int dialogGravity) {
            this.dialogGravity = dialogGravity;
            return this;
        }

        public Builder setDialogSystem(boolean isSystemDialog) {
            this.isSystemDialog = isSystemDialog;
            return this;
        }

        /**
         * Does nothing until getDialogView has created a dialog. After that it closes the most
         * recently built one.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Builds a new CustomAlertDialog on every call and replaces the dialog field, so after two
         * calls, dismiss() reaches only the second dialog. show() calls this itself; callers can
         * also call it directly to get the inflated view.
         */
        @SuppressLint("InflateParams")
        public View getDialogView() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomAlertDialog(context);
            dialog.setCancelable(isCancelable);
            dialogView = inflater.inflate(R.layout.dialog_alert, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = dialogGravity;

            dialog.addContentView(dialogView, params);
            // The window type is set here, before the dialog is ever shown.
            if (isSystemDialog) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // title
            if (TextUtils.isEmpty(title)) {
                dialogView.findViewById(R.id.dialog_alert_title).setVisibility(View.GONE);
            } else {
                ((TextView) dialogView.findViewById(R.id.dialog_alert_title)).setText(title);
            }
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }

            // positive button
            Button ensureButton =
                    (Button) dialogView.findViewById(R.id.dialog_alert_positive_button);
            // Text decides visibility. With text but no listener, the button still shows and
            // simply dismisses. With no text, the button is hidden even if a listener was given.
            if (null != positiveButtonText) {
                ensureButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ensureButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The caller's listener runs first and the dialog then always
                            // dismisses, so a listener cannot keep it open.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    ensureButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                ensureButton.setVisibility(View.GONE);
            }

            // negative button
            Button cancelButton =
                    (Button) dialogView.findViewById(R.id.dialog_alert_negative_button);
            if (null != negativeButtonText) {
                cancelButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            // These params, with contentGravity, apply only to contentView when it is inserted
            // below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = contentGravity;
            TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_alert_msg);
            // set the content message
            if (message != null) {
                messageTextView.setText(message);
            } else if (contentView != null) {
                // no message set: hide the message text and show the content view in its place
                messageTextView.setVisibility(View.GONE);
                // A View can have only one parent, so contentView is detached from any earlier
                // parent first, such as the layout from a previous build.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ViewGroup contentParent = (ViewGroup) messageTextView.getParent();
                // Inserted at the message's index, so it takes the same place in the layout order.
                contentParent.addView(contentView, contentParent.indexOfChild(messageTextView), lp);

                // hide the vertical line
                dialogView.findViewById(R.id.dialog_split_line_vertical).setVisibility(View.GONE);
            }

            // The horizontal split line is kept only when both buttons are visible.
            if (ensureButton.getVisibility() == View.GONE
                    || cancelButton.getVisibility() == View.GONE) {
                dialogView.findViewById(R.id.dialog_split_line_horizon).setVisibility(View.GONE);
            }

            dialog.setContentView(dialogView);
            return dialogView;
        }

        /**
         * The dialog is built here, at show time, so setters called after an earlier show() take
         * effect on the next one.
         */
        public void show() {
            if (context != null && !(context instanceof Activity
                    && ((Activity) context).isFinishing())) {
                getDialogView();
                dialog.show();
            }
        }
    }
}
