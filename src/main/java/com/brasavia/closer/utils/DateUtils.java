/*
 * Formats epoch milliseconds in the default locale and time zone, with a fresh SimpleDateFormat
 * for each call, so no formatter is shared between threads. getTimetoLong reads the full pattern
 * back, and getTimeUniform picks a relative text by comparing elapsed time first, then calendar
 * days and years.
 */
package com.brasavia.closer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Times are epoch milliseconds; the default pattern is
 * "yyyy-MM-dd HH:mm:ss", which stored values compare and sort by as text.
 */
public class DateUtils {

    public static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrtDoneTimeString() {
        return getCurrtDoneTimeString(PATTERN_FULL);
    }

    /** The current time in the given pattern, e.g. "yyyyMMdd" or "HH:mm". */
    public static String getCurrtDoneTimeString(String pattern) {
        return getLongTime(System.currentTimeMillis(), pattern);
    }

    /** The time as "yyyy-MM-dd HH:mm:ss". */
    public static String getLongTime(long time) {
        return getLongTime(time, PATTERN_FULL);
    }

    public static String getLongTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The time as "yyyy-MM-dd HH:mm". */
    public static String getStringDate(long time) {
        return getLongTime(time, PATTERN_MINUTE);
    }

    /** The weekday of the time, e.g. "周三". */
    public static String getCurrentWeekOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAYS,
        // which starts at Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" text back into epoch milliseconds; a text that does not read
     * gives 0.
     */
    public static long getTimetoLong(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // The text is read in the default time zone; DateFormat.parse may stop before the end
            // of the text, so trailing characters after a valid date are ignored.
            return new SimpleDateFormat(PATTERN_FULL, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** How long ago the time was, as of now; see getTimeUniform(long, long). */
    public static String getTimeUniform(long time) {
        return getTimeUniform(System.currentTimeMillis(), time);
    }

    /**
     * How long before now the time was: "刚刚" under a minute, "n分钟前" under an hour, "n小时前" on
     * the same day, "昨天 HH:mm" the day before, "MM-dd HH:mm" in the same year, else "yyyy-MM-dd".
     * A time after now (clocks differ) counts as "刚刚".
     */
    public static String getTimeUniform(long now, long time) {
        // The elapsed-time checks come before the calendar checks. Example: at 00:30, a time of
        // 23:50 the day before is 40 minutes back and gives "40分钟前", not "昨天 23:50".
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(time);
        if (isSameDay(nowCal, timeCal)) {
            // Whole hours, rounded down: 10:00 against 08:30 gives "1小时前".
            return diff / HOUR + "小时前";
        }
        // The day before is found by calendar arithmetic, so month and year boundaries are
        // handled.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(yesterday, timeCal)) {
            return "昨天 " + getLongTime(time, "HH:mm");
        }
        if (nowCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)) {
            return getLongTime(time, "MM-dd HH:mm");
        }
        return getLongTime(time, "yyyy-MM-dd");
    }

    /** The date in the pattern, or null for no date. */
    public static String formatDateToStringWithNull(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Matching year and day of year means the same calendar day in the default time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
