/*
 * Holds one row of tb_dynamic_about_me as a plain bean, with the table and column names kept as
 * public static strings beside it. getAllColumn and toContentValues list the same 38 columns in
 * the same order. A column added to one must therefore be added to the other and given a field, a
 * getter and setter, and a toString entry. The tb_id key, held in tbId, is in neither list, so a
 * row built from toContentValues carries no tb_id value. Every other field is a String, whatever
 * the column stores.
 */
package com.brasavia.closer.module.dynamic;

import android.content.ContentValues;

public class DynamicPushEntity {

	/**
	 * The constants are static but not final, so assigning one at runtime changes the name that
	 * every later getAllColumn and toContentValues call uses.
	 */
	public static String TABLE_NAME = "tb_dynamic_about_me";
	public static String TABLE_ID = "tb_id";
	public static String COLUMN_USER_ID = "user_id";
	public static String COLUMN_ID = "id";
	public static String COLUMN_TYPE = "type";
	
	public static String COLUMN_TOPIC_ID = "topic_id";
	public static String COLUMN_TOPIC_IMAGE = "topic_image";
	public static String COLUMN_TOPIC_CONTENT = "topic_content";
	public static String COLUMN_SYSTEM_TIME = "system_time";
	public static String COLUMN_CID = "cid";
	
	public static String COLUMN_COMMENTER_ID = "commenter_id";
	public static String COLUMN_COMMENTER_HEAD_URL = "commenter_head_url";
	public static String COLUMN_COMMENTER_NAME = "commenter_name";
	
	public static String COLUMN_COMMENT_ID = "comment_id";
	public static String COLUMN_COMMENT_CONTENT = "comment_content";
	public static String COLUMN_LAST_COMMENT_ID = "last_comment_id";
	
	public static String COLUMN_LAST_REPLY_ID = "last_reply_id";
	public static String COLUMN_LAST_REPLY_NAME = "last_reply_name";
	public static String COLUMN_LAST_REPLIED_ID = "last_replied_id";
	public static String COLUMN_LAST_REPLIED_NAME = "last_replied_name";
	public static String COLUMN_LAST_REPLY_CONTENT = "last_reply_content";
	
	public static String COLUMN_LAST_CID = "last_cid";
	
	public static String COLUMN_REPLY_HEAD_URL = "reply_head_url";
	public static String COLUMN_REPLY_ID = "reply_id";
	public static String COLUMN_REPLY_NAME = "reply_name";
	public static String COLUMN_REPLIED_ID = "replied_id";
	public static String COLUMN_REPLIED_NAME = "replied_name";
	public static String COLUMN_REPLY_CONTENT = "reply_content";
	
	public static String COLUMN_PRAISER_HEAD_URL = "praiser_head_url";
	public static String COLUMN_PRAISER_ID = "praiser_id";
	public static String COLUMN_PRAISER_NAME = "praiser_name";

	public static String COLUMN_ACTIVITY_ID = "activity_id";
	public static String COLUMN_ACTIVITY_SUBJECT = "activity_subject";
	public static String COLUMN_ACTIVITY_ADDRESS = "activity_address";
	
	public static String COLUMN_INVITER_ID = "inviter_id";
	public static String COLUMN_MEMBER_NAME = "member_name";
	/**
	 * Unlike the snake_case names around it, this column name is camelCase, and this exact
	 * spelling is what both column lists use.
	 */
	public static String COLUMN_HEAD_URL = "headUrl";
	
	public static String COLUMN_FEE_TYPE_ID = "fee_type_id";
	public static String COLUMN_GROUP_CHAT_ID = "group_chat_id";
	
	public static String COLUMN_START_DATE = "start_date";

	
	
	/**
	 * Defaults to 0 until set, and toString then prints it as tbId=0.
	 */
	private int tbId;
	/**
	 * Each remaining field is a String, ids and times included, and maps one to one onto a column
	 * name declared above.
	 */
	private String userId;
	private String id;
	private String type;
	
