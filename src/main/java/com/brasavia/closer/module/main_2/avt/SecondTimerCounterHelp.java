/*
 * Drives an hours:minutes:seconds countdown shown as six digit images inflated into a given
 * parent, with large drawables for hours and minutes and small ones for seconds. The constructor
 * maps each digit 0 to 9 to a drawable id once. start(int) cancels any running Timer, draws every
 * digit, then schedules a task that posts a message each second to a Handler. The Handler
 * decrements the count, redraws the digits that changed and, at exactly zero, pauses and calls the
 * OnTimeOutListener. Hiding the view only stops drawing; the count keeps running.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasavia.closer.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 秒表 一秒计时
 */
public class SecondTimerCounterHelp {

	private int mTimeCount;
	private final int COUNT_TIME = 1;// 计时消息
	private ViewGroup mParentView;
	private Context mContext;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ImageView mIvHour1;
	private ImageView mIvHour2;
	private ImageView mIvMin1;
	private ImageView mIvMin2;
	private ImageView mIvSecond1;
	private ImageView mIvSecond2;

	/**
	 * Keyed by single digits 0 to 9, filled in initData() before any drawing.
	 */
	private Map<Integer, Integer> mLargeNumberMap;
	private Map<Integer, Integer> mSmallNumberMap;
	private boolean canShowTime = true;
	private OnTimeOutListener mTimeOutListener;

	public SecondTimerCounterHelp(Context context, ViewGroup parentView) {
		mContext = context;
		mParentView = parentView;
		initView();
		initData();
	}

