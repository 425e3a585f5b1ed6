package com.brasavia.closer.module.friend;

/**
 * 邀请实体类
 * <p>
 * The content of a party push (ParsePushMsgUtil.parseInvite). type: "invite" (the user was invited
 * to the party activityId), "accept" (a member accepted), "delete" (the user was removed from the
 * party's group chat groupChatId).
 */
public class InviteEntity {

    private String type;
    private String activityId;
    private String groupChatId;

    public String getType() {
        return type;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getGroupChatId() {
        return groupChatId;
    }
}
