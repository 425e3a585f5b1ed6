/*
 * Removes stored push records from the local database closer.db, which the constructor opens
 * through xUtils DbUtils. A DbException is printed and swallowed, so callers cannot tell whether
 * the row was actually deleted.
 */
package com.brasavia.closer.module.party_2;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 *<p> 
 * 活动推送的逻辑层
 */
public class ActivityPushPresenter {
	
	private Context mContext;
	/**
	 * This handle is created once per presenter and used for every deletion.
	 */
	private DbUtils mDbUtils;
	
	public ActivityPushPresenter(Context context) {
		mContext = context;
		mDbUtils = DbUtils.create(context, "closer.db");
	}
	
	/**
	 * 根据索引id删除一个活动条目
	 * @param activityPushEntity
	 */
	public void deleteById(ActivityPushEntity activityPushEntity){
		try {
			// DbUtils finds the row by the entity's id field, so the object passed in needs the id
			// it had when it was loaded.
			mDbUtils.delete(activityPushEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
