/*
 * Maps one row of tb_phone_addr_book to an object and back. getFromDBObj fills the fields from a
 * column-keyed map, toContentValues turns them back into columns for writes, and getAllColumn
 * gives the projection. compareTo orders entries by the first character of firstLetter and puts
 * '*' entries last, so Collections.sort groups a list by that letter. getHeadUrlByPhone is a
 * static lookup by phone number and owning user.
 */
package com.brasavia.closer.module.addrbook;

import android.content.ContentValues;

import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;

import java.io.Serializable;
import java.util.Map;

public class PhoneAddrBookEntity implements Comparable<PhoneAddrBookEntity> ,Serializable{
	public static String TABLE_NAME = "tb_phone_addr_book";
	public static String COLUMN_FRIEND_ID = "friendId";
	public static String COLUMN_USER_ID = "userId";
	public static String COLUMN_USER_STATUS = "userStatus";
	public static String COLUMN_USER_STATUS_ORDER = "userStatusOrder";
	public static String COLUMN_PHONE_NUM = "phoneNumber";
	public static String COLUMN_PHONE_ADDRESS = "phoneAddressName";
	public static String COLUMN_FRIEND_NAME = "friendName";
	public static String COLUMN_HEAD_URL = "headUrl";
	public static String COLUMN_FIRST_LETTER = "firstLetter";
	public static String COLUMN_SORT_KEY = "sortKey";
	
	private String friendId;
	private String userId;
	private String userStatus;
	private String phoneNumber;
	private String phoneAddressName;
	private String friendName;
	private String userStatusOrder;
	private String headUrl;
	private String firstLetter;
	private String sortKey;
	
	// additional
	private boolean isSelected;
	
	
	public static String[] getAllColumn(){
		String[] columns = new String[]{
			    COLUMN_FRIEND_ID,
			    COLUMN_USER_ID,
			    COLUMN_USER_STATUS,
				COLUMN_PHONE_NUM,
				COLUMN_PHONE_ADDRESS,
				COLUMN_FRIEND_NAME,
				COLUMN_USER_STATUS_ORDER,
				COLUMN_HEAD_URL,
				COLUMN_FIRST_LETTER,
				COLUMN_SORT_KEY
		};
		return columns;
	}

	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_FRIEND_ID, friendId);
		cv.put(COLUMN_USER_ID, userId);
		cv.put(COLUMN_USER_STATUS, userStatus);
		cv.put(COLUMN_PHONE_NUM, phoneNumber);
		cv.put(COLUMN_PHONE_ADDRESS, phoneAddressName);
		cv.put(COLUMN_FRIEND_NAME, friendName);
		cv.put(COLUMN_USER_STATUS_ORDER, userStatusOrder);
		cv.put(COLUMN_HEAD_URL, headUrl);
		cv.put(COLUMN_FIRST_LETTER, getFirstLetter());
		cv.put(COLUMN_SORT_KEY, getSortKey());
		return cv;
	}
	
	/**
	 * Each value is cast to String, so a map holding another type under one of these keys throws
	 * ClassCastException. A key that is absent leaves its field null.
	 */
	public void getFromDBObj(Map map){
		friendId = (String) map.get(COLUMN_FRIEND_ID);
		userId = (String) map.get(COLUMN_USER_ID);
		userStatus = (String) map.get(COLUMN_USER_STATUS);
		phoneNumber = (String) map.get(COLUMN_PHONE_NUM);
		phoneAddressName = (String) map.get(COLUMN_PHONE_ADDRESS);
		friendName = (String) map.get(COLUMN_FRIEND_NAME);
		userStatusOrder = (String) map.get(COLUMN_USER_STATUS_ORDER);
		headUrl = (String) map.get(COLUMN_HEAD_URL);
		setFirstLetter((String) map.get(COLUMN_FIRST_LETTER));
		setSortKey((String) map.get(COLUMN_SORT_KEY));
	}
	

	@Override
	public String toString() {
		return "PhoneAddrBookEntity [isSelected=" + isSelected
				+ ", friendId=" + friendId + ", userId=" + userId
				+ ", userStatus=" + userStatus + ", userStatusOrder="
				+ userStatusOrder + ", phoneNumber=" + phoneNumber
				+ ", phoneAddressName=" + phoneAddressName + ", friendName="
				+ friendName + ", headUrl=" + headUrl +
				", firstLetter=" + getFirstLetter() + ", sortKey=" + getSortKey() + "]";
	}

	/**
	 * Returns the head URL of the row whose phone number and user id both match. Both values pass
	 * through escapeSql before being quoted, so an input such as 13'5 becomes the literal '13''5'
	 * and the quote stays part of the value.
	 */
	public static String getHeadUrlByPhone(String phoneNum,String loginUser){
		Map<String, String> result =null;
		String sql = "select * from " + TABLE_NAME + " where " + COLUMN_PHONE_NUM + "='" + escapeSql(phoneNum)
				+ "' and " + COLUMN_USER_ID + "='" + escapeSql(loginUser) + "'";

		try {
			result = DBHelper.rawQueryMap(sql);
		} catch (DBException e) {
			e.printStackTrace();
		}
		return result.get(COLUMN_HEAD_URL);
	}

	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneAddressName() {
		return phoneAddressName;
	}

	public void setPhoneAddressName(String phoneAddressName) {
		this.phoneAddressName = phoneAddressName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getUserStatusOrder() {
		return userStatusOrder;
	}

	public void setUserStatusOrder(String userStatusOrder) {
		this.userStatusOrder = userStatusOrder;
	}
    
	/**
	 * firstLetter must be non-null and non-empty on both sides, because charAt(0) is read. Worked
	 * example: '*' against 'B' returns 1, so '*' sorts last; 'A' against 'C' returns 65 - 67 = -2,
	 * so A comes first. Only the first character is compared, so two entries that both start with
	 * 'A' compare equal and keep their input order under Collections.sort, which is stable.
	 */
	@Override
	public int compareTo(PhoneAddrBookEntity another) {
		 if(getFirstLetter().charAt(0)=='*'){
			 return another.getFirstLetter().charAt(0)=='*' ? 0 : 1;
		 }else if(another.getFirstLetter().charAt(0)=='*'){
			 return -1;
		 }else{
			 return getFirstLetter().charAt(0) - another.getFirstLetter().charAt(0);
		 }
		 
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
