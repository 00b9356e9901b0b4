package com.obrovel.shop.views.customview.collapsecalendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the collapsible calendar: the selected day, whether a week or a whole month is shown
 * and which one, the allowed date range and the days marked with data. Weeks run Monday to Sunday.
 */
public class CalendarManager {

    public enum State {
        MONTH,
        WEEK
    }

    private State mState;
    private LocalDate mSelected;
    private final LocalDate mMinDate;
    private final LocalDate mMaxDate;
    /**
     * A day inside the shown week or month.
     */
    private LocalDate mActiveDate;
    private List<LocalDate> mDateDatas = new ArrayList<>();

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        mSelected = selected;
        mState = state;
        mMinDate = minDate;
        mMaxDate = maxDate;
        mActiveDate = selected;
    }

    public State getState() {
        return mState;
    }

    public LocalDate getActiveDate() {
        return mActiveDate;
    }

    /**
     * Switches between the week and the month view. The month shown is the one of the shown week;
     * the week shown is the selected day's when it lies in the shown month, else the month's first.
     */
    public void toggleView() {
        if (mState == State.WEEK) {
            mState = State.MONTH;
        } else {
            mState = State.WEEK;
            if (isInActiveMonth(mSelected)) {
                mActiveDate = mSelected;
            } else {
                mActiveDate = mActiveDate.withDayOfMonth(1);
            }
        }
    }

    /**
     * Days that have data (orders), shown marked.
     */
    public void setDateDatas(List<LocalDate> dateDatas) {
        mDateDatas = dateDatas == null ? new ArrayList<LocalDate>() : dateDatas;
    }

    public boolean hasData(LocalDate date) {
        return mDateDatas.contains(date);
    }

    public boolean isInRange(LocalDate date) {
        return !date.isBefore(mMinDate) && !date.isAfter(mMaxDate);
    }

    public boolean isSelected(LocalDate date) {
        return date.equals(mSelected);
    }

    public boolean isInActiveMonth(LocalDate date) {
        return date.getYear() == mActiveDate.getYear() && date.getMonthOfYear() == mActiveDate.getMonthOfYear();
    }

    /**
     * @return false when the day is outside the range or already selected
     */
    public boolean selectDay(LocalDate date) {
        if (!isInRange(date) || date.equals(mSelected)) {
            return false;
        }
        mSelected = date;
        return true;
    }

    /**
     * The shown weeks, each of seven days from Monday: one week, or every week that touches the
     * shown month.
     */
    public List<List<LocalDate>> getWeeks() {
        List<List<LocalDate>> weeks = new ArrayList<>();
        LocalDate first;
        LocalDate last;
        if (mState == State.WEEK) {
            first = mActiveDate.withDayOfWeek(DateTimeConstants.MONDAY);
            last = first;
        } else {
            first = mActiveDate.withDayOfMonth(1).withDayOfWeek(DateTimeConstants.MONDAY);
            last = mActiveDate.dayOfMonth().withMaximumValue().withDayOfWeek(DateTimeConstants.MONDAY);
        }
        for (LocalDate monday = first; !monday.isAfter(last); monday = monday.plusWeeks(1)) {
            List<LocalDate> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                week.add(monday.plusDays(i));
            }
            weeks.add(week);
        }
        return weeks;
    }

    /**
     * Shows the previous week or month. Returns false at the start of the range.
     */
    public boolean prev() {
        if (!isInRange(getPeriodStart().minusDays(1))) {
            return false;
        }
        mActiveDate = mState == State.WEEK ? mActiveDate.minusWeeks(1) : mActiveDate.withDayOfMonth(1).minusMonths(1);
        return true;
    }

    /**
     * Shows the next week or month. Returns false at the end of the range.
     */
    public boolean next() {
        if (!isInRange(getPeriodEnd().plusDays(1))) {
            return false;
        }
        mActiveDate = mState == State.WEEK ? mActiveDate.plusWeeks(1) : mActiveDate.withDayOfMonth(1).plusMonths(1);
        return true;
    }

    private LocalDate getPeriodStart() {
        return mState == State.WEEK ? mActiveDate.withDayOfWeek(DateTimeConstants.MONDAY) : mActiveDate.withDayOfMonth(1);
    }

    private LocalDate getPeriodEnd() {
        return mState == State.WEEK ? mActiveDate.withDayOfWeek(DateTimeConstants.SUNDAY)
                : mActiveDate.dayOfMonth().withMaximumValue();
    }
}
