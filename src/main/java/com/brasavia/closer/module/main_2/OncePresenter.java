/*
 * Builds friend lists for the current user from tb_one_degrees_friends with raw SQL, opening
 * closer.db through DbUtils.create on each call. Each query joins ordered subselects with union
 * all so that groups come out one after another, then copies cursor columns into new
 * OnceAFriendEntity objects by column name. Status 5 forms its own group, placed after the others.
 * Failures are printed and the list built so far is returned, so an error yields a partial or
 * empty list rather than an exception.
 */
package com.brasavia.closer.module.main_2;

import android.content.Context;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class OncePresenter {

	private Context mContext;

	public OncePresenter(Context context) {
		mContext = context;
	}

	/**
	 * Within each of the three groups, rows are ordered by fmark descending, then area_code
	 * descending. For status 2 the groups are status 2, then statuses other than 2 and 5, then
	 * status 5. When status is 5, status-5 rows match both the first and the third select, so each
	 * of them appears twice.
	 */
	public List<OnceAFriendEntity> getOnceAFriendByStatus(int status, int pageNum, int pageSize) {
		List<OnceAFriendEntity> onceAFriendList = new ArrayList<OnceAFriendEntity>();
		Cursor cursor = null;
		// A new DbUtils is created on every call instead of being held in a field, as the other
		// presenters do.
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			// Friends with the given status first, then all others except busy ones, busy friends last
			String sql1 = "select * from " + OnceAFriendEntity.TB_NAME + " where " + OnceAFriendEntity.COLUMN_USER_ID
					+ "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "=" + status + " order by "
					+ OnceAFriendEntity.COLUMN_FMARK + " desc, " + OnceAFriendEntity.COLUMN_AREA_CODE + " desc";
			String sql2 = "select * from " + OnceAFriendEntity.TB_NAME + " where " + OnceAFriendEntity.COLUMN_USER_ID
					+ "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "<>" + status + " and "
					+ OnceAFriendEntity.COLUMN_STATUS + "<>5 order by " + OnceAFriendEntity.COLUMN_FMARK + " desc, "
					+ OnceAFriendEntity.COLUMN_AREA_CODE + " desc";
			String sql3 = "select * from " + OnceAFriendEntity.TB_NAME + " where " + OnceAFriendEntity.COLUMN_USER_ID
					+ "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "=5 order by "
					+ OnceAFriendEntity.COLUMN_FMARK + " desc, " + OnceAFriendEntity.COLUMN_AREA_CODE + " desc";
			// Each ordered select is wrapped as a subquery so that its order by applies inside its
			// group rather than to the whole union.
			String sql = "select * from (" + sql1 + ")a union all select * from (" + sql2 + ")b union all select * from ("+sql3+")c";
			cursor = dbUtils.execQuery(sql);
			// Only these eleven columns are copied; fmark, sortKey and firstLetter stay at their
			// defaults in the returned entities.
			while (cursor.moveToNext()) {
				OnceAFriendEntity entity = new OnceAFriendEntity();
				entity.setId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_ID)));
				entity.setUserId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_USER_ID)));
				entity.setFriendId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_FRIEND_ID)));
				entity.setStatus(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_STATUS)));
				entity.setName(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_NAME)));
				entity.setMark(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_MARK)));
				entity.setRemark(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_REMARK)));
				entity.setMarkNum(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_MARK_NUM)));
				entity.setHeadUrl(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_HEAD_URL)));
				entity.setAreaCode(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_AREA_CODE)));
				entity.setAreaName(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_AREA_NAME)));
				onceAFriendList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return onceAFriendList;
	}

	/**
	 * Returns non-busy rows ordered by fmark and then area_code, both descending, followed by
	 * status-5 rows. The status-5 select has no order by, so those rows come in whatever order
	 * SQLite returns them. Only DbException is caught here.
	 */
	public List<OnceAFriendEntity> getOnceAFriendUnorder() {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		List<OnceAFriendEntity> onceAFriendList = new ArrayList<OnceAFriendEntity>(0);
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			String sql1 = "select * from " + OnceAFriendEntity.TB_NAME + " where " + OnceAFriendEntity.COLUMN_USER_ID
					+ "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "<>5 order by " + OnceAFriendEntity.COLUMN_FMARK + " desc, " + OnceAFriendEntity.COLUMN_AREA_CODE + " desc";
			String sql2 = "select * from " + OnceAFriendEntity.TB_NAME + " where " + OnceAFriendEntity.COLUMN_USER_ID
					+ "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "=5";
			String sql = "select * from (" + sql1 + ")a union all select * from (" + sql2 + ")b";

			Cursor cursor = dbUtils.execQuery(sql);
			while (cursor.moveToNext()) {
				OnceAFriendEntity entity = new OnceAFriendEntity();
				entity.setId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_ID)));
				entity.setUserId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_USER_ID)));
				entity.setFriendId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_FRIEND_ID)));
				entity.setStatus(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_STATUS)));
				entity.setName(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_NAME)));
				entity.setMark(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_MARK)));
				entity.setRemark(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_REMARK)));
				entity.setMarkNum(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_MARK_NUM)));
				entity.setHeadUrl(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_HEAD_URL)));
				entity.setAreaCode(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_AREA_CODE)));
				entity.setAreaName(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_AREA_NAME)));
				onceAFriendList.add(entity);
			}
			cursor.close();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return onceAFriendList;
	}

	/**
	 * Synchronized on this presenter, so two calls on the same instance run one at a time. Only
	 * friend_id, head_url, status, name and remark are selected and copied; all other fields stay
	 * at defaults. The chosen status comes first, then every other status, 5 included, sorted by
	 * status ascending. For status 3 the order is 3, then 1, 2, 4, 5, with each group sorted by
	 * fmark and then area_code descending.
	 */
	public synchronized List<OnceAFriendEntity> getOnceAFriendByStatus(int status) {
		List<OnceAFriendEntity> onceAFriendList = new ArrayList<OnceAFriendEntity>();
		Cursor cursor = null;
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			String columns = OnceAFriendEntity.COLUMN_FRIEND_ID + "," + OnceAFriendEntity.COLUMN_HEAD_URL + ","
					+ OnceAFriendEntity.COLUMN_STATUS + "," + OnceAFriendEntity.COLUMN_NAME + ","
					+ OnceAFriendEntity.COLUMN_REMARK;
			String sql1 = "select " + columns + " from " + OnceAFriendEntity.TB_NAME + " where "
					+ OnceAFriendEntity.COLUMN_USER_ID + "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "="
					+ status + " order by " + OnceAFriendEntity.COLUMN_FMARK + " desc, "
					+ OnceAFriendEntity.COLUMN_AREA_CODE + " desc";
			String sql2 = "select " + columns + " from " + OnceAFriendEntity.TB_NAME + " where "
					+ OnceAFriendEntity.COLUMN_USER_ID + "=" + userId + " and " + OnceAFriendEntity.COLUMN_STATUS + "<>"
					+ status + " order by " + OnceAFriendEntity.COLUMN_STATUS + ", " + OnceAFriendEntity.COLUMN_FMARK
					+ " desc, " + OnceAFriendEntity.COLUMN_AREA_CODE + " desc";
			String sql = "select * from (" + sql1 + ")a union all select * from (" + sql2 + ")b";
			cursor = dbUtils.execQuery(sql);
			while (cursor.moveToNext()) {
				OnceAFriendEntity entity = new OnceAFriendEntity();
				entity.setFriendId(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_FRIEND_ID)));
				entity.setStatus(cursor.getInt(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_STATUS)));
				entity.setName(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_NAME)));
				entity.setHeadUrl(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_HEAD_URL)));
				entity.setRemark(cursor.getString(cursor.getColumnIndex(OnceAFriendEntity.COLUMN_REMARK)));
				onceAFriendList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return onceAFriendList;
	}
}