	private String topicId;
	private String topicImage;
	private String topicContent;
	/**
	 * Kept as text; no parsing or format check happens in this class.
	 */
	private String systemTime;
	/**
	 * Stored in the cid column.
	 */
	private String cId;

	
	/**
	 * The commenter, reply and praiser groups each pair an id with a display name and a head URL,
	 * so the row itself holds those values, not only ids.
	 */
	private String commenterId;
	private String commenterHeadUrl;
	private String commenterName;
	
	private String commentId;
	private String commentContent;
	private String lastCommentId;

	
	/**
	 * The lastReply and lastReplied fields parallel the reply and replied fields below, and each
	 * group has its own set of columns.
	 */
	private String lastReplyId;
	private String lastReplyName;
	private String lastRepliedId;
	private String lastRepliedName;
	private String lastReplyContent;

	
	/**
	 * Stored in last_cid.
	 */
	private String lastcId;


	private String replyHeadUrl;
	private String replyId;
	private String replyName;
	private String repliedId;
	private String repliedName;
	private String replyContent;

	
	private String praiserHeadUrl;
	private String praiserId;
	private String praiserName;

	
	/**
	 * The activity id, subject and address are stored as text. inviterId, memberName and headUrl
	 * follow them in the same column order.
	 */
	private String activityId;
	private String activitySubject;
	private String activityAddress;
	
	private String inviterId;
	private String memberName;
	private String headUrl;
	
	/**
	 * Stored as text in fee_type_id and group_chat_id; no conversion to numbers happens here.
	 */
	private String feeTypeId;
	private String groupChatId;
	
	private String startDate;

	/**
	 * Builds a new array of the 38 names on each call, so a caller may alter the returned array
	 * without affecting later calls. Because tb_id is absent, a query using this array as its
	 * projection returns no key column.
	 */
	public static String[] getAllColumn(){
		String[] allColumn = new String[]{COLUMN_USER_ID,COLUMN_ID,COLUMN_TYPE,
				COLUMN_TOPIC_ID,COLUMN_TOPIC_IMAGE,COLUMN_TOPIC_CONTENT,COLUMN_SYSTEM_TIME,COLUMN_CID,
				COLUMN_COMMENTER_ID,COLUMN_COMMENTER_HEAD_URL,COLUMN_COMMENTER_NAME,COLUMN_COMMENT_ID,COLUMN_COMMENT_CONTENT,
				COLUMN_LAST_COMMENT_ID,COLUMN_LAST_REPLY_ID,COLUMN_LAST_REPLY_NAME,COLUMN_LAST_REPLIED_ID,COLUMN_LAST_REPLIED_NAME,
				COLUMN_LAST_REPLY_CONTENT,COLUMN_LAST_CID,COLUMN_REPLY_HEAD_URL,COLUMN_REPLY_ID,COLUMN_REPLY_NAME,
				COLUMN_REPLIED_ID,COLUMN_REPLIED_NAME,COLUMN_REPLY_CONTENT,COLUMN_PRAISER_HEAD_URL,COLUMN_PRAISER_ID,
				COLUMN_PRAISER_NAME,COLUMN_ACTIVITY_ID,COLUMN_ACTIVITY_SUBJECT,COLUMN_ACTIVITY_ADDRESS,COLUMN_INVITER_ID,
				COLUMN_MEMBER_NAME,COLUMN_HEAD_URL,COLUMN_FEE_TYPE_ID,COLUMN_GROUP_CHAT_ID,COLUMN_START_DATE};
		// The array is not cached in a field.
		return allColumn;
	}
	
