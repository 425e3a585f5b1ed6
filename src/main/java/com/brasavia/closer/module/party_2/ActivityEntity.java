/*
 * A serializable holder for the fields of a party being created. Subject, start date and address
 * are strings, friend ids and phone numbers are each a single string, and it also keeps the fee
 * type, group chat id, party type and an image string. Type codes run from 1 to 4, and the payment
 * codes are 0 and 1 as longs. toString prints every field.
 */
package com.brasavia.closer.module.party_2;

import java.io.Serializable;

/**
 *<p> 
 * 聚会活动的实体.
 */
public class ActivityEntity implements Serializable{
	
	/**
	 * 各种聚会类型
	 */
	public static final int TYPE_EAT = 1;
	/**
	 * These codes have the same values that ActivityPushEntity.getTypeResId maps to drawables.
	 */
	public static final int TYPE_SING = 2;
	public static final int TYPE_PLAY_BALL = 3;
	public static final int TYPE_PLAY_CARD = 4;
	/**
	 * 各种支付方式
	 */
	public static final long PAY_MY_TREAT = 0L;//我请客
	/**
	 * These are long so they can be assigned straight to feeTypeId; no setter checks that the
	 * value is one of them.
	 */
	public static final long PAY_AA = 1L;//AA制

	private String activitySubject;
	private String startDate;
	private String activityAddress;
	private long feeTypeId;
	/**
	 * All friend ids sit in one String here, unlike the String[] that addInviter takes.
	 */
	private String friendIds;
	private long groupChatId;
	private String phoneNumbers;
	/**
	 * This is meant to hold one of the TYPE_ codes, but setActivityType accepts any int.
	 */
	private int activityType;
	private String image;

	@Override
	public String toString() {
		return "ActivityEntity [activitySubject=" + activitySubject
				+ ", startDate=" + startDate + ", activityAddress="
				+ activityAddress + ", feeTypeId=" + feeTypeId + ", friendIds="
				+ friendIds + ", groupChatId=" + groupChatId + ", phoneNumbers="
				+ phoneNumbers + ", activityType=" + activityType + ", image="
				+ image + "]";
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
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public long getFeeTypeId() {
		return feeTypeId;
	}
	public void setFeeTypeId(long feeTypeId) {
		this.feeTypeId = feeTypeId;
	}
	public String getFriendIds() {
		return friendIds;
	}
	public void setFriendIds(String friendIds) {
		this.friendIds = friendIds;
	}
	public long getGroupChatId() {
		return groupChatId;
	}
	public void setGroupChatId(long groupChatId) {
		this.groupChatId = groupChatId;
	}
	public String getPhoneNumbers() {
		return phoneNumbers;
	}
	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
	public int getActivityType() {
		return activityType;
	}
	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	
	
}
