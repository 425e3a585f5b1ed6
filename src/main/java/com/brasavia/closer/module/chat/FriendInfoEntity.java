/*
 * Maps one row of the local tb_friend_info table through the xUtils database annotations: each
 * annotated field is a column, and the getters and setters are what the library reads and writes.
 * ChatMessageAdapter looks rows up by friend_id together with user_id, so one friend can have a
 * separate row for each logged-in account.
 */
package com.brasavia.closer.module.chat;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Name and picture of a chat partner as last fetched, per account (user_id).
 */
@Table(name = "tb_friend_info")
public class FriendInfoEntity {

    /**
     * Integer primary key of the row; the objects ChatMessageAdapter builds never set it
     * themselves.
     */
    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "friend_id")
    private String friendId;

    /**
     * Id of the logged-in account the row was cached for, stored as text.
     */
    @Column(column = "user_id")
    private String userId;

    @Column(column = "head_url")
    private String headUrl;

    @Column(column = "name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
