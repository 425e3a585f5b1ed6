/*
 * Has only getters, so the reported user's id, the text and the kind, all held as text, are fixed
 * by whatever creates the instance.
 */
package com.brasavia.closer.module.main;

/**
 * A report on a user (Server.userReport): whom, the text, and the report kind.
 */
public class ReportEntity {

    private String friendId;
    private String content;
    private String report;

    public String getFriendId() {
        return friendId;
    }

    public String getContent() {
        return content;
    }

    public String getReport() {
        return report;
    }
}
