/*
 * Serializable so a member can go into an Intent or a Bundle. Readers choose, per member, between
 * the real name and head and the anonymous pair. Only the id, name and head url have setters.
 */
package com.brasavia.closer.module.main;

import java.io.Serializable;

/**
 * A member of a party (ActivityDetailBean.friendList). An empty name means the member takes part
 * anonymously, under anonyName and anonyHeadUrl.
 */
public class FriendBean implements Serializable {

    /**
     * Fixed so serialized copies stay readable while the fields keep compatible types.
     */
    private static final long serialVersionUID = 1L;

    /** The member's user id as decimal text. */
    private String friendId;

    private String name = "";
    private String headUrl;
    private String anonyName = "";
    private String anonyHeadUrl;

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getAnonyName() {
        return anonyName;
    }

    public String getAnonyHeadUrl() {
        return anonyHeadUrl;
    }
}
