/*
 * The camera follows both the activity and the preview surface. onResume registers the
 * SurfaceHolder callback and opens the camera at once only if the surface already exists;
 * otherwise surfaceCreated opens it. onPause always releases it. Frames are asked for one at a
 * time with setOneShotPreviewCallback. onPreviewFrame asks again after each frame that yields no
 * code, until mDecoded or a closed camera ends the loop.
 */
package com.obrovel.shop.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;

import java.util.List;

/**
 * Bar code / QR code scanner. It shows the back camera's preview, decodes the preview frames and,
 * on the first code read, opens ScanResultActivity with the code under "CODE_CAPTURE" and closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Whether the surface exists; openCamera needs a live surface for setPreviewDisplay.
     */
    private boolean mHasSurface = false;
    /**
     * Set on the first code read, so a frame that is already queued cannot start
     * ScanResultActivity a second time.
     */
    private boolean mDecoded = false;
    /**
     * One reader serves every attempt and is reset after each.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    /**
     * Size of the preview frames, set when the camera is configured. Used for a frame that comes
     * without its camera.
     */
    int previewWidth;
    int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        mHolder = surfaceView.getHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHolder.addCallback(this);
        if (mHasSurface) {
            openCamera(mHolder);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While the surface still exists, the callback stays registered so that surfaceDestroyed
        // can clear mHasSurface.
        if (!mHasSurface) {
            mHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against opening twice when onResume and surfaceCreated both reach here.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it as supported.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Read after setParameters, so the stored size is the one the camera will deliver.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // The screen is portrait, the sensor landscape.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setOneShotPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Any failure releases what was opened, tells the user and closes the screen.
            closeCamera();
            ToastBox.showBottom(this, "无法打开相机，请检查相机权限");
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clears the preview callback before release, so no frame is handed over for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Decodes one preview frame (NV21; only its luminance plane is read). When nothing is found the
     * next frame is asked for.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoded || data == null) {
            return;
        }
        int width = previewWidth;
        int height = previewHeight;
        // The camera's current preview size is preferred; the stored fields are the fallback when
        // no camera comes with the frame.
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
        }
        String code = decode(data, width, height);
        if (code != null) {
            mDecoded = true;
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("CODE_CAPTURE", code);
            startActivity(intent);
            finish();
        } else if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private String decode(byte[] data, int width, int height) {
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        // Only the luminance plane is read: the first width x height bytes of the NV21 frame.
        if (result == null) {
            // In portrait the frame lies sideways, so a bar code held across the screen runs down
            // the frame: try again with the frame turned a quarter.
            byte[] rotated = new byte[width * height];
            // Clockwise quarter turn: pixel (x, y) of the width x height frame goes to row x,
            // column height-1-y of a height x width image. With width 4 and height 3, pixel (0,0)
            // lands at index 2, the end of the first row.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height are swapped for the turned frame.
            result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return result == null ? null : result.getText();
    }

    private Result decode(LuminanceSource source) {
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A ReaderException means this frame held no readable code.
            return null;
        } finally {
            // The reset in finally runs after every attempt, found or not, so the next frame
            // starts with a clean reader.
            mReader.reset();
        }
    }
}
