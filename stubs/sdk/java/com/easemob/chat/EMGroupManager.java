/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Groups live in the same static in-process store as the conversations; each
 * call acts as the logged-in user. The listeners hear of changes made by other users; in one
 * process only the logged-in user makes changes, so they are kept and not called.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    /** Every group by id. */
    private static final Map<String, EMGroup> GROUPS = new LinkedHashMap<String, EMGroup>();

    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    static EMGroup findGroup(String groupId) {
        return GROUPS.get(groupId);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    /** The groups the logged-in user is in; empty when nobody is logged in. */
    public List<EMGroup> getAllGroups() {
        synchronized (EMChatManager.LOCK) {
            List<EMGroup> groups = new ArrayList<EMGroup>();
            String user = EMChatManager.getInstance().getCurrentUser();
            for (EMGroup group : GROUPS.values()) {
                if (group.members.contains(user)) {
                    groups.add(group);
                }
            }
            return groups;
        }
    }

    /** The group if the logged-in user is in it, otherwise null. */
    public EMGroup getGroup(String groupId) {
        synchronized (EMChatManager.LOCK) {
            EMGroup group = GROUPS.get(groupId);
            if (group == null || !group.members.contains(EMChatManager.getInstance().getCurrentUser())) {
                return null;
            }
            return group;
        }
    }

    /**
     * No request is sent here, unlike the SDK, whose server call can also fail on network or
     * server errors. This one throws only when nobody is logged in; otherwise it returns the
     * in-process list at once.
     */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        loggedInUser();
        return getAllGroups();
    }

    /** Any group, whether or not the logged-in user is in it. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            loggedInUser();
            return existingGroup(groupId);
        }
    }

    /**
     * A new group with a new numeric id, owned by the logged-in user, with the given members
     * (may be null). Anyone may join it; the approval flag and the size limit are not kept.
     */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members,
            boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            String owner = loggedInUser();
            EMGroup group = new EMGroup(EMChatManager.nextId(), groupName, owner);
            if (members != null) {
                group.members.addAll(Arrays.asList(members));
            }
            GROUPS.put(group.getGroupId(), group);
            return group;
        }
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        addMembers(groupId, newMembers);
    }

    /** Invited users join at once, as the app's callers expect. */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason)
            throws EaseMobException {
        addMembers(groupId, beInvitedUsernames);
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            loggedInUser();
            EMGroup group = existingGroup(groupId);
            group.members.remove(username);
            group.blockedBy.remove(username);
        }
    }

    public void joinGroup(String groupId) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            String user = loggedInUser();
            existingGroup(groupId).members.add(user);
        }
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            String user = loggedInUser();
            EMGroup group = existingGroup(groupId);
            group.members.remove(user);
            group.blockedBy.remove(user);
        }
    }

    /** Leaves and deletes the group for all its members. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            loggedInUser();
            existingGroup(groupId);
            GROUPS.remove(groupId);
        }
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            String user = loggedInUser();
            existingGroup(groupId).blockedBy.add(user);
        }
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            String user = loggedInUser();
            existingGroup(groupId).blockedBy.remove(user);
        }
    }

    private void addMembers(String groupId, String[] users) throws EaseMobException {
        synchronized (EMChatManager.LOCK) {
            loggedInUser();
            existingGroup(groupId).members.addAll(Arrays.asList(users));
        }
    }

    private static String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }

    private static EMGroup existingGroup(String groupId) throws EaseMobException {
        EMGroup group = GROUPS.get(groupId);
        if (group == null) {
            throw new EaseMobException("no group " + groupId);
        }
        return group;
    }
}
