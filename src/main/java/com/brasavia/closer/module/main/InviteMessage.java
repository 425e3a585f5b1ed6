/*
 * Record built from a chat-server callback through its setters. It has no getters; the only
 * read-back is toString, which puts every field on one line, for example for a log.
 */
package com.brasavia.closer.module.main;

/**
 * A group application received from the chat server (GroupChangeListener.onApplicationReceived).
 */
public class InviteMessage {

    private String from;
    private long time;
    private String groupId;
    private String groupName;
    private String reason;
    private InviteMesageStatus status;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // String concatenation turns any unset field into the text null. toString therefore never
        // throws on missing values and prints, for instance, status=null before setStatus runs.
        return "InviteMessage [from=" + from + ", time=" + time + ", groupId=" + groupId + ", groupName="
                + groupName + ", reason=" + reason + ", status=" + status + "]";
    }

    /**
     * The enum has a single value, so any status that has been set is BEAPPLYED.
     */
    public enum InviteMesageStatus {
        /** Someone applied to join the group. */
        BEAPPLYED
    }
}
