/*
 * Read-only row filled by Gson by field name, with no setters; a key missing from the answer
 * leaves its field at 0 or null.
 */
package com.brasavia.closer.module.person;

/**
 * A user in the mark lists (JH_member_mark, JH_friend_mark), with the number of marks.
 */
public class MarkInfoEntity {

    private long friendId;
    private String name;
    private String headUrl;
    private int markCount;

    public long getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getMarkCount() {
        return markCount;
    }
}
