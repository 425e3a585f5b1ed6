/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). A chat group as the in-process store keeps it: its owner, its members and
 * the members who block its messages. EMGroupManager changes it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup extends EMContact {

    private final String groupId;
    final String owner;
    final Set<String> members = new LinkedHashSet<String>();
    final Set<String> blockedBy = new LinkedHashSet<String>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.nick = groupName;
        this.owner = owner;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    /** Whether the logged-in user blocks this group's messages. */
    public boolean getMsgBlocked() {
        synchronized (EMChatManager.LOCK) {
            return blockedBy.contains(EMChatManager.getInstance().getCurrentUser());
        }
    }

    List<String> memberList() {
        return new ArrayList<String>(members);
    }
}
