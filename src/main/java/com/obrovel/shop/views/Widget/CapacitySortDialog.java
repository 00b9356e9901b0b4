/*
 * Shows a dialog built from the dialog_capacity_sort layout. The dialog has no controls wired up
 * here. Each show() call inflates the layout and creates a fresh dialog, then shows it. dismiss()
 * acts only on the most recently created dialog and does nothing before the first show().
 */
package com.obrovel.shop.views.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obrovel.shop.R;

public class CapacitySortDialog extends Dialog {

    public CapacitySortDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private boolean isCancelable = true;
        private CapacitySortDialog dialog;
        private View dialogView;
        private int contentGravity = Gravity.CENTER;
        private int dialogGravity = Gravity.BOTTOM;
        private Context context;

        public Builder(Context _context) {
            context = _context;
        }

        /**
         * Does nothing until show() has created a dialog. After several show() calls, only the
         * latest dialog is dismissed.
         */
        public void dismiss() {
            if (dialog != null)
                dialog.dismiss();
        }

        private View getDialogView() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new CapacitySortDialog(context);
            dialogView = inflater.inflate(R.layout.dialog_capacity_sort, null);

            // The content fills the dialog's width and wraps its height. It is aligned by
            // dialogGravity, which is bottom unless the field is changed.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = dialogGravity;
            dialog.setContentView(dialogView, params);

            return null;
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
