/*
 * A FlexboxLayout that, after each measure pass, tells an optional listener how many lines its
 * children wrapped into.
 */
package com.obrovel.shop.views.customview.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

public class CustomFlexLayout extends FlexboxLayout {

    private OnLinesMeasuredListener linesMeasuredListener = null;

    public CustomFlexLayout(Context context) {
        super(context);
    }

    public CustomFlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFlexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This runs after super.onMeasure so that getFlexLines() reflects this pass. Measuring can
        // happen several times per layout, so the listener may receive the same count repeatedly.
        if (linesMeasuredListener != null) {
            linesMeasuredListener.onLinesMeasured(this.getFlexLines().size());
        }
    }

    public void setLinesMeasuredListener(OnLinesMeasuredListener listener) {
        linesMeasuredListener = listener;
    }

    public interface OnLinesMeasuredListener {
        void onLinesMeasured(int lineCount);
    }
}
