/*
 * Runs a once-per-second countdown, shown as minutes and seconds in a TextView, and calls the
 * OnTimeOutListener when the count reaches zero. A java.util.Timer ticks on its own thread and
 * only posts a message. The Handler then does the decrement, the text update and stop on the
 * thread that created this object, so the view is only touched from there.
 */
package com.brasavia.closer.module.party_2.avt;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发起聚会倒计时控制模块
 *
 */
public class LaunchTimeHelp {

	private TextView mtvTime;

	private Timer mTimer;

	private TimerTask mTimerTask;

	private int mTimeCount;
	
	private OnTimeOutListener mTimeOutListener;
	
	private final int CACULATE_TIME = 1;
	
	private StringBuilder mTimeBuild;
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the thread that built
	 * this object, which must have a Looper.
	 */
	@SuppressLint("HandlerLeak")
    private Handler timeHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == CACULATE_TIME) {
				mTimeCount -- ;
				showTime();
				Log.d("", "mTimeCount=" + mTimeCount);
				if(mTimeCount == 0) {
					stop();
					if(mTimeOutListener != null) {
						mTimeOutListener.timeOut();
					}
				}
			}
		}
		
	};
	

	public LaunchTimeHelp(TextView tvTime) {
		super();
		this.mtvTime = tvTime;
		mTimeBuild = new StringBuilder();
	}

	/**
	 * Cancels any running countdown first so two timers never tick at once. The first tick comes
	 * one second after the starting time is shown.
	 */
	public void start(int timeCount) {
		stop();
		this.mTimeCount = timeCount;
		showTime();
		mTimer = new Timer();
		mTimerTask = new CaculateTimerTast();
		mTimer.schedule(mTimerTask, 1000, 1000);
		mtvTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Also resets the count to 0 and hides the text, so getmTimeCount returns 0 after a timeout or
	 * a cancel.
	 */
	public void stop() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		mTimeCount = 0;
		mtvTime.setVisibility(View.INVISIBLE);
	}

	private class CaculateTimerTast extends TimerTask{

		@Override
		public void run() {
			timeHandle.sendEmptyMessage(CACULATE_TIME);
		}
		
	}
	
	/**
	 * Pads minutes and seconds to two digits: 125 gives "02:05". Minutes are not capped, so 6000
	 * gives "100:00".
	 */
	private void showTime() {
		mTimeBuild.delete(0, mTimeBuild.length());
		if(mTimeCount / 60 < 10) {
			mTimeBuild.append("0");
		}
		mTimeBuild.append(mTimeCount / 60)
				.append(":");
		if(mTimeCount % 60 < 10) {
			mTimeBuild.append("0");
		}
		mTimeBuild.append(mTimeCount % 60);
		mtvTime.setText(mTimeBuild.toString());
	}
	
	public void setOnTimeOutListener(OnTimeOutListener timeOutListener) {
		this.mTimeOutListener = timeOutListener;
	}
	
	public int getmTimeCount() {
		return mTimeCount;
	}

	public void setmTimeCount(int mTimeCount) {
		this.mTimeCount = mTimeCount;
	}

	public interface OnTimeOutListener {
		public void timeOut();
	}
	
}
