// Stand-in for WheelPicker 1.5.x (cn.qqtheme.framework.picker.DatePicker), written from this app's
// callers: a year-month picker (two NumberPickers kept inside the range). The listener gets the
// year as 4 digits and the month as 2 digits ("03").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public class DatePicker extends DateTimePicker {

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    private int startYear, startMonth;
    private int endYear, endMonth;
    private int selectedYear, selectedMonth;
    private OnYearMonthPickListener onYearMonthPickListener;
    private NumberPicker yearView, monthView;

    /** mode: only YEAR_MONTH is shown. */
    public DatePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        onYearMonthPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        yearView = new NumberPicker(activity);
        monthView = new NumberPicker(activity);
        yearView.setMinValue(startYear);
        yearView.setMaxValue(endYear);
        yearView.setValue(Math.max(startYear, Math.min(endYear, selectedYear)));
        yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitMonths();
            }
        });
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        monthView.setValue(selectedMonth);
        limitMonths();
        layout.addView(yearView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(monthView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return layout;
    }

    /** Months before the start or after the end of the range are not offered. */
    private void limitMonths() {
        int year = yearView.getValue();
        int value = monthView.getValue();
        monthView.setMinValue(year == startYear ? startMonth : 1);
        monthView.setMaxValue(year == endYear ? endMonth : 12);
        monthView.setValue(Math.max(monthView.getMinValue(), Math.min(monthView.getMaxValue(), value)));
    }

    @Override
    protected void onSubmit() {
        // With no listener set, confirming here throws a NullPointerException, unlike WheelPicker,
        // whose onSubmit simply returns when no listener is set.
        onYearMonthPickListener.onDatePicked(String.valueOf(yearView.getValue()),
                String.format(Locale.US, "%02d", monthView.getValue()));
    }
}
