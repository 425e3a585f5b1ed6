/*
 * Maps rows of tb_one_degrees_friends, adding remark, fmark, sort key and first letter to the
 * shared friend fields. Its two static helpers look up a row by friend_id and by the user_id of
 * the account loaded from MSPreferenceManager. They turn a missing row or a DbException into a
 * default result instead of throwing.
 */
package com.brasavia.closer.module.main_2;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

@Table(name = OnceAFriendEntity.TB_NAME)
public class OnceAFriendEntity extends BasicFriendEntity {

	public static final String TB_NAME = "tb_one_degrees_friends";

	public static final String COLUMN_REMARK = "remark";
	public static final String COLUMN_FMARK = "fmark";
	public static final String COLUMN_SORT_KEY = "sort_key";
	public static final String COLUMN_FIRST_LETTER = "first_letter";

	@Column(column = COLUMN_REMARK)
	private String remark;

	@Column(column = COLUMN_FMARK)
	private int fmark;

	@Column(column = COLUMN_SORT_KEY)
	private String sortKey;

	@Column(column = COLUMN_FIRST_LETTER)
	private String firstLetter;

	@Override
	public String toString() {
		// super.toString resolves to Object.toString, because BasicFriendEntity does not override
		// it, so the text ends with the class name and hash.
		return "OnceAFriendEntity [fmark=" + fmark + ", sortKey=" + sortKey + ", firstLetter=" + firstLetter
				+ ", getId()=" + getId() + ", getUserId()=" + getUserId() + ", getStatus()=" + getStatus()
				+ ", getName()=" + getName() + ", getFriendId()=" + getFriendId() + ", getMark()=" + getMark()
				+ ", getMarkNum()=" + getMarkNum() + ", getHeadUrl()=" + getHeadUrl() + ", getAreaCode()="
				+ getAreaCode() + ", getAreaName()=" + getAreaName() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

	/**
	 * Falls back to name when remark is null or empty; a remark of "" shows the name, while a
	 * remark holding only a space is returned as it is.
	 */
	public String getDisPlayName() {
		return (remark == null || "".equals(remark)) ? getName() : remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getFmark() {
		return fmark;
	}

	public void setFmark(int fmark) {
		this.fmark = fmark;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * Returns true when any row matches both the friend and the current user; a DbException is
	 * printed and reads as false.
	 */
	public static boolean getIsOneFriendByFriendId(DbUtils dbUtils, long friendId) {
		boolean isOneFriend = false;
		try {
			OnceAFriendEntity entity = dbUtils.findFirst(Selector.from(OnceAFriendEntity.class)
					.where(BasicFriendEntity.COLUMN_FRIEND_ID, "=", friendId)
					.and(BasicFriendEntity.COLUMN_USER_ID, "=", MSPreferenceManager.loadUserAccount().getUserId()));
			if (entity != null) {
				isOneFriend = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isOneFriend;
	}

	/**
	 * Returns null when no row matches, when the query fails, and when the matching row's remark
	 * is null, so callers cannot tell these cases apart.
	 */
	public static String getRemark(DbUtils dbUtils, long friendId) {
		String remark = null;
		try {
			OnceAFriendEntity entity = dbUtils.findFirst(Selector.from(OnceAFriendEntity.class)
					.where(BasicFriendEntity.COLUMN_FRIEND_ID, "=", friendId)
					.and(BasicFriendEntity.COLUMN_USER_ID, "=", MSPreferenceManager.loadUserAccount().getUserId()));
			if (entity != null) {
				remark = entity.getRemark();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return remark;
	}

}
