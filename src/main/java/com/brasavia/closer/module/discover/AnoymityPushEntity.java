/*
 * Row of tb_anoymity_push under the xUtils DbUtils annotations, holding a pushed tip-off with its
 * text, time, friendUrl and vote counts. Code can set only the id, the owning account and the read
 * flag; the other columns are filled from outside and read through the getters.
 */
package com.brasavia.closer.module.discover;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A tip-off notification pushed to the account (userId), kept in the local database until read.
 * anonymityId is the tip-off it is about; type: null for a new tip-off, "yes"/"no" for a vote on
 * one.
 */
@Table(name = "tb_anoymity_push")
public class AnoymityPushEntity {

    @Id
    @Column(column = "id")
    private int id;

    /**
     * Set on each row, so pushes for several accounts can share the table and be told apart by
     * this column.
     */
    @Column(column = "userId")
    private long userId;

    /**
     * Written through setRead, the only flag here that code can change after a push is stored.
     */
    @Column(column = "isRead")
    private boolean isRead;

    @Column(column = "anonymity_id")
    private long anonymityId;

    @Column(column = "create_date")
    private long createDate;

    @Column(column = "type")
    private String type;

    @Column(column = "content")
    private String content;

    @Column(column = "friend_url")
    private String friendUrl;

    @Column(column = "true_num")
    private int trueNum;

    @Column(column = "false_num")
    private int falseNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getAnonymityId() {
        return anonymityId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getFriendUrl() {
        return friendUrl;
    }

    public int getTrueNum() {
        return trueNum;
    }

    public int getFalseNum() {
        return falseNum;
    }
}
