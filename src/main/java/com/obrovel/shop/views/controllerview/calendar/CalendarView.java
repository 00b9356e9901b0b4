/*
 * Wraps a CollapseCalendarView from an Activity layout together with a CalendarManager that holds
 * its state. The calendar starts hidden; show() hands the manager to the view and makes it
 * visible, so setData and listener setup can come first. A label toggles the manager's view state
 * and rebuilds the layout, and each date tap is forwarded to the registered onDateSeleListener, if
 * any.
 */
package com.obrovel.shop.views.controllerview.calendar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.views.customview.collapsecalendar.CollapseCalendarView;
import com.obrovel.shop.views.customview.collapsecalendar.manager.CalendarManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONObject;

public class CalendarView {
	private Activity mActivity;
	private CollapseCalendarView calendarView;
	private CalendarManager calendarManager;
	private SimpleDateFormat sdf;
	private JSONObject json;
	private TextView collpse;
	private onDateSeleListener listener;
	private List<LocalDate> dateDatas;

	private int thisYear = 0;
	private int thisMonth = 0;
	private int thisDay = 0;
	
	public CalendarView(Activity act,View v){
		this.mActivity =act;
	
		this.calendarView = (CollapseCalendarView) v.findViewById(R.id.view_calendar);
		this.collpse  = (TextView)v.findViewById(R.id.tv_calendar_right);
		this.dateDatas = new ArrayList<>();
		initView();
	}
	
	private void initView() {
		// 8 is View.GONE, so the calendar takes no space until show() is called.
		calendarView.setVisibility(8);
		// Starts on today in WEEK state, with a range from today's date moved to year 100 up to
		// 100 years ahead.
		calendarManager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK, LocalDate.now().withYear(100),LocalDate.now().plusYears(100));
		
		thisYear = 1;
		thisMonth = 2;
		thisDay = 5;
		
		loadListener();
		
		// expandListener is set by a field initializer, which runs before the constructor body, so
		// it is already assigned when initView runs from the constructor.
		calendarView.setOnExpandListener(expandListener);
    }
	
	
	private void loadListener(){
		collpse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager's state is changed first; populateLayout then redraws the view from
				// that new state.
				calendarManager.toggleView();
				calendarView.populateLayout();
			}
		});
		calendarView.setDateSelectListener(new CollapseCalendarView.OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {
				seleCount++;
				if(listener!=null)
					listener.onSelect(date);
			}
		});
	}
	
	
	
	public interface onDateSeleListener{
		public void onSelect(LocalDate date);
	} 
	
	public void setOnDateSeleListener(onDateSeleListener listener){
		this.listener = listener;
	}
	
	/**
	 * The list reference is kept here and also handed to the manager, so later changes to the
	 * caller's list reach both.
	 */
	public void setData(List<LocalDate> data){
		this.dateDatas = data;
		calendarManager.setDateDatas(dateDatas);//设置日历订单
	}
	
	public void show(){
		// init must come before the view is made visible (0 is View.VISIBLE), so the calendar
		// shows the manager's state rather than an empty layout.
		calendarView.init(calendarManager);
		calendarView.setVisibility(0);
	}

	private CollapseCalendarView.ExpandListener expandListener = new CollapseCalendarView.ExpandListener() {
		@Override
		public void isExpand(boolean isExpand) {
			
		}
	};

	private int seleCount = 0;
	
	private boolean showCalendar = false;
	public void setCalendarEnable(boolean isEnable){
		calendarView.setEnabled(isEnable);
	}
}
