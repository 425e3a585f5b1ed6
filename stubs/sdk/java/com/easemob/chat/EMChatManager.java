/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). There is no chat server: a static in-process store keeps every user's
 * conversations, and sending a message puts a copy into the conversation of each receiver, so a
 * user who logs in later in the same process finds it. A message that reaches the logged-in user
 * (or, at login, each message that reached the user meanwhile) is announced with an ordered
 * broadcast of getNewMessageBroadcastAction() (extras "msgid" and "from"), and with a status-bar
 * notification while no activity of the app is in the foreground.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    /** Guards the store, the groups and the logged-in user. */
    static final Object LOCK = new Object();

    private static final EMChatManager INSTANCE = new EMChatManager();

    /** Numeric ids of messages and groups, unique in the process. */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

    /** Conversations of each user: user name, then the other user's name or the group id. */
    private static final Map<String, Map<String, EMConversation>> STORE =
            new HashMap<String, Map<String, EMConversation>>();

    private final EMChatOptions options = new EMChatOptions();
    private final List<ConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();
    private String currentUser;
    /** Messages that reached a user before EMChat.setAppInited, with that user's name. */
    private final List<Object[]> pendingArrivals = new ArrayList<Object[]>();
    /** Ordered broadcasts waiting to be sent, oldest first. */
    private final LinkedList<Intent> outbox = new LinkedList<Intent>();
    private boolean sending;
    /** Messages that reached each user while that user was not logged in, announced at login. */
    private static final Map<String, List<EMMessage>> OFFLINE = new HashMap<String, List<EMMessage>>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** The logged-in user's name, or null. */
    String getCurrentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /**
     * Makes username the logged-in user. Any password is taken. The messages that reached the
     * user meanwhile are announced as they are on arrival.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0) {
            callback.onError(-1, "no user name");
            return;
        }
        List<EMMessage> offline;
        synchronized (LOCK) {
            currentUser = username;
            conversationsOf(username);
            offline = OFFLINE.remove(username);
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        if (offline != null) {
            final List<EMMessage> arrivals = offline;
            final String receiver = username;
            // On the main thread, as the broadcasts of the app's own sends go.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessage message : arrivals) {
                        announce(receiver, message);
                    }
                }
            });
        }
    }

    /** Nobody is logged in afterwards; the stored conversations stay. */
    public void logout() {
        synchronized (LOCK) {
            currentUser = null;
        }
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            EMNotifier.getInstance(context).reset();
        }
    }

    /** An activity came to the front: the new-message notification and its counts are cleared. */
    public void activityResumed() {
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            EMNotifier.getInstance(context).reset();
        }
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * The logged-in user's conversation with a user or group, created empty if needed. With nobody
     * logged in it is an empty conversation that is not kept.
     */
    public EMConversation getConversation(String username) {
        synchronized (LOCK) {
            if (currentUser == null) {
                return new EMConversation(username);
            }
            return conversationOf(currentUser, username);
        }
    }

    /** The logged-in user's conversations by user name or group id. */
    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (LOCK) {
            Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
            if (currentUser != null) {
                all.putAll(conversationsOf(currentUser));
            }
            return all;
        }
    }

    /** The logged-in user's copy of a message, or null. */
    public EMMessage getMessage(String msgId) {
        synchronized (LOCK) {
            if (currentUser == null) {
                return null;
            }
            for (EMConversation conversation : conversationsOf(currentUser).values()) {
                EMMessage message = conversation.getMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
            return null;
        }
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + EMChat.getInstance().getAppContext().getPackageName();
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg." + EMChat.getInstance().getAppContext().getPackageName();
    }

    /** Stores a message in the logged-in user's conversation without sending it. */
    public void saveMessage(EMMessage message) {
        synchronized (LOCK) {
            if (currentUser != null) {
                conversationOf(currentUser, conversationKey(message)).addMessage(message);
            }
        }
    }

    /**
     * Stores the message in the sender's conversation (the sender is the logged-in user unless the
     * message names another) and a copy in the conversation of the receiver, or of each member of
     * the group other than the sender and those who block the group. Fails when there is no
     * sender, no receiver, no such group or the sender is not in it.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = null;
        List<EMMessage> arrivals = new ArrayList<EMMessage>();
        String loggedIn;
        synchronized (LOCK) {
            loggedIn = currentUser;
            if (message.getFrom() == null) {
                message.setFrom(currentUser);
            }
            String from = message.getFrom();
            String to = message.getTo();
            message.direct = EMMessage.Direct.SEND;
            message.status = EMMessage.Status.INPROGRESS;
            List<String> receivers = new ArrayList<String>();
            if (from == null) {
                error = "not logged in";
            } else if (to == null) {
                error = "no receiver";
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                EMGroup group = EMGroupManager.findGroup(to);
                if (group == null) {
                    error = "no group " + to;
                } else if (!group.members.contains(from)) {
                    error = from + " is not in group " + to;
                } else {
                    for (String member : group.members) {
                        if (!member.equals(from) && !group.blockedBy.contains(member)) {
                            receivers.add(member);
                        }
                    }
                }
            } else {
                receivers.add(to);
            }
            if (from != null && to != null) {
                conversationOf(from, to).addMessage(message);
            }
            if (error == null) {
                for (String receiver : receivers) {
                    EMMessage copy = message.copyForReceiver();
                    conversationOf(receiver, conversationKey(copy)).addMessage(copy);
                    if (receiver.equals(loggedIn)) {
                        arrivals.add(copy);
                    } else {
                        if (!OFFLINE.containsKey(receiver)) {
                            OFFLINE.put(receiver, new ArrayList<EMMessage>());
                        }
                        OFFLINE.get(receiver).add(copy);
                    }
                }
                message.status = EMMessage.Status.SUCCESS;
            } else {
                message.status = EMMessage.Status.FAIL;
            }
        }
        if (EMChat.getInstance().isDebugMode()) {
            Log.d(TAG, "send " + message.getMsgId() + " to " + message.getTo() + ": "
                    + (error == null ? "delivered" : error));
        }
        if (error != null) {
            callback.onError(-1, error);
            return;
        }
        for (EMMessage arrival : arrivals) {
            announce(loggedIn, arrival);
        }
        callback.onSuccess();
    }

    /**
     * The logged-in user has read a message from user "to": it is no longer unread. If the sender
     * is the logged-in user, an ordered broadcast of getAckMessageBroadcastAction() (extras "msgid"
     * and "from") tells so.
     */
    public void ackMessageRead(String to, String msgId) throws EaseMobException {
        boolean toLoggedIn;
        String reader;
        synchronized (LOCK) {
            reader = currentUser;
            if (reader == null) {
                throw new EaseMobException("not logged in");
            }
            EMMessage own = storedMessage(reader, to, msgId);
            if (own != null) {
                own.unread = false;
            }
            toLoggedIn = to.equals(currentUser);
        }
        if (toLoggedIn) {
            Context context = EMChat.getInstance().getAppContext();
            Intent intent = new Intent(getAckMessageBroadcastAction());
            intent.setPackage(context.getPackageName());
            intent.putExtra("msgid", msgId);
            intent.putExtra("from", reader);
            broadcast(intent);
        }
    }

    /** Sends the broadcasts held back until the app was ready, for the user now logged in. */
    void flushPendingBroadcasts() {
        List<Object[]> arrivals;
        synchronized (LOCK) {
            arrivals = new ArrayList<Object[]>(pendingArrivals);
            pendingArrivals.clear();
        }
        for (Object[] arrival : arrivals) {
            announce((String) arrival[0], (EMMessage) arrival[1]);
        }
    }

    /** Forgets the held-back broadcasts of an earlier start of the app. Called under LOCK. */
    void dropPendingBroadcasts() {
        pendingArrivals.clear();
        synchronized (outbox) {
            outbox.clear();
            sending = false;
        }
    }

    /**
     * Sends an ordered broadcast after the ones before it: each goes once the main thread has
     * begun delivering the one before, so no receiver holds two broadcasts at once.
     */
    private void broadcast(Intent intent) {
        synchronized (outbox) {
            outbox.add(intent);
            if (sending) {
                return;
            }
            sending = true;
        }
        sendNext();
    }

    private void sendNext() {
        Intent next;
        synchronized (outbox) {
            next = outbox.poll();
            if (next == null) {
                sending = false;
                return;
            }
        }
        EMChat.getInstance().getAppContext().sendOrderedBroadcast(next, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sendNext();
            }
        });
    }

    /**
     * Tells the app that a message reached user "receiver", if that user is still the logged-in
     * one: an ordered broadcast to the app's own package, and the notification while the app is
     * in the background. Before EMChat.setAppInited the message waits.
     */
    private void announce(String receiver, EMMessage message) {
        synchronized (LOCK) {
            if (receiver == null || !receiver.equals(currentUser)) {
                return;
            }
            if (!EMChat.getInstance().isAppInited()) {
                pendingArrivals.add(new Object[] { receiver, message });
                return;
            }
        }
        Context context = EMChat.getInstance().getAppContext();
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", message.getFrom());
        broadcast(intent);
        if (!EMChat.getInstance().isAppForeground()) {
            EMNotifier.getInstance(context).notifyChatMsg(message);
        }
    }

    /** Where a user keeps a message: under the group id, or under the other user's name. */
    private static String conversationKey(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            return message.getTo();
        }
        return message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
    }

    /** A message in user's conversation "key", or null; creates nothing. */
    private static EMMessage storedMessage(String user, String key, String msgId) {
        Map<String, EMConversation> conversations = STORE.get(user);
        EMConversation conversation = conversations == null ? null : conversations.get(key);
        return conversation == null ? null : conversation.getMessage(msgId);
    }

    private static Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = STORE.get(user);
        if (conversations == null) {
            conversations = new HashMap<String, EMConversation>();
            STORE.put(user, conversations);
        }
        return conversations;
    }

    private static EMConversation conversationOf(String user, String key) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new EMConversation(key);
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
