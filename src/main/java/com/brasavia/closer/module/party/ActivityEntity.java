/*
 * Carries the fields sent when publishing a new party, as in the JSON sample above. It is a plain
 * serializable holder with accessors and a toString for logging.
 */
package com.brasavia.closer.module.party;

import java.io.Serializable;

/**
 * 聚会实体类,针对发布聚会
 * 
 <pre>
  {
	"activitySubject":"主题",
	"startDate":"2014-07-02",
	"activityDetail":"活动描述",
	"activityAddress":"上海市浦东新区",
	"feeTypeId":"AA",
	"friendIds":["6733","6911","4458"],
	"goldNum":"10",
	"groupChatId":"934876"
}
</pre>
 */
public class ActivityEntity implements Serializable{

	/**
	 * Lists every field, including friendIds as its raw text, so a logged entity shows exactly the
	 * values it holds.
	 */
	@Override
	public String toString() {
		return "ActivityEntity [activitySubject=" + activitySubject
				+ ", startDate=" + startDate + ", activityDetail="
				+ activityDetail + ", activityAddress=" + activityAddress
				+ ", feeTypeId=" + feeTypeId + ", friendIds=" + friendIds
				+ ", goldNum=" + goldNum + ", groupChatId=" + groupChatId + "]";
	}
	/**
	 * 参与方式
	 */
	private String feeTypeId;
	/**
	 * 活动主题
	 */
	private String activitySubject;
	/**
	 * 活动时间
	 */
	private String startDate;
	/**
	 * 活动描述
	 */
	private String activityDetail;
	/**
	 * 活动地址(前面加上邀请人的所在地联)
	 */
	private String activityAddress;
	/**
	 * 邀请小伙伴ID列表 如：["6733","6911","4458"]
	 */
	private String friendIds;
	/**
	 * 聚币个数
	 */
	private String goldNum;
	/**
	 * 群聊天组ID
	 */
	private String groupChatId;
	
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
	/**
	 * Returns the raw array text, e.g. ["6733","6911","4458"], not a parsed list; callers build
	 * and parse that text themselves.
	 */
	public String getFriendIds() {
		return friendIds;
	}
	public void setFriendIds(String friendIds) {
		this.friendIds = friendIds;
	}
	/**
	 * The count is kept as text, e.g. "10", so no numeric range is checked here.
	 */
	public String getGoldNum() {
		return goldNum;
	}
	public void setGoldNum(String goldNum) {
		this.goldNum = goldNum;
	}
	public String getGroupChatId() {
		return groupChatId;
	}
	public void setGroupChatId(String groupChatId) {
		this.groupChatId = groupChatId;
	}

}
