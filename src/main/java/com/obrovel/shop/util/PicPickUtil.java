/*
 * Collects square images for upload through one shared instance. showPop offers a choice between
 * the camera and the gallery; the host activity forwards its results to onActivityIntent, which
 * sends the captured or picked image to a 1:1 crop and appends the returned bitmap to an in-memory
 * list. uploadPic then JPEG-encodes every stored bitmap to Base64, uploads each one synchronously,
 * and returns the URLs joined by commas only if every upload produced one. The activity passed to
 * showPop or setTopTip is the one that launches intents and shows toasts, so one of those must be
 * called before the other methods.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.views.Widget.CustomPopupDialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PicPickUtil {
    /**
     * Edge length in pixels of both the requested crop and the fallback thumbnail, so every stored
     * image aims at 300x300.
     */
    public static final int CROP_IMAGE_SIZE = 300;
    /**
     * 拍照的照片存储位置
     **/
    private File tempFile;
    /**
     * 用来标识请求照相功能的activity
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 101;

    /**
     * 用来标识请求gallery的activity
     */
    public static final int PHOTO_REQUEST_GALLERY = 102;

    /**
     * 用来标识请求裁剪的activity
     */
    public static final int PHOTO_REQUEST_CUT = 103;

    /**
     * JPEG quality, out of 100, passed to Utility.bitmapToBase64 for every upload.
     */
    public static final int BASE64_COMPRESS_PERCENT = 60;

    /**
     * Replaced on every showPop or setTopTip call, so camera, gallery and crop results belong to
     * the latest caller.
     */
    private Activity mActivity;
    /**
     * showPop rebuilds this on every call; setTopTip builds it only when it is absent.
     */
    private CustomPopupDialog.Builder dialog;
    private static PicPickUtil ourInstance = null;

    /**
     * Number of uploads in the last uploadPic call that returned a non-empty URL.
     */
    private int signalCount = 0;

    /**
     * 存储的图片
     */
    private List<Bitmap> bitmaps = null;
    /**
     * 上传的图片的base64
     */
    private List<String> base64s = null;
    /**
     * 上传的图片的url
     */
    private List<String> imageUrls = null;

    private PicPickUtil() {
        // The camera always writes to this one file, so each capture overwrites the previous one;
        // a crop result deletes it.
        tempFile = new File(Environment.getExternalStorageDirectory(), "obrovel_supply_photo.jpg");
        bitmaps = new LinkedList<>();
        base64s = new LinkedList<>();
        imageUrls = new LinkedList<>();
    }

    /**
     * The lists live in this single instance, so images picked on one screen remain until
     * clearImages is called.
     */
    public static PicPickUtil getInstance() {
        if (ourInstance == null) {
            synchronized (PicPickUtil.class) {
                if (ourInstance == null) {
                    ourInstance = new PicPickUtil();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 弹出选择框
     *
     * @param activity
     */
    public void showPop(Activity activity, boolean isTopTipShow) {
        mActivity = activity;

        // Rebuilt on each call so the click listener launches intents from the activity just
        // passed in.
        createDialog();

        dialog.show();

        if (isTopTipShow) {
            dialog.showTopTip();
        } else {
            dialog.hideTopTip();
        }
    }

    public void setTopTip(Activity activity, String msg) {
        mActivity = activity;

        // Builds the dialog only if showPop has not, so the text has a builder to go to.
        if (dialog == null) {
            createDialog();
        }

        dialog.setTopTipText(msg);
    }

    private void createDialog() {
        String[] sections = { "拍照", "从相册中选取" };
        dialog = new CustomPopupDialog.Builder(mActivity).setSections(sections, -1)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 opens the camera; position 1 and any other position open the
                        // gallery picker.
                        switch (position) {
                            case 0:
                                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The full-size photo goes to tempFile rather than into the result
                                // Intent, which is why the TAKEPHOTO branch reads the file instead
                                // of data.
                                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                mActivity.startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                                break;
                            case 1:
                            default:
                                Intent intent1 = new Intent(Intent.ACTION_PICK);
                                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                mActivity.startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
                                break;
                        }
                    }
                });
    }

    /**
     * Asks the system crop activity for a 1:1, CROP_IMAGE_SIZE square returned inline under the
     * "data" extra, which onActivityIntent reads under PHOTO_REQUEST_CUT.
     */
    public void startPhotoZoom(Uri uri) {
        System.out.println("load picture pick>>" + uri.toString());

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", CROP_IMAGE_SIZE);
        intent.putExtra("outputY", CROP_IMAGE_SIZE);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        // If no activity handles the crop action, the start throws; the fallback decodes the full
        // image and center-crops it to 300x300, adding it right away with no result callback.
        try {
            mActivity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                bitmaps.add(ThumbnailUtils.extractThumbnail(bitmap, CROP_IMAGE_SIZE, CROP_IMAGE_SIZE));
            } catch (Exception ex) {
                // A failed decode only shows a toast; nothing is added to bitmaps.
                Toast.makeText(mActivity, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 处理拍照、相册选取和裁剪的返回结果
     */
    public void onActivityIntent(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode alone; resultCode is not read, so each branch depends on
        // whether the file or the Intent data is present.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                if (tempFile != null && tempFile.exists()) {
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断，下同
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            case PHOTO_REQUEST_CUT:// 返回的结果
                // The bitmap arrives in the "data" extra because startPhotoZoom set return-data;
                // tempFile is deleted whether or not a bitmap came back.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmaps.add((Bitmap) extras.getParcelable("data"));
                    }
                }
                // 删除拍照保存的图片
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                break;
        }
    }

    /**
     * 存储的图片的数量
     *
     * @return
     */
    public int getImgAmount() {
        if (bitmaps == null || bitmaps.size() == 0) {
            return 0;
        } else {
            return bitmaps.size();
        }
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * 删除某张图片
     *
     * @param position
     */
    public void deletePic(int position) {
        // Positions at or past the end of the list are ignored.
        if (bitmaps != null && bitmaps.size() > 0 && position < bitmaps.size()) {
            bitmaps.remove(position);
        }
    }

    /**
     * 获取图片
     *
     * @param position
     */
    public Bitmap getBitmap(int position) {
        Bitmap bitmap = null;

        // Returns null for positions at or past the end of the list.
        if (bitmaps != null && bitmaps.size() > 0 && position < bitmaps.size()) {
            bitmap = bitmaps.get(position);
        }

        return bitmap;
    }

    /**
     * 将图片变转成字符串
     */
    private void bitmap2Base64() {
        if (bitmaps != null && bitmaps.size() > 0) {
            // Rebuilt from scratch, one string per bitmap in the same order.
            base64s.clear();

            for (Bitmap bitmap : bitmaps) {
                base64s.add(Utility.bitmapToBase64(bitmap, BASE64_COMPRESS_PERCENT));
            }
        }
    }

    /**
     * 上传图片 同步方法 一定要放到子线程中调用 否则阻塞主线程
     */
    public String uploadPic(Context context) {
        // Runs one blocking network upload per image on the calling thread.
        String result = null;

        bitmap2Base64();

        if (base64s != null && base64s.size() > 0) {
            signalCount = 0;
            imageUrls.clear();
            for (String img : base64s) {
                String imgUrl = ProfileApi.syncUploadPicture(context, img);

                if (!TextUtils.isEmpty(imgUrl)) {
                    ++signalCount;
                    imageUrls.add(imgUrl);
                }
            }

            // Non-null only when every image got a URL; for example, 3 bitmaps with 2 successes
            // gives signalCount 2 < 3, so the result is null and the two URLs stay only in
            // imageUrls.
            if (signalCount >= bitmaps.size()) {
                result = splitUrls();
            }
        }

        return result;
    }

    /**
     * 将url用逗号连接起来
     *
     * @return
     */
    private String splitUrls() {
        // Joins in upload order with no trailing comma, e.g. [a, b, c] gives "a,b,c"; an empty
        // list gives "".
        String result = "";
        for (int i = 0; i < imageUrls.size(); i++) {
            result += imageUrls.get(i);
            if (i != imageUrls.size() - 1) {
                result += ",";
            }
        }

        return result;
    }

    /**
     * Empties all three lists of the shared instance; without this call, images carry over to the
     * next screen that uses it.
     */
    public void clearImages() {
        bitmaps.clear();
        base64s.clear();
        imageUrls.clear();
    }
}
