/*
 * Holds the editable fields of an existing party, as in the JSON sample above. It compares two
 * copies field by field to tell whether an edit changed anything.
 */
package com.brasavia.closer.module.party;

import java.io.Serializable;

/**
 * 对应修改聚会实体类的JOSN数据
 * 
 * <pre>
 * 
 * {
 * "activityId": "1", 
 * "organizerId":"organizer01",
 * "startDate":"2014-07-02",
 * "activitySubject":"主题",
 * "activityAddress":"上海市浦东新区",
 * "activityDetail":"活动描述",
 * "feeTypeId":"AA", 
 * }
 * </pre>
 * 
 */
public class ModifyActivityEntity implements Serializable {

	/**
	 * 活动ID
	 */
	private String activityId;
	/**
	 * 活动主题
	 */
	private String activitySubject;
	/**
	 * 活动时间
	 */
	private String startDate;
	/**
	 * 活动地址
	 */
	private String activityAddress;
	/**
	 * 费用
	 */
	private String feeTypeId;
	/**
	 * 活动描述
	 */
	private String activityDetail;
	/**
	 * 组织者ID
	 */
	private String organizerId;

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

	public String getActivityDetail() {
		return activityDetail;
	}

	public void setActivityDetail(String activityDetail) {
		this.activityDetail = activityDetail;
	}

	public String getOrganizerId() {
		return organizerId;
	}

	public void setOrganizerId(String organizerId) {
		this.organizerId = organizerId;
	}

	/**
	 * 比较所有字段是否与原有数据一致
	 * 
	 * @param object
	 * @return 
	 *         true不改变原有数据，false改变原有数据
	 */
	@Override
	public boolean equals(Object object) {
		// The cast has no type check, so the argument must be a ModifyActivityEntity. Each
		// comparison calls equals on this object's field, so all seven fields here must be
		// non-null; a null field on the other side simply compares unequal. The && chain stops at
		// the first difference: two copies that differ only in startDate pass the first six checks
		// and return false at the last.
		ModifyActivityEntity activityEntity = (ModifyActivityEntity) object;
		return this.activityId.equals(activityEntity.getActivityId())
				&& this.activityDetail.equals(activityEntity
						.getActivityDetail())
				&& this.activityAddress.equals(activityEntity
						.getActivityAddress())
				&& this.activitySubject.equals(activityEntity
						.getActivitySubject())
				&& this.feeTypeId.equals(activityEntity.getFeeTypeId())
				&& this.organizerId.equals(activityEntity.getOrganizerId())
				&& this.startDate.equals(activityEntity.getStartDate());
	}

}
