/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Tells the user of new messages as the chat options say: sound and vibration,
 * and a status-bar notification for messages that arrive while the app is in the background, with
 * the texts and the tap intent from the app's listeners. EMChatManager.activityResumed clears it.
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import java.util.HashSet;
import java.util.Set;

public class EMNotifier {

    private static final int NOTIFY_ID = 0x3e8;
    private static final String CHANNEL_ID = "chat_messages";

    private static EMNotifier instance;

    private final Context context;
    /** Senders and number of the messages notified since the last reset. */
    private final Set<String> fromUsers = new HashSet<String>();
    private int messageNum;

    private EMNotifier(Context context) {
        this.context = context;
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EMNotifier(context.getApplicationContext());
        }
        return instance;
    }

    /** Rings and vibrates, each if the options allow it. */
    public void notifyOnNewMsg() {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        if (!options.getNotificationEnable()) {
            return;
        }
        if (options.getNoticedByVibrate()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
            }
        }
        if (options.getNoticeBySound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * Shows or updates the notification: the ticker is onNewMessageNotify, the text
     * onLatestMessageNotify (senders and messages since the last reset), the title
     * onSetNotificationTitle or else the app's name, and a tap starts onNotificationClick's
     * intent or else the app.
     */
    void notifyChatMsg(EMMessage message) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        if (!options.getNotificationEnable()) {
            return;
        }
        int users;
        int messages;
        synchronized (this) {
            fromUsers.add(message.getFrom());
            messageNum++;
            users = fromUsers.size();
            messages = messageNum;
        }
        OnMessageNotifyListener texts = options.getMessageNotifyListener();
        String ticker = texts == null ? null : texts.onNewMessageNotify(message);
        String summary = texts == null ? null : texts.onLatestMessageNotify(message, users, messages);
        String title = texts == null ? null : texts.onSetNotificationTitle(message);
        if (ticker == null) {
            ticker = message.getFrom() + "发来一条消息";
        }
        if (summary == null) {
            summary = users + "个联系人发来" + messages + "条消息";
        }
        String appName = context.getPackageManager()
                .getApplicationLabel(context.getApplicationInfo()).toString();
        if (title == null) {
            title = appName;
        }
        OnNotificationClickListener click = options.getOnNotificationClickListener();
        Intent intent = click == null ? null : click.onNotificationClick(message);
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, flags);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        int defaults = 0;
        if (options.getNoticeBySound()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (options.getNoticedByVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(summary)
                .setWhen(message.getMsgTime())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFY_ID, builder.build());
    }

    /** Clears the notification and its counts. */
    void reset() {
        synchronized (this) {
            fromUsers.clear();
            messageNum = 0;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);
    }
}
