/*
 * Read-only holder: there are no setters, so only Gson's reflective parsing fills the fields, and
 * a key missing from the answer leaves its field null.
 */
package com.brasavia.closer.module.party_2;

/**
 * An invited member who has not answered yet (ActivityDetailBean.unconfirmedList).
 */
public class UnConfirmFriendEntity {

    /** The member's user id as decimal text. */
    private String friendId;

    private String name;
    private String headUrl;

    public String getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
