/*
 * Popup window with three wheels: a day offset from now (0 to MAX_DAYS), an hour (0–23) and a
 * minute (0–59), plus confirm and cancel buttons. The constructor must call initUI before
 * initData, because initData attaches adapters and listeners to the wheels that initUI looks up in
 * the inflated layout. setTime moves the wheels to match a "date hour:minute" string. On confirm,
 * onClick builds that same form from the day adapter's date and the hour and minute positions,
 * passes it to the registered listener, and then the popup dismisses.
 */
package com.brasavia.closer.timer.avt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.brasavia.closer.R;
import com.brasavia.closer.timer.widget.OnWheelChangedListener;
import com.brasavia.closer.timer.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择时间控件
 * 
 */
public class SelectTime extends PopupWindow implements View.OnClickListener {
    /** 最大天数一年 */
    private static final int MAX_DAYS = 365;

    /**
     * The hosting activity, used for inflating the layout and as the context for the adapters.
     */
    private Activity mContext;
    private WheelView mWheelDay;
    private WheelView mWheelHour;
    private WheelView mWheelMin;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private View mMenuView;
    private ViewFlipper mViewfipper;
    // 时间控件adapter
    private TimeWheelAdapter mWheelHourAdapter;
    private TimeWheelAdapter mWheelMinAdapter;
    private DayWheelAdapter mWheelDayAdapter;
    // 当天
    private String mCurrentTime = "2015-3-24 18:00";
    // 当前小时
    private int mCurHour = 5;
    // 当前分钟
    private int mCurMin = 14;

    // 回调时间监听
    private getTimeListener mGetTimeListener;

    /**
     * Suppression covers the deprecated setBackgroundDrawable call below.
     */
    @SuppressWarnings("deprecation")
    public SelectTime(Activity context) {
        super(context);
        mContext = context;
        initUI();
        initData();
        // The inflated layout is the ViewFlipper's only child, and the flipper becomes the popup
        // content. The flip interval is 6,000,000 ms.
        mViewfipper.addView(mMenuView);
        mViewfipper.setFlipInterval(6000000);
        this.setContentView(mViewfipper);
        // Full width, height fitted to the content, and focusable so the popup takes input while
        // it is shown.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Fully transparent ARGB colour, so only the layout's own background is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.update();

    }

    /**
     * 设置时间
     * 
     * @param curTime
     *            时间
     */
    public void setTime(String curTime) {
        // An empty string leaves the wheels where they are.
        if (mCurrentTime == null || "".equals(curTime)) {
            return;
        }
        // Expects "date time" separated by one space. The date part must parse as yyyy-MM-dd in
        // getTime, and the time part must be hour:minute.
        String str[] = curTime.split(" ");
        mCurrentTime = str[0];
        // Milliseconds from now until local midnight at the start of the given date.
        long time = getTime(mCurrentTime) - System.currentTimeMillis();
        int temperDay = 0;
        if (time > 0) {
            // Integer division plus one turns a future date into a wheel position. With the clock
            // at 18:00, the next day's midnight is 6 hours away, giving 0 + 1 = 1; the day after
            // is 30 hours away, giving 1 + 1 = 2. Today or earlier gives position 0.
            temperDay = (int) (time / (24 * 60 * 60 * 1000)) + 1;
        } else {
            temperDay = 0;
        }
        // 处理时分
        String[] strTime = str[1].split(":");
        // Hour and minute are used directly as wheel positions, matching adapters whose range
        // starts at 0.
        mCurHour = Integer.parseInt(strTime[0]);
        mCurMin = Integer.parseInt(strTime[1]);
        mWheelDay.setCurrentItem(temperDay);
        mWheelHour.setCurrentItem(mCurHour);
        mWheelMin.setCurrentItem(mCurMin);
    }

    private void initData() {
        // One listener is shared by all three wheels, so a change on any wheel calls updateDays
        // with all of them.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(mWheelDay, mWheelHour, mWheelMin);
            }
        };
        // 天数
        mWheelDayAdapter = new DayWheelAdapter(mContext, 0, MAX_DAYS, 4);
        mWheelDay.setViewAdapter(mWheelDayAdapter);
        mWheelDay.addChangingListener(listener);
        // 小时
        mWheelHourAdapter = new TimeWheelAdapter(mContext, 0, 23, 4);
        mWheelHour.setViewAdapter(mWheelHourAdapter);
        mWheelHour.addChangingListener(listener);
        // 分钟
        mWheelMinAdapter = new TimeWheelAdapter(mContext, 0, 59, 44);
        mWheelMin.setViewAdapter(mWheelMinAdapter);
        mWheelMin.addChangingListener(listener);
    }

    /**
     * 更新时间
     * 
     * @param year
     * @param month
     * @param day
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Flipping starts only once the popup is shown.
        mViewfipper.startFlipping();

    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup's own width and height settings size it.
        mMenuView = inflater.inflate(R.layout.birthday, null);
        mViewfipper = new ViewFlipper(mContext);
        mViewfipper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout's year, month and day ids hold the day, hour and minute wheels respectively.
        mWheelDay = (WheelView) mMenuView.findViewById(R.id.year);
        mWheelHour = (WheelView) mMenuView.findViewById(R.id.month);
        mWheelMin = (WheelView) mMenuView.findViewById(R.id.day);
        mBtnConfirm = (Button) mMenuView.findViewById(R.id.submit);
        mBtnCancel = (Button) mMenuView.findViewById(R.id.cancel);
        // Both buttons route to onClick, which tells them apart by view id.
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * 时间控件回调
     * 
     * 
     */
    public interface getTimeListener {
        /**
         * 时间时间格式：2015-4-5 12:00
         * 
         * @param strTime
         */
        public void selectTime(String strTime);
    }

    /**
     * Parses a yyyy-MM-dd date into epoch milliseconds at local midnight. A parse failure is only
     * printed to the stack trace.
     */
    public static long getTime(String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d.getTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit: {
            if (mGetTimeListener != null) {
                // The hour and minute positions are appended without zero padding, so hour 9 and
                // minute 5 give a tail of 9:5 after the adapter's date string.
                String time = mWheelDayAdapter.getDay(mWheelDay
                        .getCurrentItem())
                        + " "
                        + mWheelHour.getCurrentItem()
                        + ":"
                        + mWheelMin.getCurrentItem();
                mGetTimeListener.selectTime(time);
            }
            break;
        }
        default:
            break;
        }

        // Every click, confirm or cancel, closes the popup; cancel simply skips the callback.
        dismiss();
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns the callback off.
     */
    public void setOnGetTimeListener(getTimeListener getTimeListener) {
        mGetTimeListener = getTimeListener;
    }
}
