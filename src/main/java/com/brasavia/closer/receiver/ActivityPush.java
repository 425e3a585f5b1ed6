/*
 * Turns an activity push into an ActivityPushEntity and tags it with the logged-in user's id.
 * Where a friend remark exists, it replaces the member name with that remark. It then saves the
 * entity to closer.db and sends a bell tip broadcast. When the content carries a specialId, the
 * push is kept only if that id equals the current user's id, and only those pushes also send the
 * party refresh broadcast.
 */
package com.brasavia.closer.receiver;

import android.content.Context;
import android.content.Intent;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendPresenter;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.brasavia.closer.network.DataParse;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPush {
	
	/**
	 * Needs a "content" object in jsonObject; without one, getJSONObject throws JSONException,
	 * which is printed, so nothing is saved or broadcast.
	 */
	public void parse(Context context,JSONObject jsonObject){

		try {
			if(jsonObject.getJSONObject("content").has("specialId")){
				//只有当specialID和本人ID一致时，才存。
				long inviterId = jsonObject.getJSONObject("content").getLong("specialId");
				// Numeric long comparison: a specialId of 42 is stored only when the saved
				// account's user id is also 42; any other value drops the push silently.
				if(inviterId == MSPreferenceManager.loadUserAccount().getUserId()){

					ActivityPushEntity entity = DataParse.parseObjectJson(ActivityPushEntity.class, jsonObject, "content");
					entity.setUserId(MSPreferenceManager.loadUserAccount().getUserId());

					// The remark lookup runs before the save so the stored row already holds the
					// name the user chose for this member.
					updateRemarkName(context,entity);

					DbUtils dbUtils = DbUtils.create(context, "closer.db");
					dbUtils.save(entity);

					sendTipBroadCast(context);
					sendRereshBroadCast(context);
				}
			}else{

				ActivityPushEntity entity = DataParse.parseObjectJson(ActivityPushEntity.class, jsonObject, "content");
				entity.setUserId(MSPreferenceManager.loadUserAccount().getUserId());

				updateRemarkName(context,entity);

				DbUtils dbUtils = DbUtils.create(context, "closer.db");
				dbUtils.save(entity);

				sendTipBroadCast(context);

			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
	}

	private void sendRereshBroadCast(Context context) {
		Intent i = new Intent();
        i.setAction("com.brasavia.closer.party.lanuch");
        context.sendBroadcast(i);
	}

	/**
	 * The bell flag works as a one-shot latch: only the first push after the flag is cleared sends
	 * the tip broadcast, and later pushes send nothing until other code sets it back to false.
	 */
	private void sendTipBroadCast(Context context) {
		if(!MSPreferenceManager.getBellTip()){
			
			MSPreferenceManager.saveBellTip(true);
			
			Intent i = new Intent("com.brasavia.closer.main.activitytip");
	        context.sendBroadcast(i);
	        

			
		}
	}
	
	/**
	 * A null once-a-friend entry, or a null or empty remark, leaves the parsed member name
	 * unchanged.
	 */
	private void updateRemarkName(Context context,ActivityPushEntity entity){

		OnceAFriendPresenter onceAFriendPresenter = new OnceAFriendPresenter(context);
		OnceAFriendEntity onceEntity = onceAFriendPresenter.getByFriendId(entity.getMemberId());
		if(onceEntity != null){
			if(onceEntity.getRemark() != null && !"".equals(onceEntity.getRemark())){
				entity.setMemberName(onceEntity.getRemark());
			}
		}

	}
	
}
