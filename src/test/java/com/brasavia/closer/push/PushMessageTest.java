/*
 * Feeds the app pushes the way JPush delivers them and checks what each kind of push leaves
 * behind: database rows, counters in MSPreferenceManager and app broadcasts. Backend calls made by
 * test users queue pushes for the receiving user. pushQueued must run after those calls, because
 * the backend empties the queue when it hands it over. The second test leaves the pull to the
 * app's own start-up instead.
 */
package com.brasavia.closer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.chat.ChatJobTest;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.party.PartyApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * Pushes delivered as JPush delivers them, and the missed ones pulled from the backend.
 * ChatJobTest's enter() starts MainAvt, which pulls the missed pushes at start.
 */
public class PushMessageTest extends ChatJobTest {

    /** Delivers a push as JPush does: the message's JSON under EXTRA_MESSAGE. */
    private void push(String message) {
        // The category is set to the app's package so that the intent matches the app's JPush
        // receiver filter, which names the package as its category.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The condition is always true, so the call is there only for what waitUntil runs before
        // it checks; this lets the broadcast be handled before push returns.
        waitUntil("push handled", () -> true);
    }

    /** Delivers, in order, what the backend queued for the logged-in user. */
    private void pushQueued() throws Exception {
        // The backend clears the queue as it answers, so calling this a second time delivers
        // nothing new.
        JSONArray queued = call("auth/user/JH_push_message_get/", MSPreferenceManager.loadUserAccount().getToken())
                .getJSONArray("data");
        for (int i = 0; i < queued.length(); i++) {
            push(queued.getJSONObject(i).toString());
        }
    }

    /**
     * Checked exceptions are wrapped so that the method can run inside the waitUntil lambdas;
     * try-with-resources closes the cursor even on failure.
     */
    private int rows(String table, String where, String... args) {
        try (Cursor cursor = DBHelper.query(table, null, where, args, null, null, null)) {
            return cursor.getCount();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches only by action, over every broadcast since the last clear, including the push
     * intents the test sent itself.
     */
    private boolean broadcast(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void eachPushTypeIsStoredAndTold() throws Exception {
        JSONObject a = createUser("13944400001", "secret1", "阿甲");
        JSONObject b = createUser("13944400002", "secret1", "阿乙");
        JSONObject c = createUser("13944400003", "secret1", "阿丙");
        String me = a.getString("userId");
        String tb = b.getString("token");
        login("13944400001", "secret1");
        String ta = MSPreferenceManager.loadUserAccount().getToken();
        // Counters are read before the actions and asserted as differences, so values left from
        // earlier steps do not break the test.
        int newFriends = MSPreferenceManager.getCountForNewFriend();
        int aboutMe = MSPreferenceManager.getCountForDynamicAboutMe();
        assertFalse(MSPreferenceManager.getBellTip());
        // What B, C and D do that A is told of.
        call("auth/friend/JH_friend_validate", tb, "friendId", me, "content", "我是阿乙");
        // A asks C and C accepts; together with B's request, this makes the new-friend counter
        // rise by 2.
        call("auth/friend/JH_friend_validate", ta, "friendId", c.getString("userId"), "content", "hi");
        call("auth/friend/JH_friend_accept", c.getString("token"), "friendId", me);
        String topic = call("auth/topic/JH_add_dynamic", ta, "content", "海边")
                .getJSONObject("data").getString("topicId");
        // B's comment on A's topic is the one "about me" item: the counter rises by 1 and one
        // DynamicPushEntity row is written.
        call("auth/comment/JH_comment_add", tb, "topicId", topic, "content", "好看");
        call("pass/login/JH_anonymity_comment", tb, "friendId", me, "content", "猜猜我是谁");
        // The party starts 86,400,000 ms (one day) ahead, so it is not expired when the push
        // arrives.
        long party = call("auth/activity/JH_activity_add", tb, "activitySubject", "火锅",
                "startDate", String.valueOf(System.currentTimeMillis() + 86_400_000L), "friendIds", me)
                .getJSONObject("data").getLong("activityId");
        // A's phone book holds D's number before D registers, so D's sign-up queues an "enter"
        // notice for A.
        call("auth/friend/JH_book_upload", ta, "username", "13944400004");
        createUser("13944400004", "secret1", "阿丁");
        pushQueued();
        assertEquals(1, rows(NewFriendEntity.TABLE_NAME, "userId=? and friendId=? and validateInfo=?",
                me, b.getString("userId"), "我是阿乙"));
        assertEquals(1, rows("tb_friend_relation", "friendId=? and userId=?", c.getString("userId"), me));
        assertEquals(newFriends + 2, MSPreferenceManager.getCountForNewFriend());
        assertEquals(aboutMe + 1, MSPreferenceManager.getCountForDynamicAboutMe());
        assertEquals(1, rows(DynamicPushEntity.TABLE_NAME, DynamicPushEntity.COLUMN_USER_ID + "=?", me));
        assertEquals(1, MSPreferenceManager.getIntValue(me + "tipOffMessageNum"));
        assertTrue(MSPreferenceManager.getBellTip());
        // The party is stored after the push is handled, so the test polls for it instead of
        // checking once.
        waitUntil("party stored", () -> PartyApi.isExistByavtId(String.valueOf(party)));
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.brasavia.closer.main_2.tips".equals(i.getAction())).findFirst().get();
        // The notice names D by phone number, because the backend uses the number as the name at
        // sign-up.
        assertEquals("13944400004", tip.getStringExtra("name"));

        // An enter notice without the friend's id is dropped.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        push("{\"type\":\"system\",\"content\":{\"type\":\"enter\",\"name\":\"阿戊\",\"phoneNumber\":\"13944400005\"}}");
        assertFalse(broadcast("com.brasavia.closer.main_2.tips"));
    }

    @Test
    public void missedPushesArePulledAtStart() throws Exception {
        JSONObject a = createUser("13944400011", "secret1", "阿甲");
        JSONObject b = createUser("13944400012", "secret1", "阿乙");
        String me = a.getString("userId");
        String friend = b.getString("userId");
        call("auth/friend/JH_friend_validate", b.getString("token"), "friendId", me, "content", "我是阿乙");
        call("pass/login/JH_anonymity_comment", b.getString("token"), "friendId", me, "content", "猜猜我是谁");
        // B's request and message were queued before A entered, so they can only arrive through
        // the pull that MainAvt makes at start.
        enter("13944400011");
        waitUntil("friend request", () -> rows(NewFriendEntity.TABLE_NAME, "userId=? and friendId=? and validateInfo=?",
                me, friend, "我是阿乙") == 1);
        assertTrue(broadcast("com.brasavia.closer.friendchange"));
        assertEquals(1, MSPreferenceManager.getIntValue(me + "tipOffMessageNum"));
        // The pull emptied the backend queue, so the same request now returns an empty list.
        assertEquals(0, call("auth/user/JH_push_message_get/", MSPreferenceManager.loadUserAccount().getToken())
                .getJSONArray("data").length());
    }
}
