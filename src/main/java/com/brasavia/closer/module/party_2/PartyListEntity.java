/*
 * Holds one party from a server list of parties or pushed parties. It keeps ids, start and create
 * times as longs, address, subject, type as a String, cover url, a count, group chat id, and the
 * organizer's name and head url. Every field is a plain property with a getter and setter.
 * toString formats only startDate as a date-time string through DateUtils, prints the other fields
 * raw, and leaves out organizerName and organizerHeadUrl.
 */
package com.brasavia.closer.module.party_2;

import com.brasavia.closer.utils.DateUtils;

/**
 * 聚会列表/已推送的服务端返回的json中每个对象转化的实体类.
 */
public class PartyListEntity {
	
    private long activityId;
    /**
     * toString passes this to DateUtils.getLongTime with the pattern yyyy-MM-dd HH:mm:ss, whereas
     * createDate is printed as its raw number.
     */
    private long startDate;
    private String activityDetail;
    private long feeTypeId;
    private long organizerId;
    private String activityAddress;
	private String activitySubject;
	/**
	 * The type is a String here, while ActivityEntity and ActivityPushEntity use int codes, so
	 * comparing it with their constants needs a conversion first.
	 */
	private String activityType;
	private String coverUrl;
	private int activityCount;
	private long createDate;
	private long groupChatId;
	/**
	 * organizerName and organizerHeadUrl are not included in toString output.
	 */
	private String organizerName;
	private String organizerHeadUrl;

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

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	
	public long getGroupChatId() {
		return groupChatId;
	}

	public void setGroupChatId(long groupChatId) {
		this.groupChatId = groupChatId;
	}

	public String getOrganizerName() {
		return organizerName;
	}

	public void setOrganizerName(String organizerName) {
		this.organizerName = organizerName;
	}

	public String getOrganizerHeadUrl() {
		return organizerHeadUrl;
	}

	public void setOrganizerHeadUrl(String organizerHeadUrl) {
		this.organizerHeadUrl = organizerHeadUrl;
	}

	@Override
	public String toString() {
		// Separators alternate between two spaces, three spaces and one space, so this output is
		// meant for logging rather than parsing. For example, activityId 7 prints as activityId=7
		// followed by two spaces and then the formatted start date.
		return "activityId=" + activityId + "  startDate=" + DateUtils.getLongTime(startDate, "yyyy-MM-dd HH:mm:ss")+ "  activityDetail=" + activityDetail + "  feeTypeId=" + feeTypeId
				+ "  organizerId=" + organizerId + "   activityAddress=" + activityAddress + "  activitySubject="
				+ activitySubject + "   activityType=" + activityType + "  coverUrl=" + coverUrl +" activityCount=" + activityCount +" createDate=" + createDate +" groupChatId=" + groupChatId;
	}
}
