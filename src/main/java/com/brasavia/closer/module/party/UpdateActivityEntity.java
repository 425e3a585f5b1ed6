/*
 * Holds the editable fields of an existing activity: id, subject, start date, address, fee type id
 * and detail. Each is a String with a plain getter and setter, and no validation or conversion is
 * done.
 */
package com.brasavia.closer.module.party;

/**
 * 聚会修改信息的bean
 */
public class UpdateActivityEntity {
	private String activityId;
	private String activitySubject;
	private String startDate;
	/**
	 * The address has no matching field among those that PartyApi.transfer copies into
	 * ActivityDetailEntity.
	 */
	private String activityAddress;
	private String feeTypeId;
	private String activityDetail;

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

}
