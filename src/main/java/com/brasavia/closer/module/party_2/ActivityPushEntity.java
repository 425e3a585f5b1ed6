/*
 * Records one party push message, stored by xUtils DbUtils in tb_activity_push, with each
 * annotated field mapped to the column named by a constant. The type field holds a push-kind
 * string such as invite, update, accept or remind, or one of the joined and invalid variants.
 * activityType picks an icon through getTypeResId, and isRead marks whether the message was seen.
 * The column names are public constants so that code issuing queries can use the same strings.
 * ActivityPushPresenter removes records of this class from the database.
 */
package com.brasavia.closer.module.party_2;

import com.brasavia.closer.R;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 *<p> 
 * 活动推送的实体
 */
@Table(name = ActivityPushEntity.TB_NAME)
public class ActivityPushEntity implements Serializable{
	
	public static final String TB_NAME = "tb_activity_push";
	
	public static final int ACTIVITY_TYPE_EAT = 1;// 聚餐
	public static final int ACTIVITY_TYPE_SING = 2;// ktv
	public static final int ACTIVITY_TYPE_PLAY_BALL = 3;// 球类

	public static final int ACTIVITY_TYPE_PLAY_CARD = 4;// 休闲娱乐
	
	/**
	 * These are ints here, while ActivityEntity holds the same values 0 and 1 as longs. The int
	 * form matches the feeTypeId field below.
	 */
	public static final int PAY_MY_TREAT = 0;// 我请客
	public static final int PAY_AA = 1;// AA制
	
	/**
	 * These are the values meant for the type field, which is persisted as plain text.
	 */
	public static final String TYPE_INVITE = "invite";//活动邀请
	public static final String TYPE_UPDATE = "update";//活动更改
	public static final String TYPE_ACCEPT = "accept";//接受活动
	
	public static final String TYPE_REMIND = "remind";//活动提醒
	/**
	 * The stored type column holds whatever string was set, so comparisons against these values
	 * succeed only when the spelling matches exactly as written here.
	 */
	public static final String TYPE_JOINED_OF_INVITE = "joinedOfInvite";
	public static final String TYPE_INVILID_OF_INVITE = "invilidOfInvite";
	public static final String TYPE_JOINED_OF_REMIND = "joinedOfRemind";
	public static final String TYPE_INVILID_OF_REMIND = "invilidOfRemind";
	
	public static final String COLUMN_ACTIVITY_ID = "activity_id";
	public static final String COLUMN_GROUP_CHAT_ID = "group_chat_id";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_START_DATA = "start_date";
	public static final String COLUMN_SYSTEM_TIME = "system_time";
	/**
	 * Unlike the other columns, these three names are camelCase strings, and they are used exactly
	 * as written as column names.
	 */
	public static final String COLUMN_MEMBER_ID = "memberId";
	public static final String COLUMN_MEMBER_NAME = "memberName";
	public static final String COLUMN_MEMBER_HEAD_URL = "memberHeadUrl";
	
	public static final String COLUMN_FEE_TYPE_ID = "fee_type_id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_ACTIVITY_TYPE = "activity_type";
	public static final String COLUMN_ACTIVITY_ADDRESS = "activity_address";
	public static final String COLUMN_ACTIVITY_SUBJECT = "activity_subject";
	public static final String COLUMN_IS_READ = "is_read";
	
	private int id;//索引id
	
	@Column(column = COLUMN_ACTIVITY_ID)
	private long activityId;
	
	@Column(column = COLUMN_GROUP_CHAT_ID)
	private long groupChatId;
	
	@Column(column = COLUMN_USER_ID)
	private long userId;
	
	/**
	 * The start date is held as a long here, while ActivityEntity keeps it as a String.
	 */
	@Column(column = COLUMN_START_DATA)
	private long startDate;
	
	@Column(column = COLUMN_SYSTEM_TIME)
	private long systemTime;
	
	@Column(column = COLUMN_MEMBER_ID)
	private long memberId;
	
	@Column(column = COLUMN_MEMBER_NAME)
	private String memberName;
	
	@Column(column = COLUMN_MEMBER_HEAD_URL)
	private String memberHeadUrl;
	
	/**
	 * This holds PAY_MY_TREAT or PAY_AA; nothing in the setter enforces that.
	 */
	@Column(column = COLUMN_FEE_TYPE_ID)
	private int feeTypeId;
	
	@Column(column = COLUMN_TYPE)
	private String type;
	
	@Column(column = COLUMN_ACTIVITY_TYPE)
	private int activityType;
	
	@Column(column = COLUMN_ACTIVITY_ADDRESS)
	private String activityAddress;
	
	@Column(column = COLUMN_ACTIVITY_SUBJECT)
	private String activitySubject;
	
	/**
	 * This is persisted as a boolean column. Its accessors are named isRead and setRead.
	 */
	@Column(column = COLUMN_IS_READ)
	private boolean isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Maps activityType to its selected-state drawable. For example, 2 gives ic_sing_l_selected.
	 * Any value outside 1 to 4, including 0 from a field that was never set, returns -1, so
	 * callers must check for it before using the result as a resource id.
	 */
	public int getTypeResId(){
		int typeId = -1;
		switch (activityType) {
		case ACTIVITY_TYPE_EAT:
			typeId = R.drawable.ic_dinner_l_selected;
			break;
		case ACTIVITY_TYPE_SING:
			typeId = R.drawable.ic_sing_l_selected;
			break;
		case ACTIVITY_TYPE_PLAY_BALL:
			typeId = R.drawable.ic_play_badminton_l_selected;
			break;
		case ACTIVITY_TYPE_PLAY_CARD:
			typeId = R.drawable.ic_play_card_l_selected;
			break;
		}
		return typeId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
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

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public long getGroupChatId() {
		return groupChatId;
	}

	public void setGroupChatId(long groupChatId) {
		this.groupChatId = groupChatId;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public void setMemberHeadUrl(String memberHeadUrl) {
		this.memberHeadUrl = memberHeadUrl;
	}

	public int getFeeTypeId() {
		return feeTypeId;
	}

	public void setFeeTypeId(int feeTypeId) {
		this.feeTypeId = feeTypeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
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

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	
	
}
