/*
 * Builds a full-width dialog offering two WeChat share targets, friends and the friend circle,
 * plus a close button. show(...) stores the image URL, title, text and target URL in fields, then
 * calls Dialog.show, which runs onCreate on first display. The click handlers read those fields
 * only when tapped, so values from a later show call are the ones used. Each share tap loads the
 * image on a new background thread, passes it to ShareSNSUtils, and closes the dialog at once
 * without waiting for the share to finish.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrovel.shop.R;
import com.obrovel.shop.util.ShareSNSUtils;

public class RedPackDialog extends Dialog {

    private Activity activity;
    private ImageView       closeImg;
    private TextView share_to_wx_friend;
    private TextView share_to_wx_friend_cricle;

    private String share_img_rul;
    private String share_title;
    private String share_content;
    private String share_target_url;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.red_pack_dialog);

        closeImg = (ImageView)findViewById(R.id.red_back_close);
        share_to_wx_friend = (TextView)findViewById(R.id.red_share_wx_friend);
        share_to_wx_friend_cricle = (TextView)findViewById(R.id.red_share_wx_friend_cricle);

        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Only the width is changed, so the height stays as the style and layout give it.
        p.width = (int) (d.getWidth());    //宽度设置为屏幕
        p.gravity = Gravity.CENTER;

        getWindow().setAttributes(p);     //设置生效
        //设置点击事件
        closeImg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                RedPackDialog.this.cancel();
            }
        });

        share_to_wx_friend.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // loadImageSync blocks until the bitmap is fetched, so it runs on its own thread
                // to keep the UI thread free.
                new Thread(){
                    public void run() {
                        Bitmap SHARE_BITMAP = ImageLoader.getInstance().loadImageSync(share_img_rul);
                        new ShareSNSUtils(activity).shareToWeiXin(true, share_target_url, share_title, share_content, SHARE_BITMAP , ShareSNSUtils.WXType.TO_FRIENDS);
                    };
                }.start();
                // Cancel runs right after the thread starts, so the dialog is gone while the image
                // is still loading and the share is under way.
                RedPackDialog.this.cancel();
            }
        });

        share_to_wx_friend_cricle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Same as the friends handler except for the WXType target.
                new Thread(){
                    public void run() {
                        Bitmap SHARE_BITMAP = ImageLoader.getInstance().loadImageSync(share_img_rul);
                        new ShareSNSUtils(activity).shareToWeiXin(true, share_target_url, share_title, share_content, SHARE_BITMAP, ShareSNSUtils.WXType.TO_FRIEND_CIRCLE);
                    };
                }.start();
                RedPackDialog.this.cancel();
            }
        });
    }

    /**
     * The activity supplies display metrics in onCreate and is the context handed to
     * ShareSNSUtils.
     */
    public RedPackDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    /**
     * The fields must be set before show(), because the share handlers read them at click time.
     */
    public void show(String share_img_rul, String share_title, String share_content, String share_target_url) {
        this.share_img_rul = share_img_rul;
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_target_url = share_target_url;
        show();
    }
}
