/*
 * Shares a web page to WeChat chats or Moments and to QQ or Qzone through the Tencent SDKs. The
 * constructor registers a WeChat API handle for the given activity and creates the QQ Tencent
 * instance once, in a static field shared by every instance. A WeChat share builds a webpage
 * message whose thumbnail is either a bundled icon or a halved, then 150x150-scaled copy of the
 * caller's bitmap. The QQ and Qzone paths post their request to the main thread and report
 * completion or error through one shared toast listener.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixmenix.utils.ImageUtils;
import com.obrovel.shop.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareSNSUtils {

    /**
     * Edge in pixels of the square WeChat thumbnail.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * 支持分享朋友圈的最低微信API版本。
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    public static final String QQ_APPKEY = "YOUR_QQ_APP_KEY";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Static, so the Tencent instance is created once and reused by every ShareSNSUtils; shareToQQ
     * and shareToQzone use it directly and rely on regToQQ having set it.
     */
    public static Tencent mTencent = null;
    /**
     * Used for toasts and resources, and as the activity that the QQ share UI starts from.
     */
    private Activity mContext;
    private IWXAPI api;

    public enum WXType {
        TO_FRIENDS,
        TO_FRIEND_CIRCLE
    }

    /**
     * Used by both the QQ and the Qzone share; a cancel shows nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
        }
    };

    public ShareSNSUtils(Activity context) {
        mContext = context;
        regToWx(mContext);
        regToQQ(mContext);
    }

    private void regToQQ(Context context) {
        // Created only when it is absent and the app id is non-empty.
        if (mTencent == null && !TextUtils.isEmpty(QQ_APP_ID)) {
            mTencent = Tencent.createInstance(QQ_APP_ID, context);
        }
    }

    private void regToWx(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 分享网页到微信好友或朋友圈。
     */
    public void shareToWeiXin(boolean isRedPack, String url, String title, String content,
                              Bitmap bitmap, WXType type) {
        if (api == null) {
            regToWx(mContext);
        }
        // Returns with a toast before any bitmap work when WeChat is not installed.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信，请先安装~", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // 没有传入图片时使用默认图标
        if (bitmap == null) {
            // Without a caller bitmap, isRedPack only chooses which bundled icon becomes the
            // thumbnail.
            if (isRedPack) {
                msg.thumbData =
                        ImageUtils.bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share_redpack), true);
            } else {
                msg.thumbData =
                        ImageUtils.bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share_logo), true);
            }
        } else {
            // The caller's bitmap is halved and then scaled to 150x150 regardless of aspect, e.g.
            // 1200x800 becomes 600x400 and then 150x150; the scaled copy is recycled once it is
            // encoded.
            msg.thumbData = bmpToByteArray2(Bitmap.createScaledBitmap(zoomImage(bitmap), THUMB_SIZE, THUMB_SIZE, true), true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The current time in milliseconds serves as the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());

        // Moments needs a minimum WeChat API level, so older clients get a toast and nothing is
        // sent; a null type leaves the scene unset.
        if ( WXType.TO_FRIEND_CIRCLE == type) {
            if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                Toast.makeText(mContext, "您安装的微信版本不支持分享到朋友圈，请升级您的微信", Toast.LENGTH_SHORT).show();
                return;
            }
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if ( WXType.TO_FRIENDS == type) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        boolean result = api.sendReq(req);
        // A false return from sendReq shows a toast; nothing else about the share's outcome is
        // observed here.
        if (!result) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes at full JPEG quality; unlike bmpToByteArray2, the bitmap is not recycled.
     */
    public byte[] getBitmapByte(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out.toByteArray();
    }

    public void shareToQQ(final String title, final String shareUrl, final String summary, final String imgurl) {
        // Posted to the SDK's main-thread handler so the share can be started from any thread.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);// 摘要

                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgurl);// 分享的图片URL
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.app_name));
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
                // The default type shares a link made of the title, summary, target URL and image
                // URL.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                mTencent.shareToQQ(mContext, params, qqShareListener);
            }
        });
    }

    public void shareToQzone(final String title, final String shareUrl, final String summary, final String imgurl) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                // The image-and-text Qzone type takes its images as a list, hence the one-element
                // list below.
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);

                params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
                params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareUrl);

                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(imgurl);
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgs);
                mTencent.shareToQzone(mContext, params, qqShareListener);
            }
        });
    }

    /**
     * Returns a new bitmap at half the width and height, e.g. 400x300 becomes 200x150; the source
     * bitmap is not changed.
     */
    public static Bitmap zoomImage(Bitmap bgimage) {
        // 得到图片的宽，高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 宽高各缩放为一半
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int)width, (int)height, matrix, true);
        return bitmap;
    }

    /**
     * When needRecycle is true, bmp is recycled right after compressing, so callers must not use
     * it afterwards.
     */
    private byte[] bmpToByteArray2(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
