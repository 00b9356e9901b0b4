/*
 * Builds its whole view tree in code: a header row with two arrows around the title, a row of
 * weekday names, and a container of week rows that populateLayout rebuilds on each call.
 * CalendarManager holds all the state: the week or month mode, the active date, the weeks to show,
 * the range, the selection and the days with data. The arrows and the day taps ask the manager to
 * move or select, and the view redraws only when the manager returns true. Nothing shows until
 * init passes a manager, and until then the arrows and populateLayout do nothing.
 */
package com.obrovel.shop.views.customview.collapsecalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.customview.collapsecalendar.manager.CalendarManager;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * Calendar that shows one week or a whole month of the CalendarManager: a title with previous and
 * next arrows, the weekday names and the days. Days with data carry a dot; a tap on a day in range
 * selects it and reports it to OnDateSelect, unless the view is disabled.
 */
public class CollapseCalendarView extends LinearLayout {

    private static final int COLOR_MAIN = 0xff33c298;
    private static final int COLOR_TEXT = 0xff333333;
    private static final int COLOR_OTHER = 0xffcccccc;
    /**
     * The names sit in seven equal-width columns, the same widths as the day cells of each week
     * row, so each name stands over the day at the same position in the manager's week list.
     */
    private static final String[] DAY_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    private CalendarManager mManager;
    private OnDateSelect mListener;
    private ExpandListener mExpandListener;
    /**
     * The mode drawn by the last populateLayout. It is null until the first draw, so the first
     * draw reports no change to the ExpandListener.
     */
    private CalendarManager.State mShownState;

    private TextView mTitleView;
    private LinearLayout mWeeksView;

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    public interface ExpandListener {
        void isExpand(boolean isExpand);
    }

    public CollapseCalendarView(Context context) {
        super(context);
        initViews();
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CollapseCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = makeText("<", COLOR_TEXT, 16);
        mTitleView = makeText("", COLOR_TEXT, 16);
        TextView next = makeText(">", COLOR_TEXT, 16);
        header.addView(prev, new LayoutParams(dp(48), dp(40)));
        // The title takes whatever width the two 48 dp arrows leave.
        header.addView(mTitleView, new LayoutParams(0, dp(40), 1));
        header.addView(next, new LayoutParams(dp(48), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw happens only when prev() returns true.
                if (mManager != null && mManager.prev()) {
                    populateLayout();
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mManager != null && mManager.next()) {
                    populateLayout();
                }
            }
        });

        LinearLayout names = new LinearLayout(getContext());
        names.setOrientation(HORIZONTAL);
        for (String name : DAY_NAMES) {
            names.addView(makeText(name, COLOR_OTHER, 12), new LayoutParams(0, dp(24), 1));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeeksView = new LinearLayout(getContext());
        mWeeksView.setOrientation(VERTICAL);
        addView(mWeeksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must be called before the calendar shows anything, since every redraw returns at once while
     * the manager is null.
     */
    public void init(CalendarManager manager) {
        mManager = manager;
        populateLayout();
    }

    public void setDateSelectListener(OnDateSelect listener) {
        mListener = listener;
    }

    public void setOnExpandListener(ExpandListener listener) {
        mExpandListener = listener;
    }

    /**
     * Redraws the calendar from the manager's current state. A change between week and month is
     * reported to the ExpandListener (true for month).
     */
    public void populateLayout() {
        if (mManager == null) {
            return;
        }
        CalendarManager.State state = mManager.getState();
        LocalDate active = mManager.getActiveDate();
        // Year Y and month M give "Y年M月" with no zero padding, so the third month shows as 3.
        mTitleView.setText(active.getYear() + "年" + active.getMonthOfYear() + "月");

        // Every week row is dropped and rebuilt, so each cell takes fresh colours, the selection,
        // the data dot and the listener from the manager's current answers.
        mWeeksView.removeAllViews();
        for (List<LocalDate> week : mManager.getWeeks()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (LocalDate day : week) {
                row.addView(makeDay(day, state), new LayoutParams(0, dp(44), 1));
            }
            mWeeksView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // The change is reported only when an earlier draw exists and the mode differs from it, so
        // the first draw and a redraw in the same mode stay silent. The listener gets true for
        // month mode.
        if (mShownState != null && mShownState != state && mExpandListener != null) {
            mExpandListener.isExpand(state == CalendarManager.State.MONTH);
        }
        mShownState = state;
    }

    private View makeDay(final LocalDate day, CalendarManager.State state) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);

        boolean inRange = mManager.isInRange(day);
        // Out-of-range days are always dimmed. In month mode the days outside the active month are
        // dimmed as well, while week mode dims only by range, so a week that crosses a month end
        // shows both months in full colour.
        boolean dim = !inRange || (state == CalendarManager.State.MONTH && !mManager.isInActiveMonth(day));
        TextView number = makeText(Integer.toString(day.getDayOfMonth()), dim ? COLOR_OTHER : COLOR_TEXT, 14);
        // The selection overrides the colour, drawing white text on a filled oval even for a
        // dimmed day.
        if (mManager.isSelected(day)) {
            number.setTextColor(Color.WHITE);
            number.setBackgroundDrawable(oval(COLOR_MAIN));
        }
        cell.addView(number, new LayoutParams(dp(30), dp(30)));

        View dot = new View(getContext());
        dot.setBackgroundDrawable(oval(COLOR_MAIN));
        // INVISIBLE rather than GONE keeps the dot's space, so cells with and without data stay
        // the same height.
        dot.setVisibility(mManager.hasData(day) ? VISIBLE : INVISIBLE);
        LayoutParams dotParams = new LayoutParams(dp(5), dp(5));
        dotParams.topMargin = dp(3);
        cell.addView(dot, dotParams);

        // Days out of range get no listener, so tapping them does nothing.
        if (inRange) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            });
        }
        return cell;
    }

    private void onDayClick(LocalDate day) {
        // CalendarView disables the calendar while the orders of a day are loading.
        if (!isEnabled()) {
            return;
        }
        // When selectDay returns false, nothing is redrawn and the listener is not called.
        if (mManager.selectDay(day)) {
            // The redraw comes before the callback, so the calendar already shows the new
            // selection when the listener runs.
            populateLayout();
            if (mListener != null) {
                mListener.onDateSelected(day);
            }
        }
    }

    private TextView makeText(String text, int color, int sp) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    /**
     * Every size in this view is given in dp and turned into pixels here.
     */
    private int dp(float value) {
        return DisplayUtil.dip2px(getContext(), value);
    }
}
