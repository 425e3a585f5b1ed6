/*
 * Reads and writes the local activity detail table; nearly every query and update is scoped to the
 * logged-in account's user id from MSPreferenceManager. Reads build SQL text, pass it to
 * DBHelper.rawQuery and turn each returned row map into an ActivityDetailEntity through
 * getFromDBObj. Writes go through DBHelper.insert, update and delete with bound arguments. A
 * DBException is caught and printed, and the method then falls back to a default: false, 0, null
 * or an empty list. transfer joins these steps: it converts a server bean and inserts it only when
 * isDelete finds no row for that group.
 */
package com.brasavia.closer.module.party;

import android.content.ContentValues;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartyApi {

	/**
	 * Builds a quoted SQL string literal by doubling single quotes, so O'Hara becomes 'O''Hara'. A
	 * null value becomes the bare keyword NULL, and because "column = NULL" is never true in SQL,
	 * a null id makes the surrounding query match no rows.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

	/**获取全部聚会列表
	 * @return
	 */
	public static List<ActivityDetailEntity> getGroupList(String tag){
		// 转义单引号，避免搜索词破坏 SQL 语句
		String escapedTag = tag == null ? null : tag.replace("'", "''");
		// The tag is wrapped in % on both sides, so any subject that contains it matches. Only
		// quotes are escaped, so % and _ in the tag still act as LIKE wildcards. A null tag is
		// concatenated as the text null. Rows come back newest first by primary id.
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID+" = "+MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_ACTIVITY_SUBJECT + " like '%" + escapedTag + "%' "
						+ " order by "+ActivityDetailEntity.COLUMN_PRIMARY_ID+" desc";
		ActivityDetailEntity entity = null;
		List<ActivityDetailEntity> activityDetailEntities = new ArrayList<ActivityDetailEntity>();
		try {
			// If rawQuery throws, the loop never runs and the empty list is returned, so callers
			// cannot tell a failed query from a search with no matches.
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);

			for (HashMap<String, Object> obj : array) {
				entity = new ActivityDetailEntity();
				entity.getFromDBObj(obj);
				activityDetailEntities.add(entity);
			}

		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return activityDetailEntities;
	}
	/**获取聚会列表
	 * @return
	 */
	public static List<ActivityDetailEntity> getListNoOut(String tag){
		// 转义单引号，避免搜索词破坏 SQL 语句
		String escapedTag = tag == null ? null : tag.replace("'", "''");
		// Builds exactly the same query as getGroupList, so both methods return the same rows for
		// the same tag.
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID+" = "+MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_ACTIVITY_SUBJECT + " like '%" + escapedTag + "%' "
						+ " order by "+ActivityDetailEntity.COLUMN_PRIMARY_ID+" desc";
		ActivityDetailEntity entity = null;
		List<ActivityDetailEntity> activityDetailEntities = new ArrayList<ActivityDetailEntity>();
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);

			for (HashMap<String, Object> obj : array) {
				entity = new ActivityDetailEntity();
				entity.getFromDBObj(obj);
				activityDetailEntities.add(entity);
			}

		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return activityDetailEntities;
	}
	/**查询该群组中指定邀请人的记录是否存在
	 * @return
	 */
	public static boolean isExist(String groupId,String inviterId){
		// Returns true when the current user has at least one row with this group and inviter. It
		// returns false both when there are no rows and when the query fails.
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId)+" and "
						+ ActivityDetailEntity.COLUMN_INVITER_ID + " = " +sqlLiteral(inviterId);

		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			if (array.size() > 0) {
				return true;
			}else{
				return false;
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns true when the current user has any row for the group, whatever its inviter or state.
	 * transfer relies on this check so that it does not insert a second row for the same group.
	 */
	public static boolean isDelete(String groupId){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId);

		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			if (array.size() > 0) {
				return true;
			}else{
				return false;
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return false;
	}
	/**
	 * Selects this user's rows in the group whose state column holds the text 'false'. It returns
	 * null, not an empty list, when nothing matches or the query fails, so callers must check for
	 * null.
	 */
	public static List<ActivityDetailEntity> isExistState(String groupId ){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId) +" and "
				+ ActivityDetailEntity.COLUMN_STATE+" = 'false'";
		List<HashMap<String, Object>> array;
		try {
			array = DBHelper.rawQuery(sql);
			List<ActivityDetailEntity> activityDetailEntity=new ArrayList<ActivityDetailEntity>();
			if(array.size()>0){
				for (int i = 0; i < array.size(); i++) {
					ActivityDetailEntity detailEntity= new ActivityDetailEntity();
					detailEntity.getFromDBObj(array.get(i));
					activityDetailEntity.add(detailEntity);
				}
				return activityDetailEntity;
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Works like isExistState but requires both state and exit state to hold the text 'true'. It
	 * has the same contract: null when there are no rows or the query fails.
	 */
	public static List<ActivityDetailEntity> isExist(String groupId ){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId)+" and "
				+ ActivityDetailEntity.COLUMN_STATE+" = 'true' and "
				+ ActivityDetailEntity.COLUMN_EXIT_STATE+" = 'true'";
		List<HashMap<String, Object>> array;
		try {
			array = DBHelper.rawQuery(sql);
			List<ActivityDetailEntity> activityDetailEntity=new ArrayList<ActivityDetailEntity>();
			if(array.size()>0){
				for (int i = 0; i < array.size(); i++) {
					ActivityDetailEntity detailEntity= new ActivityDetailEntity();
					detailEntity.getFromDBObj(array.get(i));
					activityDetailEntity.add(detailEntity);
				}
				return activityDetailEntity;
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**查询是否已经存在
	 * @param activityId
	 * @return
	 */
	public static boolean isExistByavtId(String activityId){
		// Keys on the activity id column instead of the group id. It returns true when the current
		// user has at least one row for that activity.
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_ACTIVITY_ID+" = "+sqlLiteral(activityId);
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			if (array.size() > 0) {
				return true;
			}else{
				return false;
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**查询自己是否已经退出当前群组
	 * @param groupId
	 * @param inviterId
	 * @return
	 */
	public static boolean isOut(String groupId,String inviterId){
		// Returns true when a row for this user, group and inviter has exit state 'false'.
		// isOutSize runs the same filter and returns the row count instead.
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId)+" and "
				+ ActivityDetailEntity.COLUMN_INVITER_ID+" = "+sqlLiteral(inviterId)+" and "
				+ ActivityDetailEntity.COLUMN_EXIT_STATE+" = 'false'";
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			if (array.size()>0) {
				return true;
			}else{
				return false;
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return false;
	}
	/**
	 * Uses the isOut filter without the inviter condition and returns the matching rows. It
	 * returns null when there are none or when the query fails.
	 */
	public static List<ActivityDetailEntity> isOutNoInvi(String groupId){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId)+" and "
				+ ActivityDetailEntity.COLUMN_EXIT_STATE+" = 'false'";
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			List<ActivityDetailEntity> activityDetailEntity=new ArrayList<ActivityDetailEntity>();
			if (array.size()>0) {
				for (int i = 0; i < array.size(); i++) {
					ActivityDetailEntity detailEntity= new ActivityDetailEntity();
					detailEntity.getFromDBObj(array.get(i));
					activityDetailEntity.add(detailEntity);
				}
				return activityDetailEntity;
			}else{
				return null;
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the number of rows matched by the isOut filter. The result is 0 both when nothing
	 * matches and when the query throws.
	 */
	public static int isOutSize(String groupId,String inviterId){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId)+" and "
				+ ActivityDetailEntity.COLUMN_INVITER_ID+" = "+sqlLiteral(inviterId)+" and "
				+ ActivityDetailEntity.COLUMN_EXIT_STATE+" = 'false'";
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			return array.size();
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns every row for this user, group and inviter, or null when there are none. Whenever at
	 * least one row is found, the row count is logged.
	 */
	public static List<ActivityDetailEntity> isDelete(String groupId,String inviterId){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID + " = " + MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID+" = "+sqlLiteral(groupId)+" and "
				+ ActivityDetailEntity.COLUMN_INVITER_ID+" = "+sqlLiteral(inviterId);
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);
			List<ActivityDetailEntity> activityDetailEntity=new ArrayList<ActivityDetailEntity>();
			if (array.size() > 0) {
				Logging.v("大于1就是BUG------"+array.size());
				for (int i = 0; i < array.size(); i++) {
					ActivityDetailEntity detailEntity= new ActivityDetailEntity();
					detailEntity.getFromDBObj(array.get(i));
					activityDetailEntity.add(detailEntity);
				}
				return activityDetailEntity;
			}else{
				return null;
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**根据群组ID以及登录的账号查找聚会详情，返回第一条记录
	 * @param groupId
	 * @return
	 */
	public static ActivityDetailEntity getGroupDetail(String groupId){
		// The query has no ORDER BY, so when several rows share the group, the returned row is
		// whichever one the database yields first. The result is null when nothing matches or on
		// error.
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID+" = "+MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_GROUP_ID +" = "+ sqlLiteral(groupId);
		ActivityDetailEntity entity = null;
		List<ActivityDetailEntity> activityDetailEntities = new ArrayList<ActivityDetailEntity>();
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);

			for (HashMap<String, Object> obj : array) {
				entity = new ActivityDetailEntity();
				entity.getFromDBObj(obj);
				activityDetailEntities.add(entity);
			}

		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return activityDetailEntities.size()>0?activityDetailEntities.get(0):null;
	}

	/**
	 * Works the same as getGroupDetail but matches the activity id column, with the argument
	 * quoted through sqlLiteral.
	 */
	public static ActivityDetailEntity getGroupDetailByIs(String is){
		String sql = "select * from " + ActivityDetailEntity.TABLE_NAME + " where "
				+ ActivityDetailEntity.COLUMN_USER_ID+" = "+MSPreferenceManager.loadUserAccount().getUserId()+" and "
				+ ActivityDetailEntity.COLUMN_ACTIVITY_ID +" = "+ sqlLiteral(is);
		ActivityDetailEntity entity = null;
		List<ActivityDetailEntity> activityDetailEntities = new ArrayList<ActivityDetailEntity>();
		try {
			List<HashMap<String, Object>> array = DBHelper.rawQuery(sql);

			for (HashMap<String, Object> obj : array) {
				entity = new ActivityDetailEntity();
				entity.getFromDBObj(obj);
				activityDetailEntities.add(entity);
			}

		} catch (DBException e1) {
			e1.printStackTrace();
		}
		return activityDetailEntities.size()>0?activityDetailEntities.get(0):null;
	}

	/**插入表数据
	 * @param detailEntity
	 * @return
	 */
	public static boolean insertGruop(ActivityDetailEntity detailEntity){
		// Returns false only when DBHelper.insert throws a DBException. The inserted column values
		// come from the entity's toContentValues.
		boolean flag=true;
		try {
			DBHelper.insert(ActivityDetailEntity.TABLE_NAME, detailEntity.toContentValues());
		} catch (DBException e) {
			flag=false;
			e.printStackTrace();
		}
		return flag;
	}
	public static ActivityDetailEntity transfer(ActivityDetailBean activityDetailBean){
		// Copies the bean's fields into a new entity. Exit state, inviter, member name and state
		// are set to empty strings. The primary id is the current time in milliseconds as text,
		// and the user id is taken from the stored account.
		ActivityDetailEntity activityDetailEntity=new ActivityDetailEntity();
		activityDetailEntity.setOwner(activityDetailBean.getOrganizerId());
		activityDetailEntity.setActivityDetail(activityDetailBean.getActivityDetail());
		activityDetailEntity.setActivityId(activityDetailBean.getActivityId());
		activityDetailEntity.setActivitySubject(activityDetailBean.getActivitySubject());
		activityDetailEntity.setExitState("");
		activityDetailEntity.setFeeTypeId(activityDetailBean.getFeeTypeId());
		activityDetailEntity.setGroupId(activityDetailBean.getGroupChatId());
		activityDetailEntity.setInviterId("");
		activityDetailEntity.setMemberName("");
		activityDetailEntity.setPrimaryId(System.currentTimeMillis()+"");
		activityDetailEntity.setStartDate(activityDetailBean.getStartDate());
		activityDetailEntity.setState("");
		activityDetailEntity.setUserId(MSPreferenceManager.loadUserAccount().getUserId()+"");
		activityDetailEntity.setHeadUrl(activityDetailBean.getCoverUrl());
		// Inserts only when the current user has no row for the bean's group chat id. The insert
		// result is not used, and the entity is returned either way, so a caller cannot tell
		// whether a row was written.
		if(!isDelete(activityDetailBean.getGroupChatId())){
			insertGruop(activityDetailEntity);
			Logging.v("插入聚会详情");
		}
		return activityDetailEntity;
	}


	/**更新表数据
	 * @param value
	 * @param activityId
	 * @return
	 */
	public static boolean updateGroup(ContentValues value,String activityId){
		// The ? placeholders let the database bind the values, so no quoting is done here. Only
		// rows whose state holds the text 'false' are changed, and the returned boolean comes from
		// DBHelper.update.
		String whereClause = ActivityDetailEntity.COLUMN_ACTIVITY_ID + "=? and "
				+ ActivityDetailEntity.COLUMN_USER_ID +" =? and "
				+ ActivityDetailEntity.COLUMN_STATE +" =?";
		String[] whereArgs = new String[] {activityId,MSPreferenceManager.loadUserAccount().getUserId()+"","false"};
		return DBHelper.update(ActivityDetailEntity.TABLE_NAME, value, whereClause, whereArgs);
	}

	public static boolean updateGroupByKey(ContentValues value,String key){
		// Matches on the primary id alone, with no user id condition, unlike the other update and
		// delete methods.
		String whereClause = ActivityDetailEntity.COLUMN_PRIMARY_ID + "=? ";
		String[] whereArgs = new String[] {key};
		return DBHelper.update(ActivityDetailEntity.TABLE_NAME, value, whereClause, whereArgs);
	}

	public static boolean updateGroupByIniviteId(ContentValues value,String activityId ,String iniviteId){
		// Requires the activity, the current user and the inviter to all match, and has no state
		// condition, unlike updateGroup.
		String whereClause = ActivityDetailEntity.COLUMN_ACTIVITY_ID + "=? and "
				+ ActivityDetailEntity.COLUMN_USER_ID +" =?  and "
				+ ActivityDetailEntity.COLUMN_INVITER_ID +" =? ";
		String[] whereArgs = new String[] {activityId,MSPreferenceManager.loadUserAccount().getUserId()+"",iniviteId};
		return DBHelper.update(ActivityDetailEntity.TABLE_NAME, value, whereClause, whereArgs);
	}

	public static boolean updateGroupByGroupId(ContentValues value,String groupId){
		// Changes every row the current user has in the group, whatever its activity, inviter or
		// state.
		String whereClause = ActivityDetailEntity.COLUMN_GROUP_ID + "=? and "
				+ ActivityDetailEntity.COLUMN_USER_ID +" =? ";
		String[] whereArgs = new String[] {groupId,MSPreferenceManager.loadUserAccount().getUserId()+""};
		return DBHelper.update(ActivityDetailEntity.TABLE_NAME, value, whereClause, whereArgs);
	}

	/**删除表数据
	 * @param activityId
	 * @return
	 */
	public static boolean deleteGroup(String activityId){
		// Removes all of the current user's rows for the activity, across every group and inviter.
		String whereClause = ActivityDetailEntity.COLUMN_ACTIVITY_ID + "=? and "
				+ ActivityDetailEntity.COLUMN_USER_ID +" =? ";
		String[] whereArgs = new String[] {activityId,MSPreferenceManager.loadUserAccount().getUserId()+""};
		return DBHelper.delete(ActivityDetailEntity.TABLE_NAME, whereClause, whereArgs);
	}

	public static boolean deleteGroupById(String ID){
		// Deletes the row with this primary id, but only when it also belongs to the logged-in
		// user.
		String whereClause = ActivityDetailEntity.COLUMN_PRIMARY_ID + "=? and "
				+ ActivityDetailEntity.COLUMN_USER_ID +" =? ";
		String[] whereArgs = new String[] {ID,MSPreferenceManager.loadUserAccount().getUserId()+""};
		return DBHelper.delete(ActivityDetailEntity.TABLE_NAME, whereClause, whereArgs);
	}

}
