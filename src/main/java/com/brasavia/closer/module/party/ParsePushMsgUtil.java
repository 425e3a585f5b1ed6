/*
 * Handles party push messages: parseInvite reads an InviteEntity from the payload's content field
 * and acts on its type. An "invite" for an activity not yet stored fetches the activity detail
 * from the server and inserts a local row through PartyApi. A "delete" marks the local group row
 * as exited and notifies the UI by broadcast. isApplicationBroughtToBackground decides whether a
 * system notification is also shown.
 */
package com.brasavia.closer.module.party;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.friend.InviteEntity;
import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.module.main.presenter.ParseJsonUtil;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.GatherNotification;
import com.brasavia.closer.utils.Logging;

import java.util.List;

import org.json.JSONObject;

public class ParsePushMsgUtil {

	public void parseInvite(final Context context, JSONObject data) {

		Logging.v("聚会邀请信息：" + data.toString());
		final InviteEntity inviteEntity = DataParse.parseObjectJson(
				InviteEntity.class, data, "content");
		// 如果应用在后台
		if (isApplicationBroughtToBackground(context)) {
			// The notification is sent for every push type whenever another app is on top, before
			// the type is examined.
			GatherNotification.sendNotificationMessage(0, "收到一条聚会消息", context);
		}
		if ("invite".equals(inviteEntity.getType())) {
			// 添加数据
			if (!PartyApi
					.isExistByavtId(inviteEntity.getActivityId())) {// 该活动ID在数据库中不存在
				// The row is inserted only inside the success callback. If the detail request does
				// not succeed nothing is stored, and a later invite for the same activity passes
				// the existence check again.
				Server.detailActivity(new BasicHttpListener() {

					@Override
					public void onSuccess(JSONObject result) {
						Logging.v("插入聚会数据。。。。。。");
						ActivityDetailBean activityDetailBean = ParseJsonUtil
								.parseDetailActivity(result);
						ActivityDetailEntity activityDetailEntity = new ActivityDetailEntity();
						activityDetailEntity.setHeadUrl(activityDetailBean
								.getCoverUrl());
						activityDetailEntity.setActivityAddress(activityDetailBean
								.getActivityAddress());
						activityDetailEntity.setActivityDetail(activityDetailBean
								.getActivityDetail());
						activityDetailEntity.setActivityId(activityDetailBean
								.getActivityId());
						activityDetailEntity.setActivitySubject(activityDetailBean
								.getActivitySubject());
						activityDetailEntity.setFeeTypeId(activityDetailBean
								.getFeeTypeId());
						activityDetailEntity.setGroupId(activityDetailBean
								.getGroupChatId());
						// The organizer id fills both inviterId and owner.
						activityDetailEntity.setInviterId(activityDetailBean
								.getOrganizerId());
						activityDetailEntity.setOwner(activityDetailBean
								.getOrganizerId());
						activityDetailEntity.setStartDate(activityDetailBean
								.getStartDate());
						activityDetailEntity.setUserId(String
								.valueOf(MSPreferenceManager.loadUserAccount()
										.getUserId()));
						// New rows start with state and exitState "true"; a later "delete" push
						// sets exitState to "false".
						activityDetailEntity.setState("true");
						activityDetailEntity.setExitState("true");// 默认是没有被踢出
						// The current time in milliseconds, as text, becomes the row's primary id.
						activityDetailEntity.setPrimaryId(String
								.valueOf(System.currentTimeMillis()));
						PartyApi.insertGruop(activityDetailEntity);
					}

				}, inviteEntity.getActivityId());
			}
		} else if ("accept".equals(inviteEntity.getType())) {
			// 该小伙伴接受邀请，无需处理
		} else if ("delete".equals(inviteEntity.getType())) {
			// 该小伙伴被管理员踢出了该聚会群
			ContentValues contentValues = new ContentValues();
			// Only the exitState column is written, so the other fields of rows matching this
			// group chat id stay unchanged.
			contentValues.put(ActivityDetailEntity.COLUMN_EXIT_STATE, "false");
			PartyApi.updateGroupByGroupId(contentValues,
					inviteEntity.getGroupChatId());
			// Raises a stored counter, then sends a general update broadcast followed by the
			// removal broadcast.
			MSPreferenceManager.increaseCountForGather();
			Intent uNewGather = new Intent("com.brasavia.inviter.new");
			context.sendBroadcast(uNewGather);
			// 发送广播提示被踢出
			Intent uGetOut = new Intent("com.brasavia.invite.getout");
			context.sendBroadcast(uGetOut);
		}
	}

	/**
	 * 检查程序是否在后台
	 * 
	 * @param context
	 * @return true 在后台
	 */
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is read. If its top activity belongs to another package, the
		// app counts as in the background; an empty task list yields false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
