/*
 * Reads the current user's friend rows from "closer.db" with xUtils DbUtils, opening it through
 * the stored context on each call. Every query filters on the user id loaded from
 * MSPreferenceManager. Database errors are printed, and the list methods return an empty list
 * rather than null.
 */
package com.brasavia.closer.module.friend;

import android.content.Context;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendEntityPresenter {
	
	private Context mContext;
	
	public FriendEntityPresenter(Context context) {
		mContext = context;
	}
	
	public List<FriendEntity> getFriendList() {
		List<FriendEntity> friendList = null;
		Long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			// Sorted ascending by the firstLetter text in SQL, so '*' sorts before letters here,
			// unlike FriendEntity.compareTo, which puts it last.
			friendList = dbUtils.findAll(Selector.from(FriendEntity.class)
					.where(FriendEntity.COLUMN_USER_ID, "=", userId)
					.orderBy(FriendEntity.COLUMN_FIRST_LETTER, false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (friendList == null) {
			friendList = new ArrayList<FriendEntity>();
		}
		return friendList;
	}
	
	/**
	 * key goes into the LIKE pattern unescaped, so any '%' or '_' in it acts as a wildcard.
	 */
	public List<FriendEntity> getFriendListByKey(String key) {
		List<FriendEntity> friendList = null;
		Long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			// Matches key anywhere in the sort key, which holds the shown name (the remark, else
			// the name) and its spellings, so friends without a remark are found by name too.
			friendList = dbUtils.findAll(Selector.from(FriendEntity.class)
													.where(FriendEntity.COLUMN_USER_ID, "=", userId)
													.and(FriendEntity.COLUMN_SORT_KEY, "like", "%"+key+"%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (friendList == null) {
			friendList = new ArrayList<FriendEntity>();
		}
		return friendList;
	}

	/**
	 * 查找所有好友的备注，备注的键是friendId
	 */
	public Map<String, String> getRemark() {
		Map<String, String> idRemarkMap = new HashMap<String, String>();
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			List<DbModel> modelList = dbUtils.findDbModelAll(DbModelSelector.from(FriendEntity.class)
					.select(FriendEntity.COLUMN_FRIEND_ID, FriendEntity.COLUMN_REMARK)
					.where(FriendEntity.COLUMN_USER_ID, "=", userId));
			
			for (DbModel dbModel : modelList) {
				// friendId is read as a long and turned into the string key, and a null remark is
				// stored as a null value. If two rows share a friendId, the later row wins.
				idRemarkMap.put(dbModel.getLong(FriendEntity.COLUMN_FRIEND_ID) + "", dbModel.getString(FriendEntity.COLUMN_REMARK));
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return idRemarkMap;
	}
	
}
