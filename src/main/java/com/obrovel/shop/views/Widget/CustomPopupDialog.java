/*
 * Builds and shows a bottom popup dialog with a list of text choices, a cancel button and an
 * optional tip line above the list. The Builder's setters only store options. show() reads those
 * options inside getDialogView, which creates a new dialog and inflates new views on every call.
 * The click handlers are wired there, so setters called after show() affect only the next show().
 * A tap on a list row is forwarded to the caller's listener, and the dialog is then dismissed. The
 * cancel button and a tap on the outer container also dismiss it. The dialog, list and tip view
 * fields always point at the most recently built dialog.
 */
package com.obrovel.shop.views.Widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.adapter.PopupDialogSectionAdapter;

public class CustomPopupDialog extends Dialog {

    public CustomPopupDialog(Context context) {
        super(context, R.style.CustomPopupDialog);
    }

    /**
     * Setters return the builder so that calls can be chained. They must run before show(),
     * because every option is read only while the dialog is being built.
     */
    public static class Builder {
        private boolean isCancelable         = true;
        private CustomPopupDialog dialog;
        private View        dialogView;
        private RelativeLayout viewContainer;
        private TextView topTip;
        private View topTipDivider;
        private int          contentGravity  = Gravity.CENTER;
        private int          dialogGravity   = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private boolean      isSystemDialog  = false;
        private Context      context;
        private DialogInterface.OnDismissListener onDismissListener;
        private AdapterView.OnItemClickListener mOnItemClickListener;
        /**
         * Passed unchanged to PopupDialogSectionAdapter together with mSections. It stays -1
         * unless setSections is called.
         */
        private int mSectionIndex = -1;
        private ListView mListView;

        /**
         * Null until setSections is called. It is passed to the adapter as it is.
         */
        private String[] mSections;

        public Builder(Context _context) {
            context = _context;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) {
            onDismissListener = l;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener l){
            mOnItemClickListener = l;
            return this;
        }

        public Builder setContentGravity(int g){
            contentGravity = g;
            return this;
        }

        public Builder setGravity(int g) {
            dialogGravity = g;
            return this;
        }

        public Builder setDialogSystem(boolean systemDialog) {
            isSystemDialog = systemDialog;
            return this;
        }

        public void dismiss() {
            if (dialog != null)
                dialog.dismiss();
        }

        public Builder setSections(String[] sets, int showIndex){
            mSectionIndex = showIndex;
            mSections = sets;
            return this;
        }

        /**
         * topTip and topTipDivider are first assigned in getDialogView. This method and hideTopTip
         * must therefore be called only after show() or getDialogView().
         */
        public void showTopTip() {
            topTipDivider.setVisibility(View.VISIBLE);
            topTip.setVisibility(View.VISIBLE);
        }

        public void hideTopTip() {
            topTipDivider.setVisibility(View.GONE);
            topTip.setVisibility(View.GONE);
        }

        /**
         * A null or empty message is ignored, and the tip keeps its current text. This method also
         * needs the views created by getDialogView first.
         */
        public void setTopTipText(String msg) {
            if (msg != null && !"".equals(msg))
                topTip.setText(msg);
        }

        @SuppressLint("InflateParams")
        public View getDialogView() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog replaces the one held by the builder. The earlier dialog is not
            // dismissed here.
            dialog = new CustomPopupDialog(context);
            //是否可以点击返回按钮取消
            dialog.setCancelable(isCancelable);
            dialogView = inflater.inflate(R.layout.dialog_popup, null);

            viewContainer = (RelativeLayout) dialogView.findViewById(R.id.dialog_custompop_container);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = dialogGravity;


            // The soft keyboard stays hidden when the dialog opens. The window resizes when the
            // keyboard appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            dialog.addContentView(dialogView, params);

            Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
            // The window's gravity is always set to bottom and centered horizontally.
            // dialogGravity is applied only to the content's layout params.
            localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialog.onWindowAttributesChanged(localLayoutParams);
            // When the dialog is flagged as a system dialog, the window type becomes a system
            // alert, so the dialog is not tied to an Activity window.
            if (isSystemDialog)
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }

            dialogView.findViewById(R.id.dialog_pupup_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            topTip = (TextView) dialogView.findViewById(R.id.tv_dialog_pop_tip_top);
            topTipDivider = dialogView.findViewById(R.id.view_dialog_pop_tip_divider);
            mListView = (ListView) dialogView.findViewById(R.id.dialog_popup_section);
            mListView.setAdapter(new PopupDialogSectionAdapter(context, mSections, mSectionIndex));
            // The caller's listener runs before the dialog is dismissed. A tap with no listener
            // still closes the dialog.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("tag", "onItem Click = " + position);
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(parent, view, position, id);
                    dismiss();
                }
            });

            // The content width is the screen width minus 20dp. For example, if getScreenWidth
            // returns 1080 and dip2px returns 60, the width is 1020px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 20);
            lp.gravity = dialogGravity;
            // This needs viewContainer, which was found earlier in this method. A tap on the outer
            // container dismisses the dialog.
            loadListener();

            dialog.setContentView(dialogView, lp);
            return dialogView;
        }

        private void loadListener() {
            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        public void show() {
            // Nothing is built or shown when the context is null or is an Activity that is
            // finishing.
            if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                getDialogView();
                dialog.show();
            }
        }
    }
}
