/*
 * Lists the current user's stored activities whose subject contains a search string and returns
 * only each activity's id and subject. getActivityList queries the local table synchronously
 * through DBHelper on the calling thread and reads the two columns by position.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.party.ActivityDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class MyJuHuiPresenter {
	
	private ContentResolver mResolver;
	private Context mContext;
	
	public MyJuHuiPresenter(Context context){
		mContext = context;
		mResolver = mContext.getContentResolver();
	}
	
	public List<ActivityDetailEntity> getActivityList(String SearchKey){
		
		// A null key becomes empty, so the pattern %% matches every subject the user has.
		if(SearchKey == null){
			SearchKey = "";
		}
		
		List<ActivityDetailEntity> activityList = new ArrayList<ActivityDetailEntity>();
	
		String[] columns = {
			ActivityDetailEntity.COLUMN_ACTIVITY_ID,
			ActivityDetailEntity.COLUMN_ACTIVITY_SUBJECT			
		};
		String selections = new StringBuilder(ActivityDetailEntity.COLUMN_USER_ID).append("=")
				.append(MSPreferenceManager.loadUserAccount().getUserId())
				.append(" and ")
				.append(ActivityDetailEntity.COLUMN_ACTIVITY_SUBJECT)
				.append(" like ?")
				.toString();
		// the search key is bound as an argument instead of being spliced into the SQL
		String[] selectionArgs = {"%" + SearchKey + "%"};
		Cursor cursor = DBHelper.query(ActivityDetailEntity.TABLE_NAME, columns, selections, selectionArgs, null, null, "");

		while(cursor.moveToNext()){
			ActivityDetailEntity entity = new ActivityDetailEntity();
			// Positions 0 and 1 follow the order of the columns array above.
			entity.setActivityId(cursor.getString(0));
			entity.setActivitySubject(cursor.getString(1));
			activityList.add(entity);
		}
		// The cursor is closed only after the loop completes normally.
		cursor.close();
		return activityList;
	}

}
