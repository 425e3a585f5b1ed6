/*
 * Search or suggestion result that is Serializable, so it can be passed between screens. Only
 * status can change after creation, letting a screen switch it, for example from "add" to "added",
 * without searching again.
 */
package com.brasavia.closer.module.main;

import java.io.Serializable;

/**
 * A user found by phone number (JH_username_search) or offered as a possible friend
 * (JH_possible_friend_get). status: "add" (not a friend yet), "added" (a friend), empty when not
 * found; count: the number of common friends.
 */
public class UserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String friendId;
    private String name;

    /** The phone number. */
    private String username;

    private String status;
    private String headUrl;
    /**
     * Defaults to 0 when no value is ever set.
     */
    private int count;

    public String getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getCount() {
        return count;
    }
}
