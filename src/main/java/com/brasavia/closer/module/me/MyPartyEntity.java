/*
 * Maps one party record between an Android ContentValues row, used to write the tb_my_party table,
 * and a map of column values read back from a query. toContentValues writes each stored field
 * under its column constant, and getFromDBObj reads the same keys back, expecting every value,
 * including the numeric and boolean ones, to arrive as a String. getAllColumn lists the same
 * eleven names in the same order. Adding a column therefore means updating the constant, both
 * conversion methods and the array together. The isShowTop field is not one of the stored columns.
 */
package com.brasavia.closer.module.me;

import android.content.ContentValues;

import java.util.Map;

public class MyPartyEntity {
    /**
     * Table these rows are written to; the column constants below name its columns and double as
     * map keys in getFromDBObj.
     */
    public static final String TABLE_NAME = "tb_my_party";

    public static final String COLUMN_ACTIVITY_ID = "activityId";
    public static final String COLUMN_START_DATE = "startDate";
    public static final String COLUMN_ACTIVITY_DETAIL = "activityDetail";
    public static final String COLUMN_FEE_TYPE_ID = "feeTypeId";
    public static final String COLUMN_ORGANIZER_ID = "organizerId";
    public static final String COLUMN_ACTIVITY_ADDRESS = "activityAddress";
    public static final String COLUMN_ACTIVITY_SUBJECT = "activitySubject";
    public static final String COLUMN_HISTORY_FLAG = "historyFlag";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_USER_ID = "userId";

    /**
     * Builds a fresh array on each call, so a caller that modifies it does not affect later
     * callers; the order matches the constant declarations.
     */
    public static String[] getAllColumn() {
        return new String[] {
                COLUMN_ACTIVITY_ID,
                COLUMN_START_DATE,
                COLUMN_ACTIVITY_DETAIL,
                COLUMN_FEE_TYPE_ID,
                COLUMN_ORGANIZER_ID,
                COLUMN_ACTIVITY_ADDRESS,
                COLUMN_ACTIVITY_SUBJECT,
                COLUMN_HISTORY_FLAG,
                COLUMN_DAY,
                COLUMN_TIME,
                COLUMN_USER_ID
        };
    }
    /**
     * Each stored field below pairs with one COLUMN_ constant and is written by toContentValues
     * and restored by getFromDBObj.
     */
    private long activityId;// 活动Id
    private long startDate;// 活动开始时间
    private String activityDetail;// 活动说明
    private long feeTypeId;// 费用类型ID
    private long organizerId;// 组织者
    private String activityAddress;// 活动地址
    private String activitySubject;// 活动主题
    private boolean historyFlag;// 是否历史
    private String day;// 活动日期
    private String time;// 活动时间
    private String userId;// 用户ID
    /**
     * Not persisted: toContentValues skips it and getFromDBObj leaves it untouched, so it stays
     * true unless setShowTop changes it.
     */
    boolean isShowTop = true;

    /**
     * Long fields are boxed and stored as numbers, while null Strings are put as null column
     * values rather than skipped.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ACTIVITY_ID, activityId);
        cv.put(COLUMN_START_DATE, startDate);
        cv.put(COLUMN_ACTIVITY_DETAIL, activityDetail);
        cv.put(COLUMN_FEE_TYPE_ID, feeTypeId);
        cv.put(COLUMN_ORGANIZER_ID, organizerId);
        cv.put(COLUMN_ACTIVITY_ADDRESS, activityAddress);
        cv.put(COLUMN_ACTIVITY_SUBJECT, activitySubject);
        // Stored through the Boolean overload of ContentValues.put, unlike the String read in
        // getFromDBObj.
        cv.put(COLUMN_HISTORY_FLAG, historyFlag);
        cv.put(COLUMN_DAY, day);
        cv.put(COLUMN_TIME, time);
        cv.put(COLUMN_USER_ID, userId);
        return cv;
    }

    /**
     * Overwrites fields in place from a row map. Each numeric key must hold a String that parses
     * as a long, for example "42" gives 42L; a missing key passes null to Long.parseLong and
     * throws NumberFormatException, and a non-String value throws ClassCastException.
     */
    public void getFromDBObj(Map<String, Object> cv) {
        activityId = Long.parseLong((String) cv.get(COLUMN_ACTIVITY_ID));
        startDate = Long.parseLong((String) cv.get(COLUMN_START_DATE));
        activityDetail = (String) cv.get(COLUMN_ACTIVITY_DETAIL);
        feeTypeId = Long.parseLong((String) cv.get(COLUMN_FEE_TYPE_ID));
        organizerId = Long.parseLong((String) cv.get(COLUMN_ORGANIZER_ID));
        activityAddress = (String) cv.get(COLUMN_ACTIVITY_ADDRESS);
        activitySubject = (String) cv.get(COLUMN_ACTIVITY_SUBJECT);
        // Only the exact String "true" sets the flag; any other value, including a missing key,
        // leaves it false.
        historyFlag = "true".equals((String) cv.get(COLUMN_HISTORY_FLAG));
        day = (String) cv.get(COLUMN_DAY);
        time = (String) cv.get(COLUMN_TIME);
        userId = (String) cv.get(COLUMN_USER_ID);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(String activityDetail) {
        this.activityDetail = activityDetail;
    }

    public long getFeeTypeId() {
        return feeTypeId;
    }

    public void setFeeTypeId(long feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public long getOrganizerId() {
        return organizerId;
    }

    public void setOrganizerId(long organizerId) {
        this.organizerId = organizerId;
    }

    public String getActivityAddress() {
        return activityAddress;
    }

    public void setActivityAddress(String activityAddress) {
        this.activityAddress = activityAddress;
    }

    public String getActivitySubject() {
        return activitySubject;
    }

    public void setActivitySubject(String activitySubject) {
        this.activitySubject = activitySubject;
    }

    public boolean isHistoryFlag() {
        return historyFlag;
    }

    public void setHistoryFlag(boolean historyFlag) {
        this.historyFlag = historyFlag;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isShowTop() {
        return isShowTop;
    }

    public void setShowTop(boolean isShowTop) {
        this.isShowTop = isShowTop;
    }

}
