/*
 * Removes two-degree friend rows from closer.db through a DbUtils opened once in the constructor.
 */
package com.brasavia.closer.module.main_2;

import android.content.Context;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class TwoDegressPresenter {

	private Context mContext;
	private DbUtils mDbUtils;
	
	public TwoDegressPresenter(Context context) {
		mContext = context;
		mDbUtils = DbUtils.create(context, "closer.db");
	}
	
	/**
	 * Deletes every row that matches both the current account's user_id and friendId; a
	 * DbException is only printed.
	 */
	public void delete(long friendId) {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		try {
			mDbUtils.delete(TwoDegreesOfFriendEntity.class, WhereBuilder.b(TwoDegreesOfFriendEntity.COLUMN_USER_ID, "=", userId)
			.and(TwoDegreesOfFriendEntity.COLUMN_FRIEND_ID, "=", friendId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
