/*
 * Holds one locally stored party membership row and converts it to and from the tb_activity_detail
 * table. toContentValues builds the values for a write, keyed by the COLUMN_ constants.
 * getFromDBObj fills the fields back from a row map keyed by the same constants, so each constant
 * is the only link between a field and its column. state and exitState are stored as text: the
 * push handler writes "true" for both on insert, and later sets exitState to "false" by group id
 * when the member is removed.
 */
package com.brasavia.closer.module.party;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Map;

/**
 * 对应聚会实体类
 */
public class ActivityDetailEntity implements Serializable {

	/**
	 * The table name and column keys below are read by both toContentValues and getFromDBObj, so
	 * renaming a key changes the column that both directions use.
	 */
	public static String TABLE_NAME = "tb_activity_detail";

	public static String COLUMN_OWNER = "owner";
	public static String COLUMN_GROUP_ID = "groupId";
	public static String COLUMN_ACTIVITY_ID = "activityId";
	public static String COLUMN_ACTIVITY_SUBJECT = "activitySubject";
	public static String COLUMN_START_DATE = "startDate";
	public static String COLUMN_ACTIVITY_DETAIL = "activityDetail";
	public static String COLUMN_ACTIIVTY_ADDRESS = "activityAddress";
	public static String COLUMN_FEETYPE_ID = "feeTypeId";
	public static String COLUMN_STATE = "state";
	public static String COLUMN_USER_ID = "userId";
	public static String COLUMN_INVITER_ID = "inviterId";// 邀请人ID
	public static String COLUMN_EXIT_STATE = "exitState";// false:被人踢出了该群
	public static String COLUMN_PRIMARY_ID = "primaryId";
	public static String COLUMN_MEMBER_NAME = "memberName";// 成员名字
	/**
	 * The key is the all lower-case "headurl" while the field is headUrl; the table uses the key,
	 * not the field name.
	 */
	public static String COLUMN_HEAD_URL = "headurl";

	private String owner;
	private String groupId;
	private String activityId;
	private String activitySubject;
	private String startDate;
	private String activityDetail;
	private String activityAddress;
	private String feeTypeId;
	private String state;
	private String userId;
	private String inviterId;// 邀请人ID
	private String exitState;// false:被人踢出了该群
	/**
	 * The push handler fills this with the current time in milliseconds as text, e.g.
	 * "1404280000000".
	 */
	private String primaryId;// 主键ID
	private String memberName;// 成员名字
	private String headUrl;// 头像地址

	/**
	 * Copies every field into a fresh ContentValues, null fields included, so a write through
	 * these values also overwrites existing columns with null. Each key must name an existing
	 * column of the table.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_GROUP_ID, this.groupId);
		cv.put(COLUMN_OWNER, this.owner);
		cv.put(COLUMN_ACTIVITY_ID, this.activityId);
		cv.put(COLUMN_ACTIVITY_SUBJECT, this.activitySubject);
		cv.put(COLUMN_START_DATE, this.startDate);
		cv.put(COLUMN_ACTIVITY_DETAIL, this.activityDetail);
		cv.put(COLUMN_ACTIIVTY_ADDRESS, this.activityAddress);
		cv.put(COLUMN_FEETYPE_ID, this.feeTypeId);
		cv.put(COLUMN_STATE, this.state);
		cv.put(COLUMN_USER_ID, this.userId);
		cv.put(COLUMN_INVITER_ID, this.getInviterId());
		cv.put(COLUMN_EXIT_STATE, this.getExitState());
		cv.put(COLUMN_PRIMARY_ID, this.getPrimaryId());
		cv.put(COLUMN_MEMBER_NAME, this.getMemberName());
		cv.put(COLUMN_HEAD_URL, this.getHeadUrl());
		return cv;
	}

	/**
	 * Reverse of toContentValues: reads each column key from the row map and casts the value to
	 * String. A key absent from the map leaves its field null, and a value of any other type makes
	 * the cast throw ClassCastException, so the map must hold only text values. Every field is
	 * overwritten, never merged with what the object held before.
	 */
	public void getFromDBObj(Map<String, Object> data) {
		this.owner = (String) data.get(COLUMN_OWNER);
		this.groupId = (String) data.get(COLUMN_GROUP_ID);
		this.activityId = (String) data.get(COLUMN_ACTIVITY_ID);
		this.activitySubject = (String) data.get(COLUMN_ACTIVITY_SUBJECT);
		this.startDate = (String) data.get(COLUMN_START_DATE);
		this.activityDetail = (String) data.get(COLUMN_ACTIVITY_DETAIL);
		this.activityAddress = (String) data.get(COLUMN_ACTIIVTY_ADDRESS);
		this.feeTypeId = (String) data.get(COLUMN_FEETYPE_ID);
		this.state = (String) data.get(COLUMN_STATE);
		this.userId = (String) data.get(COLUMN_USER_ID);
		this.setInviterId((String) data.get(COLUMN_INVITER_ID));
		this.setExitState((String) data.get(COLUMN_EXIT_STATE));
		this.setPrimaryId((String) data.get(COLUMN_PRIMARY_ID));
		this.setMemberName((String) data.get(COLUMN_MEMBER_NAME));
		this.setHeadUrl((String) data.get(COLUMN_HEAD_URL));
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivitySubject() {
		return activitySubject;
	}

	public void setActivitySubject(String activitySubject) {
		this.activitySubject = activitySubject;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getActivityDetail() {
		return activityDetail;
	}

	public void setActivityDetail(String activityDetail) {
		this.activityDetail = activityDetail;
	}

	public String getActivityAddress() {
		return activityAddress;
	}

	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}

	public String getFeeTypeId() {
		return feeTypeId;
	}

	public void setFeeTypeId(String feeTypeId) {
		this.feeTypeId = feeTypeId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInviterId() {
		return inviterId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public String getExitState() {
		return exitState;
	}

	public void setExitState(String exitState) {
		this.exitState = exitState;
	}

	public String getPrimaryId() {
		return primaryId;
	}

	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
