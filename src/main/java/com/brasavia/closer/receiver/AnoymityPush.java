/*
 * Handles an anonymity push by parsing its content into an AnoymityPushEntity tagged with the
 * current user. It always sends the red-dot broadcast and sets a per-user tip flag. Only when the
 * type is absent, "yes" or "no" does it also save the entity and raise an unread counter.
 */
package com.brasavia.closer.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.discover.AnoymityPushEntity;
import com.brasavia.closer.network.DataParse;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import org.json.JSONObject;

public class AnoymityPush {

	public void parse(Context context, JSONObject result) {

		Log.d("activityPush", "result="+result);
		try {
			long userid = MSPreferenceManager.loadUserAccount().getUserId();
			
			AnoymityPushEntity anoymityPushEntity = DataParse.parseObjectJson(AnoymityPushEntity.class,result,"content");
			anoymityPushEntity.setUserId(userid);
			
			// The red-dot broadcast and tip flag come before the type check, so they fire even for
			// pushes that are not stored.
			Intent fleshIntent = new Intent("com.brasavia.close.action.anoymity.red");
			context.sendBroadcast(fleshIntent);
			
			// Keys are prefixed with the user id so each account on the device keeps its own flag;
			// user 7 writes "7tipOfAnonymity".
			MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfAnonymity", true);
			
			//如果没有type或者Type=yes or Type=no，说明不是自己被举报了，然后再保存数据和发送广播。
			if(anoymityPushEntity.getType()==null||"yes".equals(anoymityPushEntity.getType())||"no".equals(anoymityPushEntity.getType())){
				// Only this branch saves the entity and raises the per-user counter by one before
				// the list refresh broadcast: for user 7, a stored "7tipOffMessageNum" of 3
				// becomes 4.
				DbUtils dbUtils = DbUtils.create(context, "closer.db");
				dbUtils.save(anoymityPushEntity);
				
				//未读消息数加1;
				MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOffMessageNum",
						(MSPreferenceManager.getIntValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOffMessageNum")+1));
				
				Intent intent = new Intent("com.brasavia.close.action.flesh.anoymity");
				context.sendBroadcast(intent);
				
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	

}
