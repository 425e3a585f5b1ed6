/*
 * Mutable pair filled through its setters. CommentListAdapter reads it but shows only the content.
 */
package com.brasavia.closer.module.me;

/**
 * An anonymous comment on a user: the text and the user it is about.
 */
public class AnoComEntity {

    private String content;
    private String friendId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
