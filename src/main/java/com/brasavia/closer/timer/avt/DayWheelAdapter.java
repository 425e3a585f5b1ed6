/*
 * Turns numeric wheel positions into day labels counted from the moment the adapter was built.
 * Position 0 reads as today, and any other position N shows the month/day and weekday of curTime
 * plus N days. getItemText feeds the wheel display, while getDay returns the same offset as a
 * year-month-day string for callers such as SelectTime. Both methods read curTime, so the labels
 * stay tied to construction time for as long as this adapter is used.
 */
package com.brasavia.closer.timer.avt;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.brasavia.closer.timer.widget.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 天数
 * 
 */
public class DayWheelAdapter extends NumericWheelAdapter {
	/** Long : ONE DAY */
	public static final long ONE_DAY = 24 * 3600 * 1000;

	/** today */
	private int today;
	/**
	 * Pattern for the value getDay hands back to callers; the formatter below is only used for
	 * display labels.
	 */
	private DateFormat timeFormatter = new SimpleDateFormat("yyy-MM-dd");
	/** 显示时间 */
	private DateFormat formatter = new SimpleDateFormat("MM月dd日");
	private String Week = null;
	/**
	 * One instance is reused by every getItemText call, which overwrites its time each time.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Base instant for every day offset. It is fixed in the constructor and never refreshed.
	 */
	private long curTime;

	/**
	 * 天选择器适配
	 * 
	 * @param context
	 *            上下文
	 * @param minValue
	 *            开始位
	 * @param maxValue
	 *            结束位
	 * @param current
	 *            当前位
	 */
	public DayWheelAdapter(Context context, int minValue, int maxValue,
			int current) {
		super(context, minValue, maxValue);
		setTextSize(24);
		today = (maxValue - minValue) / 2;
		curTime = System.currentTimeMillis();
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public CharSequence getItemText(int index) {
		// The offset comes from parsing the parent's item text back into an int.
		String value = super.getItemText(index).toString();
		int item = Integer.parseInt(value);
		if (item == 0) {
			value = "今天";
		}else{
			// The long literal keeps the multiply in long arithmetic; for example, offset 3 adds
			// 259,200,000 ms to curTime.
			calendar.setTimeInMillis(curTime + item * 24L * 60 * 60 * 1000);//变为毫秒的
			// Maps Calendar's weekday constant onto the short label that is appended after the
			// date.
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
				Week = "周天";
			}else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
				Week = "周一";
			}else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
				Week = "周二";
			}else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
				Week = "周三";
			}else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
				Week = "周四";
			}else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
				Week = "周五";
			}else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
				Week = "周六";
			}
			// The label is the date followed by the weekday label, which one of the seven branches
			// above has just assigned.
			value = String.valueOf(formatter.format(calendar.getTime())) + Week;
		}
		return value;
	}

	/**
	 * 获取天数
	 * 
	 * @param index
	 * @return
	 */
	public String getDay(int index) {
		String value = super.getItemText(index).toString();
		int item = Integer.parseInt(value);
		// A local Calendar is used here, so calling getDay does not disturb the shared instance
		// used for display labels.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(curTime + item * 24L * 60 * 60 * 1000); // 变为毫秒的
		return timeFormatter.format(calendar.getTime());
	}

}
