/*
 * Shows a minutes:seconds countdown in four TextViews that are inflated into a given parent. The
 * parent stays hidden until a countdown starts. start(int) cancels any running Timer, draws all
 * four digits, then schedules a task that posts a message every second to a Handler. That Handler
 * decrements the count, redraws the digits that changed and, at zero or below, stops and calls the
 * TimeOutListener. The static isTimeOut flag is shared by every instance: start(int) clears it and
 * stop() sets it.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavia.closer.R;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 限时的倒计时 分:秒
 */
public class OnceTimeCounterHelp {

    /**
     * Static, so one flag is shared across all instances; it is true until start(int) runs and
     * becomes true again after any stop().
     */
    public static boolean isTimeOut = true;

    public interface TimeOutListener {
        void onTimeOut();
    }

    private int mTimeCount;
    private final int COUNT_TIME = 1;// 计时消息
    private ViewGroup mParentView;
    private Context mContext;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TextView mTvTime1;
    private TextView mTvTime2;
    private TextView mTvTime3;
    private TextView mTvTime4;

    private boolean canShowTime = true;
    private TimeOutListener mTimeOutListener;

    public OnceTimeCounterHelp(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        initView();
    }

    /**
     * Keeps start() from scheduling a second Timer while one is running; only stop() clears it.
     */
    private boolean isCounting;// 是否正在计时

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.v2_md_main_once_time_count, null);
        mParentView.addView(view);
        // As showTime assigns them, tv_time_1 and tv_time_2 hold the minute tens and units, and
        // tv_time_3 and tv_time_4 hold the second tens and units.
        mTvTime1 = (TextView) mParentView.findViewById(R.id.tv_time_1);
        mTvTime2 = (TextView) mParentView.findViewById(R.id.tv_time_2);
        mTvTime3 = (TextView) mParentView.findViewById(R.id.tv_time_3);
        mTvTime4 = (TextView) mParentView.findViewById(R.id.tv_time_4);
        // 默认隐藏计时器
        mParentView.setVisibility(View.INVISIBLE);
    }

    public void start(int timeCount) {
        this.mTimeCount = timeCount;
        // stop() runs before the redraw and restart so an earlier Timer cannot tick against the
        // new count; it also hides the view and sets isTimeOut, which the last line clears again.
        stop();
        showTime(timeCount);
        start();
        isTimeOut = false;
    }

    private void start() {
        if (!isCounting) {
            isCounting = true;
            canShowTime = true;
            mTimer = new Timer();
            mTimerTask = new CaculateTimeTask();
            // A delay of 0 makes the first tick arrive at once: start(90) draws 01:30, then the
            // first tick decrements to 89 and shows 01:29.
            mTimer.schedule(mTimerTask, 0, 1000);
        }
        mParentView.setVisibility(View.VISIBLE);
    }

    /** 停止计时 */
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
        isCounting = false;
        hideTimerCounter();
        isTimeOut = true;
    }

    /** 显示计时器 */
    public void ShowTimerCounter() {
        if (isCounting) {
            canShowTime = true;
            // Restarts from the remaining count, so the full redraw repaints digits that ticks
            // skipped while the view was hidden.
            start(mTimeCount);
            mParentView.setVisibility(View.VISIBLE);
        }
    }

    /** 隐藏计时器 */
    public void hideTimerCounter() {
        canShowTime = false;
        mParentView.setVisibility(View.INVISIBLE);
    }

    /** 切换显示时间 */
    private void showTime() {
        // Redraws only changed digits: a higher digit is rewritten only when the one below has
        // just wrapped to 9 while counting down. From 600 to 599 the seconds are 59, so units 9
        // triggers tens 5, which triggers minutes 9 with tens 0.
        if (canShowTime) {
            int second = mTimeCount % 60;
            mTvTime4.setText(second % 10 + "");
            if (second % 10 == 9) {
                mTvTime3.setText((second / 10) + "");
                if (second / 10 == 5) {
                    second = mTimeCount / 60 % 60;
                    mTvTime2.setText(second % 10 + "");
                    if (second % 10 == 9) {
                        mTvTime1.setText((second / 10) + "");
                        if (second / 10 == 5) {

                        }

                    }
                }
            }
        }
    }

    /** 显示时间到控件上 秒为单位 */
    private void showTime(int timeCount) {
        // Writes all four digits, reading mTimeCount rather than the argument; start(int) assigns
        // mTimeCount first. Minutes are taken modulo 60, so 3661 seconds shows 01:01.
        int second = mTimeCount % 60;
        mTvTime4.setText(second % 10 + "");
        mTvTime3.setText((second / 10) + "");

        second = mTimeCount / 60 % 60;
        mTvTime2.setText(second % 10 + "");
        mTvTime1.setText((second / 10) + "");
    }

    public void setmTimeOutListener(TimeOutListener timeOutListener) {
        this.mTimeOutListener = timeOutListener;
    }

    private Handler timeHandle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_TIME) {
                // Ticks keep decrementing while hidden; showTime() then just skips drawing.
                if (mTimeCount > 0) {
                    mTimeCount--;
                    showTime();
                }
                if (mTimeCount <= 0) {
                    // stop() runs before the listener, so the Timer is cancelled, the view hidden
                    // and isTimeOut true when onTimeOut is called. A count started at 0 or below
                    // times out on the first tick.
                    stop();
                    if (mTimeOutListener != null) {
                        mTimeOutListener.onTimeOut();
                    }
                }
            }
        }
    };

    private class CaculateTimeTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message. The Handler, built with no
            // Looper argument, handles it on the thread that constructed this helper, where the
            // views are updated.
            timeHandle.sendEmptyMessage(COUNT_TIME);
        }
    }
}
