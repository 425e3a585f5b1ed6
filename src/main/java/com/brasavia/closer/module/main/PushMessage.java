/*
 * Fetches pending push messages from the server and handles each one according to its "type". On
 * success, the listener passes the "data" array to getPushMessageFromJsonArray, runs execute on
 * each friend message it returns, then broadcasts a friend-change intent. Only friend messages are
 * returned for later execution. Activity, anonymity and dynamic messages are handled while
 * parsing: activity applications are merged into the dynamic push table, other activity pushes go
 * to ActivityPush and ParsePushMsgUtil, anonymity pushes go to AnoymityPush, and dynamic comments,
 * replies and praises are inserted.
 */
package com.brasavia.closer.module.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.module.party.ParsePushMsgUtil;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.receiver.ActivityPush;
import com.brasavia.closer.receiver.AnoymityPush;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得推送事件
 */
public class PushMessage {

	/**
	 * 获取push消息
	 * @param context
	 */
	public void getPushMessage(final Context context) {
		BasicHttpListener pushMessageListener = new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray dataArray;
					// getJSONArray throws if "data" is missing or not an array; then no message
					// runs and no broadcast is sent.
					dataArray = result.getJSONArray("data");
					List<PushMessageType>messageList=getPushMessageFromJsonArray(dataArray, context);
					for (PushMessageType pushMsg : messageList) {
						pushMsg.execute(context);
					}
					// Sent once after all friend messages have run, even when the list is empty.
					sendBroadcast(context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
			}
		};
		Server.pushMessage(pushMessageListener);
	}

	/**
	 * 获得推送对象集合,并将对象分开保存到数据库对应的类
	 * 
	 * @param dataArray
	 * @param context
	 * @return  集合
	 */
	public List<PushMessageType> getPushMessageFromJsonArray(
			JSONArray dataArray, Context context) {
		List<PushMessageType> messageList = new ArrayList<PushMessageType>();
		// Read once per batch and set on every friend message in it.
		String userId = String.valueOf(MSPreferenceManager
				.loadUserAccount().getUserId());
		try {
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonObject = dataArray.getJSONObject(i);
				/**消息类别*/
				final String messageType = jsonObject.getString("type")
						.intern();
				// getString throws when createDate is missing, which ends the whole loop through
				// the catch below, even for message types that never use the date.
				String createDate = jsonObject.getString("createDate");
				// The == tests work because the type was interned above and string literals are
				// interned too. A type matching no branch is skipped.
				if ("friend" == messageType) {//好友
					PushMessageType pushMessage = getFriendPushContent(jsonObject.getJSONObject("content"));
					pushMessage.setMessageType(messageType);
					pushMessage.setCreateDate(createDate);
					pushMessage.setUserId(userId);
					messageList.add(pushMessage);
				} else if ("activity" == messageType) {// 煎局
					String activityType = jsonObject.getJSONObject("content").getString("type");
					// Only "apply" goes to applyPush. Any other activity type goes through both
					// ActivityPush and ParsePushMsgUtil, in that order.
					if(activityType!=null&&"apply".equals(activityType)){//进入该分支说明是申请加入
						DynamicPushEntity pushEntity=DataParse.parseObjectJson(DynamicPushEntity.class, jsonObject, "content");
						pushEntity.setUserId(MSPreferenceManager.loadUserAccount().getUserId()+"");
						applyPush(pushEntity);
					}else{//其他走之前的流程
						new ActivityPush().parse(context, jsonObject);
						new ParsePushMsgUtil().parseInvite(context,jsonObject);
					}
				} else if ("anonymity" == messageType) {// 匿名信
					new AnoymityPush().parse(context,jsonObject);
			    }else if("dynamic"==messageType){//动态评论
			    	DynamicPushEntity pushEntity=DataParse.parseObjectJson(DynamicPushEntity.class, jsonObject, "content");
			    	pushEntity.setUserId(MSPreferenceManager.loadUserAccount().getUserId()+"");
			    	// Interned so the == tests below match the literals. A null type throws here
			    	// and is caught below, which ends the batch. Types other than the three listed
			    	// are not stored.
			    	String type = pushEntity.getType().intern();
					if("comment"==type){
						DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());
					}else if("reply"==type){
						DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());
					}else if("praise"==type){
						DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return messageList;
	}
	//申请加入的情况
	private void applyPush(DynamicPushEntity pushEntity) {
		try {
			String[] columns=new String[]{DynamicPushEntity.TABLE_ID,DynamicPushEntity.COLUMN_TYPE};
			String where=DynamicPushEntity.COLUMN_INVITER_ID+"=?"
					+" and "+DynamicPushEntity.COLUMN_ACTIVITY_ID+"=?"
					+" and "+DynamicPushEntity.COLUMN_USER_ID+"=?";
			String[] whereArgs=new String[]{String.valueOf(pushEntity.getInviterId()),
					String.valueOf(pushEntity.getActivityId()),
					String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())};
			// Matches on inviter, activity and the current user; only the first matching row is
			// looked at.
			Cursor cursor=DBHelper.query(DynamicPushEntity.TABLE_NAME, columns, where, whereArgs, null, null, null);
			try {
			//存在该条记录
			if(cursor.moveToNext()){
				int tbId=cursor.getInt(cursor.getColumnIndex(DynamicPushEntity.TABLE_ID));
				String type=cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TYPE));
				// An existing row is replaced in place only while its stored type is still
				// "apply". With any other stored type, the new push is neither updated nor
				// inserted.
				if("apply".equals(type)){
					// The integer id is written into the selection itself, which is why the update
					// passes null selection arguments.
					String seletions=DynamicPushEntity.TABLE_ID+"="+tbId;
					DBHelper.update(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues(), seletions, null);
				}
			}else{
				DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());
			}
			} finally {
				// Runs even when the update or insert throws, so the cursor is always closed.
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
	
		
	}
	

	/**
	 * 获得好友推送内容对象
	 * @param jsonObject
	 * 
	 * @return FriendPushMessage
	 */
	private PushMessageType getFriendPushContent(JSONObject jsonObject) {
		// Created before parsing, so a missing key stops the remaining setters but the partly
		// filled message is still returned and executed. For example, a missing "version" also
		// leaves phoneNumber unset.
		PushMessageType pushMessage = new FriendPushMessage();
		try {
			pushMessage.setContentType(jsonObject.getString("type"));
			pushMessage.setFriendId(jsonObject.getString("friendId"));
			pushMessage.setName(jsonObject.getString("name"));
			pushMessage.setContent(jsonObject.getString("content"));
			pushMessage.setVersion(jsonObject.getString("version"));
			pushMessage.setPhoneNumber(jsonObject.getString("phoneNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushMessage;
	}

	/**
	 * 发送广播刷新好友列表
	 * 
	 * @param context
	 */
	public void sendBroadcast(Context context) {
		// Carries no extras; it only signals that the friend data may have changed.
		Intent intent = new Intent("com.brasavia.closer.friendchange");
		context.sendBroadcast(intent);
	}
}