	/**
	 * Copies each String field under its column name. A null field is put as a null value rather
	 * than skipped, so an insert or update with this map writes NULL into that column. An update
	 * through this map leaves tb_id as it was.
	 */
	public ContentValues   toContentValues(){
		
		ContentValues cv  = new ContentValues();
		// ContentValues is keyed by name, so put order has no effect. Keeping it in step with
		// getAllColumn makes a missing column easy to spot.
		cv.put(COLUMN_USER_ID, this.userId);
		cv.put(COLUMN_ID, this.id);
		cv.put(COLUMN_TYPE, this.type);
		cv.put(COLUMN_TOPIC_ID, this.topicId);
		cv.put(COLUMN_TOPIC_IMAGE, this.topicImage);
		cv.put(COLUMN_TOPIC_CONTENT, this.topicContent);
		cv.put(COLUMN_SYSTEM_TIME, this.systemTime);
		cv.put(COLUMN_CID, this.cId);
		cv.put(COLUMN_COMMENTER_ID, this.commenterId);
		cv.put(COLUMN_COMMENTER_HEAD_URL, this.commenterHeadUrl);
		cv.put(COLUMN_COMMENTER_NAME, this.commenterName);
		cv.put(COLUMN_COMMENT_ID, this.commentId);
		cv.put(COLUMN_COMMENT_CONTENT, this.commentContent);
		cv.put(COLUMN_LAST_COMMENT_ID, this.lastCommentId);
		cv.put(COLUMN_LAST_REPLY_ID, this.lastReplyId);
		cv.put(COLUMN_LAST_REPLY_NAME, this.lastReplyName);
		cv.put(COLUMN_LAST_REPLIED_ID, this.lastRepliedId);
		cv.put(COLUMN_LAST_REPLIED_NAME, this.lastRepliedName);
		cv.put(COLUMN_LAST_REPLY_CONTENT, this.lastReplyContent);
		cv.put(COLUMN_LAST_CID, this.lastcId);
		cv.put(COLUMN_REPLY_HEAD_URL, this.replyHeadUrl);
		cv.put(COLUMN_REPLY_ID, this.replyId);
		cv.put(COLUMN_REPLY_NAME, this.replyName);
		cv.put(COLUMN_REPLIED_ID, this.repliedId);
		cv.put(COLUMN_REPLIED_NAME, this.repliedName);
		cv.put(COLUMN_REPLY_CONTENT, this.replyContent);
		cv.put(COLUMN_PRAISER_HEAD_URL, this.praiserHeadUrl);
		cv.put(COLUMN_PRAISER_ID, this.praiserId);
		cv.put(COLUMN_PRAISER_NAME, this.praiserName);
		cv.put(COLUMN_ACTIVITY_ID, this.activityId);
		cv.put(COLUMN_ACTIVITY_SUBJECT, this.activitySubject);
		cv.put(COLUMN_ACTIVITY_ADDRESS, this.activityAddress);
		cv.put(COLUMN_INVITER_ID, this.inviterId);
		cv.put(COLUMN_MEMBER_NAME, this.memberName);
		cv.put(COLUMN_HEAD_URL, this.headUrl);
		cv.put(COLUMN_FEE_TYPE_ID, this.feeTypeId);
		cv.put(COLUMN_GROUP_CHAT_ID, this.groupChatId);
		cv.put(COLUMN_START_DATE, this.startDate);

		// Each call returns a new map holding references to the current immutable Strings, so
		// later setter calls do not change a map already returned.
		return cv;
	}

	/**
	 * Lists every field, tbId included, in declaration order; null fields print as null.
	 */
	@Override
	public String toString() {
		return "DynamicPushEntity [tbId=" + tbId + ", userId=" + userId
				+ ", id=" + id + ", type=" + type + ", topicId=" + topicId
				+ ", topicImage=" + topicImage + ", topicContent="
				+ topicContent + ", systemTime=" + systemTime + ", cId=" + cId
				+ ", commenterId=" + commenterId + ", commenterHeadUrl="
				+ commenterHeadUrl + ", commenterName=" + commenterName
				+ ", commentId=" + commentId + ", commentContent="
				+ commentContent + ", lastCommentId=" + lastCommentId
				+ ", lastReplyId=" + lastReplyId + ", lastReplyName="
				+ lastReplyName + ", lastRepliedId=" + lastRepliedId
				+ ", lastRepliedName=" + lastRepliedName + ", lastReplyContent="
				+ lastReplyContent + ", lastcId=" + lastcId
				+ ", replyHeadUrl=" + replyHeadUrl + ", replyId=" + replyId
				+ ", replyName=" + replyName + ", repliedId=" + repliedId
				+ ", repliedName=" + repliedName + ", replyContent="
				+ replyContent + ", praiserHeadUrl=" + praiserHeadUrl
				+ ", praiserId=" + praiserId + ", praiserName=" + praiserName
				+ ", activityId=" + activityId + ", activitySubject="
				+ activitySubject + ", activityAddress=" + activityAddress
				+ ", inviterId=" + inviterId + ", memberName=" + memberName
				+ ", headUrl=" + headUrl + ", feeTypeId=" + feeTypeId
				+ ", groupChatId=" + groupChatId + ", startDate=" + startDate
				+ "]";
	}

