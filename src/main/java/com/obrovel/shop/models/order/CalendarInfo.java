/*
 * Response listing dates as yyyyMMdd strings; formatDate converts them into Joda LocalDate values
 * in dateList, and isHaveOrder tests a raw string against the list.
 */
package com.obrovel.shop.models.order;

import com.obrovel.shop.api.foundation.ROResp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class CalendarInfo extends ROResp {
	public List<String> list = new ArrayList<>();
	public List<LocalDate> dateList = new ArrayList<>();

	/**
	 * Each call appends to dateList without clearing it; null or empty strings are skipped, and
	 * strings that SimpleDateFormat cannot parse are printed and dropped.
	 */
	public void formatDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		if(list != null && list.size() > 0) {
			for (String temp : list) {
				if(temp == null || "".equals(temp)){
					continue;
				}
				try {
					Date temDate = sdf.parse(temp);
					LocalDate dateTime = new LocalDate(temDate);
					dateList.add(dateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uses an exact string match, so the caller must pass the same yyyyMMdd form; null or empty
	 * input returns false.
	 */
	public boolean isHaveOrder(String date){
		boolean result = false;
		if(list != null && list.size() > 0){
			if(date != null && !"".equals(date)){
				for(String temp : list){
					if(date.equals(temp)){
						result = true;
					}
				}
			}
		}

		return result;
	}
}
