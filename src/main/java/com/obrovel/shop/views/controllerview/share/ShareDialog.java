/*
 * Shows a full-width dialog pinned to the bottom of the screen with two share buttons and a cancel
 * button, and hands a default or caller-given title, text, link and bitmap to
 * ShareSNSUtils.shareToWeiXin. Each constructor sets up the window and, when an image URL is
 * present, starts a background thread that loads it into SHARE_BITMAP through ImageLoader.
 * onCreate inflates share_layout and wires the buttons. A share tap reads the fields as they are
 * at that moment, so SHARE_BITMAP is null until that load has finished; the dialog then dismisses
 * itself.
 */
package com.obrovel.shop.views.controllerview.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.util.ShareSNSUtils;

public class ShareDialog extends Dialog {

    /**
     * Context passed to a new ShareSNSUtils on each share tap.
     */
    private Activity             activity;
    private String SHARE_TITLE        = "百货小铺";
    private String SHARE_TARGET_URL   = "http://share.example/s/app";
    private String SHARE_CONTENT      = "您的一站式进货平台，大家都在用，既便宜，又省心，还不来体验 !";
    /**
     * Written by the loader thread and read on the UI thread when a share button is tapped; null
     * until a load has returned.
     */
    private Bitmap SHARE_BITMAP;
    private String SHARE_IMAGE_URL    = "";
    private boolean onlyWX = false;
    private boolean isRedPack = false;

    /**
     * Uses the default title, text and link; SHARE_IMAGE_URL keeps its empty default, so no image
     * load starts and shares go out with a null bitmap.
     */
    public ShareDialog(Activity _activity, boolean _isRedPack, boolean _onlyWX){
        super(_activity, R.style.dialog);
        activity = _activity;
        isRedPack = _isRedPack;
        onlyWX = _onlyWX;
        Window win = getWindow();
        win.getAttributes().windowAnimations = R.style.DialogAnimation; // 添加动画
        win.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with the MATCH_PARENT width lets the sheet span the whole
        // screen width at the bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        LogUtils.d("SHARE_IMAGE_URL="+SHARE_IMAGE_URL);
        if(!TextUtils.isEmpty(SHARE_IMAGE_URL)){
            new Thread(){
                @Override
                public void run()
                {
                    SHARE_BITMAP= ImageLoader.getInstance().loadImageSync(SHARE_IMAGE_URL);
                }
            }.start();

        }
    }

    /**
     * Replaces the default share values with the given ones; an empty or null imageUrl skips the
     * image load, since TextUtils.isEmpty is true for both.
     */
    public ShareDialog(Activity _activity, boolean _isRedPack, boolean _onlyWX, String title, String content, String url, String imageUrl){
        super(_activity, R.style.dialog);
        activity = _activity;
        isRedPack = _isRedPack;
        onlyWX = _onlyWX;
        Window win = getWindow();
        win.getAttributes().windowAnimations = R.style.DialogAnimation; // 添加动画
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        SHARE_TITLE = title;
        SHARE_TARGET_URL = url;
        SHARE_CONTENT = content;
        SHARE_IMAGE_URL = imageUrl;
        LogUtils.d("SHARE_IMAGE_URL="+SHARE_IMAGE_URL);
        if(!TextUtils.isEmpty(SHARE_IMAGE_URL)){
            // Loads synchronously off the UI thread; the result only lands in SHARE_BITMAP, and
            // nothing is redrawn when it arrives.
            new Thread(){
                @Override
                public void run()
                {
                    SHARE_BITMAP= ImageLoader.getInstance().loadImageSync(SHARE_IMAGE_URL);
                }
            }.start();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);

        findViewById(R.id.share_wx_friend).setOnClickListener(shareClickListener);
        findViewById(R.id.share_wx_circle).setOnClickListener(shareClickListener);

        findViewById(R.id.cancel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The two share buttons differ only in the WXType target; any click, matched or not, ends in
     * dismiss().
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_wx_circle:
                    new ShareSNSUtils(activity).shareToWeiXin(isRedPack, SHARE_TARGET_URL, SHARE_TITLE, SHARE_CONTENT, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIEND_CIRCLE);
                    break;
                case R.id.share_wx_friend:
                    new ShareSNSUtils(activity).shareToWeiXin(isRedPack, SHARE_TARGET_URL, SHARE_TITLE, SHARE_CONTENT, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIENDS);
                    break;
            }
            dismiss();
        }
    };

}
