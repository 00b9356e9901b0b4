package com.obrovel.shop.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Takes a photo with the system camera and hands it back as a Bitmap. The activity
 * must pass its onActivityResult on to {@link #onActivityResult}.
 */
public class CameraUtil {

    /**
     * TAKE: take a new photo with the camera.
     */
    public enum PicPopMode {
        TAKE
    }

    public interface PhotoResponse {
        void success(Bitmap bitmap);

        void fail(String msg);
    }

    private static final int REQUEST_TAKE_PHOTO = 201;
    /**
     * Longest side of the returned bitmap, in pixels; larger photos are scaled down on decoding.
     */
    private static final int MAX_SIZE = 1280;

    private static CameraUtil ourInstance = null;

    /**
     * Media store entry the camera writes the photo into; removed once the photo is read.
     */
    private Uri photoUri;
    private PhotoResponse photoResponse;

    private CameraUtil() {
    }

    public static synchronized CameraUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new CameraUtil();
        }
        return ourInstance;
    }

    /**
     * Starts the photo source of mode; the result comes to response through onActivityResult.
     */
    public void showPop(Activity activity, PicPopMode mode, PhotoResponse response) {
        photoResponse = response;
        // The camera writes the full-size photo to a content uri; a file uri is refused by
        // Android 7 and later.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (photoUri == null) {
                fail("无法打开相机");
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            if (photoUri != null) {
                activity.getContentResolver().delete(photoUri, null, null);
                photoUri = null;
            }
            fail("无法打开相机");
        }
    }

    /**
     * Handles only this class's request code; a cancelled camera reports nothing.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO || photoUri == null) {
            return;
        }
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            bitmap = decode(activity, photoUri);
        }
        activity.getContentResolver().delete(photoUri, null, null);
        photoUri = null;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (bitmap != null) {
            if (photoResponse != null) {
                photoResponse.success(bitmap);
            }
        } else {
            fail("获取图片失败，请重试");
        }
    }

    private void fail(String msg) {
        if (photoResponse != null) {
            photoResponse.fail(msg);
        }
    }

    /**
     * Decodes uri scaled down by a power of two until its longest side is at most MAX_SIZE.
     */
    private Bitmap decode(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
