/*
 * Reads and updates the current user's party push messages in the local closer.db database through
 * xUtils DbUtils. Every query filters on the user ID loaded from MSPreferenceManager, so a
 * logged-in account must exist before any call. Failures are printed and swallowed: reads fall
 * back to an empty list, and updates leave no effect or return false.
 */
package com.brasavia.closer.module.party_2.presenter;

import android.content.Context;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class JuhuiMessagePresenterl {

	private Context mContext; 
	
	public JuhuiMessagePresenterl(Context context){
		mContext = context; 
	}
	
	public void update(ActivityPushEntity entity,String ...updateColumnNames){
		
		DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
		try {
			// Any DbException is printed and the update is silently skipped.
			dbUtils.update(entity, updateColumnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<ActivityPushEntity> getAll(){
		List<ActivityPushEntity> activityPushList = null;
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
		try {
			// The true flag sorts system_time descending, so the newest messages come first.
			activityPushList  = dbUtils.findAll(Selector.from(ActivityPushEntity.class)
					.where("user_id", "=",userId)
					.orderBy("system_time",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (activityPushList == null) {
			activityPushList = new ArrayList<ActivityPushEntity>();
		}
		return activityPushList;
	}
	
	
	/**
	 * 获取聚会的推送消息列表
	 * @param pageNum 页码，从1开始
	 * @param pageSize 每页数量
	 */
	public List<ActivityPushEntity> getPushMessage( int pageNum,int pageSize){
		List<ActivityPushEntity> activityPushList = null;
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
		try {
			// The offset skips earlier pages: for pageNum 3 and pageSize 20 it skips 40 rows and
			// returns rows 41 to 60.
			activityPushList  = dbUtils.findAll(Selector.from(ActivityPushEntity.class)
					.where("user_id", "=",userId)
					.orderBy("system_time",true)
					.limit(pageSize)
					.offset((pageNum-1)*pageSize));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (activityPushList == null) {
			activityPushList = new ArrayList<ActivityPushEntity>();
		}
		return activityPushList;
	}
	
	
	/**
	 * 修改另一条数据
	 */
	public boolean updateAnotherPush(long chatId,String oldType,String newType){
		boolean isUpdate = false;
		Cursor cursor = null;
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
		try {
			// Both type values are quote-escaped, while chatId and userId are numeric and go in as
			// they are.
			String sql = "update tb_activity_push set type='"+escapeSql(newType)+"'"
					+" where group_chat_id="+chatId
					+" and user_id="+userId
					+" and type='"+escapeSql(oldType)+"'";
			dbUtils.execNonQuery(sql);
			// changes() counts the rows touched by the statement just run, so it must follow
			// execNonQuery directly. A count above zero means at least one row with oldType was
			// switched to newType.
			cursor = dbUtils.execQuery("select changes()");
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				isUpdate = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return isUpdate;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil. A null value passes through as
		// null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
