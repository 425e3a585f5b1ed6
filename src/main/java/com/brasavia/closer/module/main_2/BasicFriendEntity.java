/*
 * Defines the shared friend record that xUtils maps to a table row: column-name constants, one
 * field per column, and a static lookup from a status code to a drawable. Subclasses add the table
 * name and extra columns. The presenters use the COLUMN_ constants both in xUtils where clauses
 * and in raw SQL, so renaming a constant changes the queried column everywhere.
 */
package com.brasavia.closer.module.main_2;

import com.brasavia.closer.R;
import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BasicFriendEntity implements Serializable {

	/**
	 * These hold the same five drawables that statusResourceMap pairs with the STATUS_ codes
	 * below.
	 */
	public static final int IMAGE_DINNER = R.drawable.ic_dinner_l_selected;
	public static final int IMAGE_SING = R.drawable.ic_sing_l_selected;
	public static final int IMAGE_PLAY_BALL = R.drawable.ic_play_badminton_l_selected;
	public static final int IMAGE_PLAY_CARD = R.drawable.ic_play_card_l_selected;
	public static final int IMAGE_BUTY = R.drawable.ic_busy_l_selected;

	/**
	 * Codes stored in the status column; the presenters treat 5 as its own group and list those
	 * rows after the others.
	 */
	public static final int STATUS_DINNER = 1;
	public static final int STATUS_SING = 2;
	public static final int STATUS_PLAY_BALL = 3;
	public static final int STATUS_PLAY_CARD = 4;
	public static final int STATUS_BUSY = 5;

	public static final int UNMARK = 0;
	public static final int MARKED = 1;

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_MARK = "mark";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_FRIEND_ID = "friend_id";
	public static final String COLUMN_MARK_NUM = "mark_num";
	public static final String COLUMN_HEAD_URL = "head_url";
	public static final String COLUMN_AREA_CODE = "area_code";
	public static final String COLUMN_AREA_NAME = "area_name";

	/**
	 * Keys are the status code as decimal text, built with "" + code, so every lookup must build
	 * its key the same way.
	 */
	private static Map<String, Integer> statusResourceMap = new HashMap<String, Integer>(5);
	static {
		statusResourceMap.put("" + STATUS_DINNER, R.drawable.ic_dinner_l_selected);
		statusResourceMap.put("" + STATUS_SING, R.drawable.ic_sing_l_selected);
		statusResourceMap.put("" + STATUS_PLAY_BALL, R.drawable.ic_play_badminton_l_selected);
		statusResourceMap.put("" + STATUS_PLAY_CARD, R.drawable.ic_play_card_l_selected);
		statusResourceMap.put("" + STATUS_BUSY, R.drawable.ic_busy_l_selected);
	}

	private int id;

	@Column(column = COLUMN_USER_ID)
	private long userId;

	@Column(column = COLUMN_STATUS)
	private int status;

	@Column(column = COLUMN_NAME)
	private String name;

	@Column(column = COLUMN_FRIEND_ID)
	private long friendId;

	@Column(column = COLUMN_MARK)
	private int mark;

	@Column(column = COLUMN_MARK_NUM)
	private int markNum;

	@Column(column = COLUMN_HEAD_URL)
	private String headUrl;

	@Column(column = COLUMN_AREA_CODE)
	private String areaCode;

	@Column(column = COLUMN_AREA_NAME)
	private String areaName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Looks up the decimal text of status, and falls back to ic_dinner_s when the code has no
	 * entry. For example, 3 becomes "3" and yields ic_play_badminton_l_selected, while 0 becomes
	 * "0", finds nothing and yields ic_dinner_s.
	 */
	public static int getStatusResourceId(int status) {
		return statusResourceMap.get("" + status) == null ? R.drawable.ic_dinner_s
				: statusResourceMap.get("" + status);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getMarkNum() {
		return markNum;
	}

	public void setMarkNum(int markNum) {
		this.markNum = markNum;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
