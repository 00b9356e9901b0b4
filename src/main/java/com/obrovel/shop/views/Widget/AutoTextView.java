/*
 * TextSwitcher whose two TextViews come from makeView. A Runnable that reposts itself advances
 * mIndex cyclically, sets the slide animations through next and shows that topic's title.
 * configData and onAttachedToWindow remove any pending run before posting a new one, and
 * onDetachedFromWindow removes it, so at most one run is pending. Rotation runs only while the
 * view is attached. The click listener reads the same mIndex, so a tap matches the title on
 * screen.
 */
package com.obrovel.shop.views.Widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.obrovel.shop.models.home.Topic;

import java.util.List;

/**
 * One-line notice ticker. configData rotates the titles upwards every 3000 ms while there is more
 * than one, and a tap reports the topic shown at that moment.
 */
public class AutoTextView extends TextSwitcher implements TextSwitcher.ViewFactory {

    private static final long ROLL_DELAY = 3000;

    private List<Topic> mDataList;
    private OnItemClickListener mListener;
    /**
     * Index of the topic whose title is shown; 0 is the first title, which the caller sets.
     */
    private int mIndex = 0;

    public interface OnItemClickListener {
        void onItemClick(Topic info);
    }

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory must come before any setText; TextSwitcher calls makeView to create its two
        // children.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        t.setTextColor(Color.parseColor("#333333"));
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }

    /**
     * Sets the animations for the next text: the old line leaves upwards and the new one comes
     * in from below. Call it before setText.
     */
    public void next() {
        // Values are fractions of the view's own height: in moves from 1 (a full height below) to
        // 0, out from 0 to -1, each over 500 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * The caller shows the first title; the rotation starts from the second one.
     */
    public void configData(List<Topic> dataList, OnItemClickListener listener) {
        mDataList = dataList;
        mListener = listener;
        mIndex = 0;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers a list that has shrunk since the index was set.
                if (mListener != null && mDataList != null && mIndex < mDataList.size()) {
                    mListener.onItemClick(mDataList.get(mIndex));
                }
            }
        });
        removeCallbacks(mRollRunnable);
        // Before attaching there is no window token; onAttachedToWindow starts the rotation then.
        if (getWindowToken() != null && mDataList != null && mDataList.size() > 1) {
            postDelayed(mRollRunnable, ROLL_DELAY);
        }
    }

    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDataList == null || mDataList.size() <= 1) {
                return;
            }
            // Wraps around: with 3 topics the index goes 1, 2, 0, 1 and so on.
            mIndex = (mIndex + 1) % mDataList.size();
            next();
            setText(mDataList.get(mIndex).title);
            postDelayed(this, ROLL_DELAY);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mRollRunnable);
        if (mDataList != null && mDataList.size() > 1) {
            postDelayed(mRollRunnable, ROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable on detach stops it from posting again once the view has left the
        // window.
        removeCallbacks(mRollRunnable);
        super.onDetachedFromWindow();
    }
}