	/**
	 * Set by start() and cleared only by pause(); keeps start() from scheduling a second Timer.
	 */
	private boolean isCounting;// 是否正在计时

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.v2_md_main_second_time_count, null);
		mParentView.addView(view);
		mIvHour1 = (ImageView) mParentView.findViewById(R.id.iv_hour_1);
		mIvHour2 = (ImageView) mParentView.findViewById(R.id.iv_hour_2);
		mIvMin1 = (ImageView) mParentView.findViewById(R.id.iv_min_1);
		mIvMin2 = (ImageView) mParentView.findViewById(R.id.iv_min_2);
		mIvSecond1 = (ImageView) mParentView.findViewById(R.id.iv_second_1);
		mIvSecond2 = (ImageView) mParentView.findViewById(R.id.iv_second_2);
	}

	private void initData() {

		mLargeNumberMap = new HashMap<Integer, Integer>();
		mSmallNumberMap = new HashMap<Integer, Integer>();
		mLargeNumberMap.put(0, R.drawable.ic_number_0_l);
		mLargeNumberMap.put(1, R.drawable.ic_number_1_l);
		mLargeNumberMap.put(2, R.drawable.ic_number_2_l);
		mLargeNumberMap.put(3, R.drawable.ic_number_3_l);
		mLargeNumberMap.put(4, R.drawable.ic_number_4_l);
		mLargeNumberMap.put(5, R.drawable.ic_number_5_l);
		mLargeNumberMap.put(6, R.drawable.ic_number_6_l);
		mLargeNumberMap.put(7, R.drawable.ic_number_7_l);
		mLargeNumberMap.put(8, R.drawable.ic_number_8_l);
		mLargeNumberMap.put(9, R.drawable.ic_number_9_l);

		mSmallNumberMap.put(0, R.drawable.ic_number_0_s);
		mSmallNumberMap.put(1, R.drawable.ic_number_1_s);
		mSmallNumberMap.put(2, R.drawable.ic_number_2_s);
		mSmallNumberMap.put(3, R.drawable.ic_number_3_s);
		mSmallNumberMap.put(4, R.drawable.ic_number_4_s);
		mSmallNumberMap.put(5, R.drawable.ic_number_5_s);
		mSmallNumberMap.put(6, R.drawable.ic_number_6_s);
		mSmallNumberMap.put(7, R.drawable.ic_number_7_s);
		mSmallNumberMap.put(8, R.drawable.ic_number_8_s);
		mSmallNumberMap.put(9, R.drawable.ic_number_9_s);

	}

	public void start(int timeCount) {
		this.mTimeCount = timeCount;
		// pause() comes first so an older Timer cannot tick against the new count. Neither this
		// nor start() changes the parent's visibility; only ShowTimerCounter and hideTimerCounter
		// do.
		pause();
		showTime(timeCount);
		start();
	}

	/**
	 * Resumes from the current mTimeCount without redrawing; does nothing if already counting.
	 */
	public void start() {
		if (!isCounting) {
			isCounting = true;
			mTimer = new Timer();
			mTimerTask = new CaculateTimeTask();
			// A delay of 0 makes the first tick immediate, so one second is consumed right after
			// starting.
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	/** 暂停计时 */
	public void pause() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		isCounting = false;
	}

	/** 显示计时器 */
	public void ShowTimerCounter() {
		canShowTime = true;
		// Unlike hideTimerCounter, this restarts: it cancels the Timer and redraws all digits from
		// the count that kept running while hidden, repainting the ones that hidden ticks skipped.
		start(mTimeCount);
		mParentView.setVisibility(View.VISIBLE);
	}

	/** 隐藏计时器 */
	public void hideTimerCounter() {
		canShowTime = false;
		mParentView.setVisibility(View.INVISIBLE);
	}

	/** 切换显示时间 */
	private void showTime() {
		// Incremental redraw: each higher digit is rewritten only when the digit below has just
		// wrapped to 9 while counting down. From 3600 to 3599 the seconds are 59 and the minutes
		// 59, so the cascade reaches the hour units, which become 0. The hour tens change only
		// when that unit is 9.
		if (canShowTime) {
			int second = mTimeCount % 60;
			mIvSecond2.setBackgroundResource(mSmallNumberMap.get(second % 10)
					.intValue());
			if (second % 10 == 9) {
				mIvSecond1.setBackgroundResource(mSmallNumberMap.get(
						second / 10).intValue());
				if (second / 10 == 5) {
					second = mTimeCount / 60 % 60;
					mIvMin2.setBackgroundResource(mLargeNumberMap
							.get(second % 10));
					if (second % 10 == 9) {
						mIvMin1.setBackgroundResource(mLargeNumberMap
								.get(second / 10));
						if (second / 10 == 5) {
							// Hours are not reduced by any modulus, matching showTime(int).
							second = mTimeCount / (60 * 60);
							mIvHour2.setBackgroundResource(mLargeNumberMap
									.get(second % 10));
							if (second % 10 == 9) {
								mIvHour1.setBackgroundResource(mLargeNumberMap
										.get(second / 10));
							}
						}

					}
				}
			}
		}
	}

	/** 显示时间到控件上 秒为单位 */
	private void showTime(int timeCount) {
		// Full redraw from the argument. For 3725 seconds: seconds 5 give 0 and 5, minutes 62 % 60
		// = 2 give 0 and 2, hours 1 give 0 and 1, shown as 01:02:05.
		int second = timeCount % 60;
		mIvSecond2.setBackgroundResource(mSmallNumberMap.get(second % 10)
				.intValue());
		mIvSecond1.setBackgroundResource(mSmallNumberMap.get(second / 10)
				.intValue());

		second = timeCount / 60 % 60;
		mIvMin2.setBackgroundResource(mLargeNumberMap.get(second % 10));
		mIvMin1.setBackgroundResource(mLargeNumberMap.get(second / 10));

		second = timeCount / (60 * 60);
		mIvHour2.setBackgroundResource(mLargeNumberMap.get(second % 10));
		mIvHour1.setBackgroundResource(mLargeNumberMap.get(second / 10));
	}

	public void setOnTimeOutListener(OnTimeOutListener timeOutListener) {
		this.mTimeOutListener = timeOutListener;
	}

	public interface OnTimeOutListener {
		public void onTimeOut();
	}

	private Handler timeHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == COUNT_TIME) {

				if (mTimeCount > 0) {
					mTimeCount--;
					showTime();
				}

				// Only an exact zero ends the countdown. pause() runs before the listener, so the
				// Timer is already cancelled when onTimeOut is called. A count started at 0 times
				// out on the first tick.
				if (mTimeCount == 0) {
					pause();
					if (mTimeOutListener != null) {
						mTimeOutListener.onTimeOut();
					}
				}

			}
		}
	};

	/***
	 * 获取时间 1秒执行一次
	 * 
	 */
	private class CaculateTimeTask extends TimerTask {

		@Override
		public void run() {
			// Posts from the Timer thread. The Handler, made without a Looper argument, processes
			// the message on the thread that constructed this helper, where the ImageViews are
			// changed.
			timeHandle.sendEmptyMessage(COUNT_TIME);
		}

	}

}
