// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), written from this app's callers:
// draws plain bars with the axes, their labels and the legend. Zoomed in by the view-port
// matrix, it pans with a horizontal drag; a tap highlights a bar and shows the marker over it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Locale;

public class BarChart extends Chart<BarData> {

    private static final int Y_LABELS = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float xLo, xHi, yLo, yHi;
    private float mDownX, mLastX;
    private boolean mDragging;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Fits the outer bars fully into the chart (half a bar of room at each end). */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** Has no effect: this stand-in has no pinch zoom (the view-port matrix sets the zoom). */
    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    @Override
    public void clearValues() {
        if (mData != null) {
            mData.clearValues();
        }
        mHighlight = null;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    private String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : format(value);
    }

    private float barHalfWidthPx() {
        return mData.getBarWidth() / 2 * mContent.width() * mViewPortHandler.getScaleX() / (xHi - xLo);
    }

    private float xToPixel(float x) {
        return mContent.left + mViewPortHandler.getTransX()
                + (x - xLo) / (xHi - xLo) * mContent.width() * mViewPortHandler.getScaleX();
    }

    private float yToPixel(float y) {
        return mContent.bottom - (y - yLo) / (yHi - yLo) * mContent.height();
    }

    /** Works out the value ranges and the rectangle the bars are drawn in. */
    private void computeGeometry() {
        float pad = mFitBars ? mData.getBarWidth() / 2 : 0.5f;
        xLo = mData.getXMin() - pad;
        xHi = mData.getXMax() + pad;
        yLo = Math.min(0f, mData.getYMin());
        float range = Math.max(0f, mData.getYMax()) - yLo;
        if (range <= 0f) {
            range = 1f;
        }
        yHi = yLo + range * (1f + mAxisLeft.getSpaceTop() / 100f);

        mPaint.setTextSize(dp(10));
        float textHeight = mPaint.getFontSpacing();
        float labelWidth = 0f;
        for (int i = 0; i < Y_LABELS; i++) {
            labelWidth = Math.max(labelWidth, mPaint.measureText(label(mAxisLeft, yLo + (yHi - yLo) * i / (Y_LABELS - 1))));
        }
        float edge = dp(6);
        float legendHeight = Math.max(dp(mLegend.getFormSize()), dp(mLegend.getTextSize())) + edge;
        mContent.set(getPaddingLeft() + edge + (mAxisLeft.isEnabled() ? labelWidth + edge : 0f),
                getPaddingTop() + textHeight / 2,
                getWidth() - getPaddingRight() - edge - (mAxisRight.isEnabled() ? labelWidth + edge : 0f),
                getHeight() - getPaddingBottom() - legendHeight - (mXAxis.isEnabled() ? textHeight + edge : 0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeGeometry();
        drawYAxes(canvas);

        int save = canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, getHeight());
        drawBars(canvas);
        drawXAxis(canvas);
        canvas.restoreToCount(save);

        drawLegend(canvas);
        drawMarker(canvas);
    }

    private void drawYAxes(Canvas canvas) {
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setTextSize(dp(10));
        for (int i = 0; i < Y_LABELS; i++) {
            float value = yLo + (yHi - yLo) * i / (Y_LABELS - 1);
            float y = yToPixel(value);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(0xFFE0E0E0);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            mPaint.setColor(mAxisLeft.getTextColor());
            String text = label(mAxisLeft, value);
            float baseline = y + mPaint.getTextSize() / 3;
            if (mAxisLeft.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, mContent.left - dp(6), baseline, mPaint);
            }
            if (mAxisRight.isEnabled()) {
                mPaint.setColor(mAxisRight.getTextColor());
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label(mAxisRight, value), mContent.right + dp(6), baseline, mPaint);
            }
        }
        mPaint.setColor(0xFF888888);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = barHalfWidthPx();
        float zero = yToPixel(Math.max(0f, yLo));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float top = zero + (yToPixel(e.getY()) - zero) * mPhaseY;
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x - half, Math.min(top, zero), x + half, Math.max(top, zero), mPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(x - half, Math.min(top, zero), x + half, Math.max(top, zero), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(0xFF333333);
                    mPaint.setTextSize(dp(mData.getValueTextSize()));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    float y = mDrawValueAboveBar ? top - dp(3) : top + mPaint.getTextSize() + dp(2);
                    canvas.drawText(format(e.getY()), x, y, mPaint);
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        mPaint.setStrokeWidth(dp(0.5f));
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(0xFF888888);
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        if (!mXAxis.isEnabled()) {
            return;
        }
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = mContent.bottom + dp(6) + mPaint.getTextSize();
        float step = Math.max(1f, mXAxis.getGranularity());
        for (float x = (float) Math.ceil(mData.getXMin()); x <= mData.getXMax(); x += step) {
            float px = xToPixel(x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(0xFFE0E0E0);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            String text = label(mXAxis, x);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float w = mPaint.measureText(text) / 2;
                px = Math.max(mContent.left + w, Math.min(mContent.right - w, px));
            }
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(text, px, baseline, mPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        float form = dp(mLegend.getFormSize());
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float x = getPaddingLeft() + dp(6);
        float bottom = getHeight() - getPaddingBottom() - dp(3);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            mPaint.setColor(set.getColor(0));
            canvas.drawRect(x, bottom - form, x + form, bottom, mPaint);
            x += form + dp(3);
            if (set.getLabel() != null) {
                mPaint.setColor(0xFF333333);
                canvas.drawText(set.getLabel(), x, bottom, mPaint);
                x += mPaint.measureText(set.getLabel());
            }
            x += dp(mLegend.getXEntrySpace());
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || mHighlight == null) {
            return;
        }
        IBarDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null) {
            return;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (e.getX() == mHighlight.getX()) {
                float x = xToPixel(e.getX());
                if (x < mContent.left || x > mContent.right) {
                    return;
                }
                mMarker.refreshContent(e, mHighlight);
                mMarker.draw(canvas, x, yToPixel(e.getY()));
                return;
            }
        }
    }

    /** Highlights the bar under x, or clears the highlight when it is already that bar or none. */
    private void highlightAt(float px) {
        Highlight found = null;
        float half = barHalfWidthPx();
        for (int s = 0; s < mData.getDataSetCount() && found == null; s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(px - xToPixel(e.getX())) <= half) {
                    found = new Highlight(e.getX(), e.getY(), s);
                    break;
                }
            }
        }
        if (found != null && mHighlight != null
                && found.getX() == mHighlight.getX() && found.getDataSetIndex() == mHighlight.getDataSetIndex()) {
            found = null;
        }
        mHighlight = found;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging) {
                    pan(event.getX() - mLastX);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    computeGeometry();
                    highlightAt(event.getX());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves a zoomed-in chart sideways, never past its first or last bar. */
    private void pan(float dx) {
        computeGeometry();
        float overflow = mContent.width() * (mViewPortHandler.getScaleX() - 1f);
        if (overflow <= 0f) {
            return;
        }
        float trans = Math.max(-overflow, Math.min(0f, mViewPortHandler.getTransX() + dx));
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postTranslate(trans - mViewPortHandler.getTransX(), 0f);
        mViewPortHandler.refresh(m, this, true);
    }
}
