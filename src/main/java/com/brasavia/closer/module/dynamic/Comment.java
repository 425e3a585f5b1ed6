/*
 * Read-only record of one comment or reply. It has no setters, so its values are fixed by whatever
 * creates it, and readers use repliedId to tell a reply from a top-level comment.
 */
package com.brasavia.closer.module.dynamic;

/**
 * A comment or reply under a post (commentList). commentId is the comment a reply belongs to, cId
 * the reply's own id; repliedId and repliedName name the user replied to (0 for a comment).
 */
public class Comment {

    private String commentId;
    private String cId;
    private long userId;
    private String userName;
    private String userHeadUrl;
    private String content;
    /**
     * Timestamp as a long, kept as given. The class does no conversion or time-zone handling.
     */
    private long createDate;
    private long repliedId;
    private String repliedName;

    public String getCommentId() {
        return commentId;
    }

    public String getcId() {
        return cId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getRepliedId() {
        return repliedId;
    }

    public String getRepliedName() {
        return repliedName;
    }
}
