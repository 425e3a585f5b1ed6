/*
 * Reads the current user's friend list from the OnceAFriendEntity table in the local closer.db
 * database, either whole or filtered by a search key. Both queries restrict rows to the user ID
 * from MSPreferenceManager and sort by first_letter. They fetch only selected columns as DbModel
 * rows and copy them into new entities. A DbException is printed, and whatever was collected so
 * far, often an empty list, is returned.
 */
package com.brasavia.closer.module.party_2.presenter;

import android.content.Context;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class OnceAFriendPresenter {
	
	private Context mContext; 
	
	public OnceAFriendPresenter(Context context){
		mContext = context;
	}
	
	
	/**
	 * 获取所有就爱友列表，按首字母排序
	 */
	public List<OnceAFriendEntity> getOnceAFriendByFirstLetter(){
		
		List<OnceAFriendEntity> friendList;
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		friendList = new ArrayList<OnceAFriendEntity>(0);
		DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
		try {
			// Every selected column is read back in the loop below, so adding a column means
			// adding both a name here and a setter call there.
			String[] selectColumns = new String[]{ 
													"friend_id","first_letter", 
													"head_url","status",
													"name","remark"};
			List<DbModel> linkModels = dbUtils.findDbModelAll(Selector.from(OnceAFriendEntity.class)
					.select(selectColumns)
					.where("user_id", "=",userId)
					.orderBy("first_letter"));
			for (DbModel dbModel : linkModels) {
				OnceAFriendEntity entity = new OnceAFriendEntity();
				entity.setFriendId(dbModel.getLong("friend_id"));
				entity.setHeadUrl(dbModel.getString("head_url"));
				entity.setStatus(dbModel.getInt("status"));
				entity.setName(dbModel.getString("name"));
				entity.setFirstLetter(dbModel.getString("first_letter"));
				entity.setRemark(dbModel.getString("remark"));
				friendList.add(entity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendList;
	}
	
	/**
	 * 根据关键字查询就爱友列表
	 */
	public List<OnceAFriendEntity> getFriendListBy(String key){
		
		List<OnceAFriendEntity> friendList;
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		friendList = new ArrayList<OnceAFriendEntity>(0);
		DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
		try {
			// Only four columns are fetched, so status and first letter stay unset on search
			// results.
			String[] selectColumns = new String[]{ 
					"friend_id", "head_url", 
					"name","remark"};
			List<DbModel> linkModels = dbUtils.findDbModelAll(Selector.from(OnceAFriendEntity.class)
					.select(selectColumns)
					.where("user_id", "=",userId)
					.and("sort_key", "like", "%"+key+"%")
					.orderBy("first_letter"));
			for (DbModel dbModel : linkModels) {
				OnceAFriendEntity entity = new OnceAFriendEntity();
				entity.setFriendId(dbModel.getLong("friend_id"));
				entity.setHeadUrl(dbModel.getString("head_url"));
				entity.setName(dbModel.getString("name"));
				entity.setRemark(dbModel.getString("remark"));
				friendList.add(entity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendList;
	}
	
	
	
}
