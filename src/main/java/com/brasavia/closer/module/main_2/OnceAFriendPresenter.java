/*
 * Reads and writes one-degree friend rows in closer.db through a DbUtils opened once in the
 * constructor. Each statement is scoped to the user_id of the account loaded at call time plus a
 * friend_id. DbExceptions are printed and swallowed, so callers see no error.
 */
package com.brasavia.closer.module.main_2;

import android.content.Context;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class OnceAFriendPresenter {

	private DbUtils mDbUtils;
	private Context mContext;

	public OnceAFriendPresenter(Context context) {
		mContext = context;
		mDbUtils = DbUtils.create(context, "closer.db");
	}

	/**
	 * Writes only mark_num and mark, taking their values from the passed entity; the entity's
	 * other fields are ignored.
	 */
	public void markFriend(OnceAFriendEntity entity) {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		String[] updateColumnNames = new String[] { OnceAFriendEntity.COLUMN_MARK_NUM,
				OnceAFriendEntity.COLUMN_MARK };
		try {
			mDbUtils.update(
					entity,
					WhereBuilder.b(OnceAFriendEntity.COLUMN_USER_ID, "=", userId)
							.and(OnceAFriendEntity.COLUMN_FRIEND_ID, "=", entity.getFriendId()), updateColumnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no row matches or the query throws.
	 */
	public OnceAFriendEntity getByFriendId(long friendId) {
		OnceAFriendEntity onceAFriendEntity = null;
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		try {
			onceAFriendEntity = mDbUtils.findFirst(Selector.from(OnceAFriendEntity.class)
					.where(BasicFriendEntity.COLUMN_USER_ID, "=", userId)
					.and(BasicFriendEntity.COLUMN_FRIEND_ID, "=", friendId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return onceAFriendEntity;
	}

	/**
	 * columns names the fields copied from entity; the row to change is chosen by
	 * entity.getFriendId(), so that value must be set.
	 */
	public void updateEntity(OnceAFriendEntity entity, String... columns) {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		try {
			mDbUtils.update(
					entity,
					WhereBuilder.b(BasicFriendEntity.COLUMN_FRIEND_ID, "=", entity.getFriendId()).and(
							BasicFriendEntity.COLUMN_USER_ID, "=", userId), columns);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
