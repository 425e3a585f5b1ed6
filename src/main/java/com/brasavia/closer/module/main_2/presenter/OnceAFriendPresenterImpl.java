/*
 * Once-a-friend presenter that sends a mark request and reports the outcome to the view. It also
 * writes an entity's mark fields back to closer.db and reads the logged-in user's stored
 * once-a-friend rows. Server work is asynchronous through a new listener per call, while database
 * work runs synchronously on the calling thread.
 */
package com.brasavia.closer.module.main_2.presenter;

import android.content.Context;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.avt.IOnceAFriendView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一度通逻辑
 */
public class OnceAFriendPresenterImpl implements IOnceAFriendPresenter {

	private IOnceAFriendView mOnceAFriendView;
	private Context mContext;

	public OnceAFriendPresenterImpl(Context context,
			IOnceAFriendView onceAFriendView) {
		this.mContext = context;
		this.mOnceAFriendView = onceAFriendView;
	}

	/**
	 * 标记好友
	 * 
	 * @param relationId
	 */
	@Override
	public void markFriend(final long relationId) {

		// A fresh listener per call captures the final relationId, so a failure can tell the view
		// which item it was for.
		BasicHttpListener markFriendListener = new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// "data" holds a long friend id; if it cannot be read, the error is only
					// logged and the view gets no callback.
					long friendId = result.getLong("data");
					mOnceAFriendView.onMarkFriendSucceed(friendId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				String errorString = HttpCode.getCodeResString(errCode);
				mOnceAFriendView.onMarkFriendFailure(errCode, errorString,
						relationId);
			}
		};
		Server.markFriend(markFriendListener, relationId);
	}

	@Override
	public void updateMark(OnceAFriendEntity entity) {
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			// The first update writes the "mark" column by the entity's id, and the second writes
			// "mark_num" with an explicit id filter. If the first throws, the second is skipped.
			dbUtils.update(entity, "mark");// 只更新这一个字段

			dbUtils.update(
					entity,
					WhereBuilder.b("id", "=", entity.getId()),
					"mark_num");// 只更新这一个字段
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库获取一度通列表按名字无序排序
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<OnceAFriendEntity> getOnceAFriendUnorder(int pageNum,
			int pageSize) {
		// pageNum and pageSize are not used, so every row for the user is returned.
		List<OnceAFriendEntity> onceAFriendEntityList = new ArrayList<OnceAFriendEntity>();

		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		Cursor cursor = null;
		try {
			long userId = MSPreferenceManager.loadUserAccount().getUserId();

			// Rows are ordered by first_letter, the uppercase letter or "*" set in
			// InitOnceAFriendPresent.
			Selector selector = Selector.from(OnceAFriendEntity.class)
					.where("user_id", "=", userId)
					.orderBy("first_letter", true);
			onceAFriendEntityList = dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// A query that throws leaves the initial empty list, and a null result is replaced here,
		// so the method never returns null.
		if (onceAFriendEntityList == null) {
			onceAFriendEntityList = new ArrayList<OnceAFriendEntity>();
		}
		return onceAFriendEntityList;
	}

}
