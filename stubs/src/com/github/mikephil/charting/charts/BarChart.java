// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), written from this app's callers:
// draws plain bars with the left axis labels and grid lines, the x labels (kept inside the chart)
// and the legend, with grow-in animations. Zoomed in by the view-port matrix, it pans with a
// horizontal drag; a tap highlights a bar and shows the marker over it. What the app only ever
// turns off (axis lines, x grid lines, the right axis, values over the bars) is never drawn, so
// those setters do nothing.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class BarChart extends View {

    /**
     * The left axis gets this many labels and grid lines, evenly spaced from the lowest to the
     * highest axis value with no rounding to whole steps; MPAndroidChart's axes default to 6
     * labels at rounded intervals.
     */
    private static final int Y_LABELS = 5;

    private BarData mData;
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private MarkerView mMarker;
    private Highlight mHighlight;
    /** Share of the entries (x) and of their heights (y) drawn so far by the animations. */
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float xLo, xHi, yLo, yHi;
    private float mDownX, mLastX;
    private boolean mDragging;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Removes all the data sets (the data object stays). */
    public void clearValues() {
        if (mData != null) {
            mData.clearValues();
        }
        mHighlight = null;
        invalidate();
    }

    /** Call after the data changed: recomputes what is drawn. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        // The chart redraws itself here, whereas MPAndroidChart's notifyDataSetChanged and setData
        // leave the redraw to a later invalidate() call by the app.
        invalidate();
    }

    /** No description is drawn by this stand-in. */
    public void setDescription(Description description) {
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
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
    }

    /** The outer bars always fit fully into the chart (half a bar of room at each end). */
    public void setFitBars(boolean enabled) {
    }

    /** This stand-in has no pinch zoom (the view-port matrix sets the zoom). */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Reveals the entries from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    /** Grows the values from zero over durationMillis. */
    public void animateY(int durationMillis) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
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
        float pad = mData.getBarWidth() / 2;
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
        mContent.set(getPaddingLeft() + edge + labelWidth + edge,
                getPaddingTop() + textHeight / 2,
                getWidth() - getPaddingRight() - edge,
                getHeight() - getPaddingBottom() - legendHeight - textHeight - edge);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeGeometry();
        drawYAxis(canvas);

        int save = canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, getHeight());
        drawBars(canvas);
        drawXAxis(canvas);
        canvas.restoreToCount(save);

        drawLegend(canvas);
        drawMarker(canvas);
    }

    private void drawYAxis(Canvas canvas) {
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < Y_LABELS; i++) {
            float value = yLo + (yHi - yLo) * i / (Y_LABELS - 1);
            float y = yToPixel(value);
            mPaint.setColor(0xFFE0E0E0);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setColor(mAxisLeft.getTextColor());
            canvas.drawText(label(mAxisLeft, value), mContent.left - dp(6), y + mPaint.getTextSize() / 3, mPaint);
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
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mXAxis.getTextColor());
        float baseline = mContent.bottom + dp(6) + mPaint.getTextSize();
        // Every whole x from the lowest to the highest entry gets a label, however crowded the
        // axis is; MPAndroidChart thins the labels to about its label count.
        for (float x = (float) Math.ceil(mData.getXMin()); x <= mData.getXMax(); x++) {
            String text = label(mXAxis, x);
            float w = mPaint.measureText(text) / 2;
            canvas.drawText(text, Math.max(mContent.left + w, Math.min(mContent.right - w, xToPixel(x))), baseline, mPaint);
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
                    found = new Highlight(e.getX(), s);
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
            // A drag stops as soon as the finger lifts, with none of MPAndroidChart's fling
            // deceleration. A double tap counts as two taps, so on a bar it toggles the highlight
            // twice, whereas MPAndroidChart zooms in on a double tap by default.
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
        mViewPortHandler.getMatrixTouch().postTranslate(trans - mViewPortHandler.getTransX(), 0f);
        invalidate();
    }
}
