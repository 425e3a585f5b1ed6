/*
 * Base for push messages. The shared fields are filled through the setters and then execute runs
 * with a Context, so the fields have to be set first. Each subclass decides from them what execute
 * does to local data. messageType and createDate are only stored, with no getters.
 */
package com.brasavia.closer.module.main;

import android.content.Context;

/**
 * A message of the push feed that acts on local data when executed (FriendPushMessage). The fields
 * come from the push item: its type and createDate, and its content's type (contentType),
 * friendId, name, content, version and phoneNumber; userId is the receiving account.
 */
public abstract class PushMessageType {

    private String messageType;
    private String createDate;
    private String userId;
    private String contentType;
    private String friendId;
    private String name;
    private String content;
    private String version;
    private String phoneNumber;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The subclass acts through the given Context, for example to reach a database or preferences.
     * None of the fields has a default; each is null until its setter runs.
     */
    public abstract void execute(Context context);
}
