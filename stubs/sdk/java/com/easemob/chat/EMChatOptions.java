/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). The chat options; the app changes them in place. EMNotifier reads the
 * notification ones.
 */
package com.easemob.chat;

public class EMChatOptions {

    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private OnNotificationClickListener notificationClickListener;
    private OnMessageNotifyListener messageNotifyListener;

    EMChatOptions() {
    }

    /**
     * Has no effect here: invited users join the group at once (see EMGroupManager.inviteUser),
     * as the app's callers expect.
     */
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setNotificationEnable(boolean value) {
        notificationEnable = value;
    }

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    /** Has no effect here: the app sends and plays no voice messages. */
    public void setUseSpeaker(boolean value) {
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
        messageNotifyListener = listener;
    }

    boolean getNotificationEnable() {
        return notificationEnable;
    }

    boolean getNoticeBySound() {
        return noticeBySound;
    }

    boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    OnNotificationClickListener getOnNotificationClickListener() {
        return notificationClickListener;
    }

    OnMessageNotifyListener getMessageNotifyListener() {
        return messageNotifyListener;
    }
}
