// Stand-in for com.bm.library.PhotoView (bm PhotoView 1.4.x), written from this app's callers: an
// ImageView that, once enable() is called, zooms with two fingers or a double tap and pans while
// zoomed. A single tap still reaches the click listener.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean mEnabled;
    private final Matrix mBase = new Matrix();
    private final Matrix mZoom = new Matrix();
    private float mScale = 1f;
    private ScaleType mPlainScaleType;
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;

    public PhotoView(Context context) {
        super(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    reset();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    mZoom.postTranslate(-dx, -dy);
                    setImageMatrix(current());
                }
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        mEnabled = true;
    }

    private Matrix current() {
        Matrix m = new Matrix(mBase);
        m.postConcat(mZoom);
        return m;
    }

    /** Multiplies the zoom by factor around (x, y), keeping it between 1 and MAX_SCALE. */
    private void zoom(float factor, float x, float y) {
        if (getDrawable() == null) {
            return;
        }
        if (mScale == 1f && getScaleType() != ScaleType.MATRIX) {
            // Zooming starts from the picture as the plain scale type shows it.
            mBase.set(getImageMatrix());
            mPlainScaleType = getScaleType();
            setScaleType(ScaleType.MATRIX);
        }
        float next = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        mZoom.postScale(next / mScale, next / mScale, x, y);
        mScale = next;
        if (mScale == 1f) {
            reset();
        } else {
            setImageMatrix(current());
        }
    }

    private void reset() {
        mZoom.reset();
        mScale = 1f;
        if (mPlainScaleType != null) {
            setScaleType(mPlainScaleType);
            mPlainScaleType = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleGestures.onTouchEvent(event);
        if (!mScaleGestures.isInProgress()) {
            mGestures.onTouchEvent(event);
        }
        if (mScale > 1f && getParent() != null) {
            // While zoomed, a drag pans the picture instead of turning the pager's page.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
