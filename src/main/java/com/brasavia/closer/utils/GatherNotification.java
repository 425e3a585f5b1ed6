/*
 * Posts a notification with a custom layout that shows the given title as its content and the
 * current HH:mm time; tapping it opens MessageTipAvt.
 */
package com.brasavia.closer.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.MessageTipAvt;

/** 自定义下拉栏通知工具类 */
public class GatherNotification {

	public static void sendNotificationMessage(int count, String title,
			Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The when value is 0; the icon and ticker text come from app resources.
		Notification notification = new Notification(R.drawable.closer_logo,
				context.getString(R.string.app_name), 000l);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND; // 声音提示

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		remoteView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		remoteView.setTextViewText(R.id.title, "通知");
		remoteView.setTextViewText(R.id.content, title);
		remoteView.setTextViewText(R.id.up_time,
				DateUtils.getCurrtDoneTimeString("HH:mm"));
		notification.contentView = remoteView;

		Intent intent = new Intent(context, MessageTipAvt.class);
		// NEW_TASK lets the start work from a non-activity context, and CLEAR_TOP drops any
		// activities above an existing MessageTipAvt.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		
		// The fixed id 0 makes each call replace the previous notification instead of stacking;
		// request code 0 with FLAG_UPDATE_CURRENT likewise reuses one PendingIntent.
		notificationManager.notify(0, notification);
		
	}
}