	/**
	 * The accessors below only read or assign their field; none validates, trims or converts a
	 * value.
	 */
	public int getTbId() {
		return tbId;
	}

	public void setTbId(int tbId) {
		this.tbId = tbId;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getId() {
		return id;
	}

	/**
	 * id is separate from tbId and is written to the id column by toContentValues.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	/**
	 * type is stored as a String, and this class defines no set of allowed values.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(String topicImage) {
		this.topicImage = topicImage;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	/**
	 * Both accessors keep the lower-case c of cId in their names, so a caller must write getcId
	 * and setcId, not getCId.
	 */
	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getCommenterId() {
		return commenterId;
	}

	public void setCommenterId(String commenterId) {
		this.commenterId = commenterId;
	}

	public String getCommenterHeadUrl() {
		return commenterHeadUrl;
	}

	public void setCommenterHeadUrl(String commenterHeadUrl) {
		this.commenterHeadUrl = commenterHeadUrl;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getLastCommentId() {
		return lastCommentId;
	}

	public void setLastCommentId(String lastCommentId) {
		this.lastCommentId = lastCommentId;
	}

	public String getLastReplyId() {
		return lastReplyId;
	}

	public void setLastReplyId(String lastReplyId) {
		this.lastReplyId = lastReplyId;
	}

	public String getLastReplyName() {
		return lastReplyName;
	}

	public void setLastReplyName(String lastReplyName) {
		this.lastReplyName = lastReplyName;
	}

	public String getLastRepliedId() {
		return lastRepliedId;
	}

	public void setLastRepliedId(String lastRepliedId) {
		this.lastRepliedId = lastRepliedId;
	}

	public String getLastRepliedName() {
		return lastRepliedName;
	}

	public void setLastRepliedName(String lastRepliedName) {
		this.lastRepliedName = lastRepliedName;
	}

	public String getLastReplyContent() {
		return lastReplyContent;
	}

	public void setLastReplyContent(String lastReplyContent) {
		this.lastReplyContent = lastReplyContent;
	}

	/**
	 * Follows the same spelling as getcId; the value maps to last_cid.
	 */
	public String getLastcId() {
		return lastcId;
	}

	public void setLastcId(String lastcId) {
		this.lastcId = lastcId;
	}

	public String getReplyHeadUrl() {
		return replyHeadUrl;
	}

	public void setReplyHeadUrl(String replyHeadUrl) {
		this.replyHeadUrl = replyHeadUrl;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getRepliedId() {
		return repliedId;
	}

	public void setRepliedId(String repliedId) {
		this.repliedId = repliedId;
	}

	public String getRepliedName() {
		return repliedName;
	}

	public void setRepliedName(String repliedName) {
		this.repliedName = repliedName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getPraiserHeadUrl() {
		return praiserHeadUrl;
	}

	public void setPraiserHeadUrl(String praiserHeadUrl) {
		this.praiserHeadUrl = praiserHeadUrl;
	}

	public String getPraiserId() {
		return praiserId;
	}

	public void setPraiserId(String praiserId) {
		this.praiserId = praiserId;
	}

	public String getPraiserName() {
		return praiserName;
	}

	public void setPraiserName(String praiserName) {
		this.praiserName = praiserName;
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

	public String getActivityAddress() {
		return activityAddress;
	}

	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}

	public String getInviterId() {
		return inviterId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Returns the value written to the headUrl column, the one column name here containing an
	 * upper-case letter.
	 */
	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getFeeTypeId() {
		return feeTypeId;
	}

	public void setFeeTypeId(String feeTypeId) {
		this.feeTypeId = feeTypeId;
	}

	public String getGroupChatId() {
		return groupChatId;
	}

	public void setGroupChatId(String groupChatId) {
		this.groupChatId = groupChatId;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * Stored in start_date, the last column that both getAllColumn and toContentValues emit. Like
	 * systemTime, it is kept as unparsed text.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
}
