/*
 * Maps an index contact to and from the local table tb_index_contact and holds it as a plain bean.
 * toContentValues writes the eight column constants and getFromDBObj reads the same eight keys, so
 * a round trip restores every field except isSelected, which is never stored. getAllColumn returns
 * those eight names in the same order. The phoneNum column is backed by the field username, and
 * friendName by the field name.
 */
package com.brasavia.closer.module.index;

import android.content.ContentValues;

import java.util.Map;

public class IndexContactEntity {
	
	public static String TABLE_NAME = "tb_index_contact";	

	public static String COLUMN_FRIEND_ID = "friendId";
	public static String COLUMN_FRIEND_NAME = "friendName";
	public static String COLUMN_PHONE_NUM = "phoneNum";
	public static String COLUMN_HEAD_URL = "headUrl";	
	public static String COLUMN_GOLD = "gold";
	public static String COLUMN_BORED_SCORE = "boredScore";
	public static String COLUMN_PAGE_NUM = "pageNum";	
	public static String COLUMN_CONTACT_TYPE = "contactType";

	private String friendId;
	private String name;
	private String username;
	private String headUrl;
	private String gold;
	private String boredScore;
	private String pageNum;
	private String contactType;
	/**
	 * Only in memory, for UI selection state: it is neither written by toContentValues nor read by
	 * getFromDBObj, though toString prints it.
	 */
	private boolean isSelected;

	/**
	 * Builds a new array on each call, in the same order toContentValues writes the columns, so it
	 * can serve as a query projection for this table.
	 */
	public static String[] getAllColumn() {
		return new String[] {COLUMN_FRIEND_ID,
				COLUMN_FRIEND_NAME,
				COLUMN_PHONE_NUM,
				COLUMN_HEAD_URL,	
				COLUMN_GOLD,
				COLUMN_BORED_SCORE,
				COLUMN_PAGE_NUM,	
				COLUMN_CONTACT_TYPE };
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_FRIEND_ID, friendId);
		cv.put(COLUMN_FRIEND_NAME, name);
		cv.put(COLUMN_PHONE_NUM, username);
		cv.put(COLUMN_HEAD_URL, headUrl);
		cv.put(COLUMN_GOLD, gold);
		cv.put(COLUMN_BORED_SCORE, boredScore);
		cv.put(COLUMN_PAGE_NUM, pageNum);
		cv.put(COLUMN_CONTACT_TYPE, contactType);

		return cv;
	}

	/**
	 * Overwrites all eight stored fields from the map and leaves isSelected untouched. A missing
	 * key sets its field to null, and a value that is not a String throws ClassCastException.
	 */
	public void getFromDBObj(Map<String, Object> map) {
		friendId = (String) map.get(COLUMN_FRIEND_ID);
		name = (String) map.get(COLUMN_FRIEND_NAME);
		username = (String) map.get(COLUMN_PHONE_NUM);
		headUrl = (String) map.get(COLUMN_HEAD_URL);
		gold = (String) map.get(COLUMN_GOLD);
		boredScore = (String) map.get(COLUMN_BORED_SCORE);
		pageNum = (String) map.get(COLUMN_PAGE_NUM);
		contactType = (String) map.get(COLUMN_CONTACT_TYPE);
	}

	@Override
	public String toString() {
		return "IndexContactEntity [friendId=" + friendId + ", name=" + name
				+ ", username=" + username + ", headUrl=" + headUrl + ", gold="
				+ gold + ", boredScore=" + boredScore + ", isSelected="
				+ isSelected + ", pageNum=" + pageNum + ", contactType="
				+ contactType + "]";
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return name;
	}

	public void setFriendName(String friendName) {
		this.name = friendName;
	}

	/**
	 * Reads the username field, which is the value stored under the phoneNum column.
	 */
	public String getPhoneNum() {
		return username;
	}

	public void setPhoneNum(String phoneNum) {
		this.username = phoneNum;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getBoredScore() {
		return boredScore;
	}

	public void setBoredScore(String boredScore) {
		this.boredScore = boredScore;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
