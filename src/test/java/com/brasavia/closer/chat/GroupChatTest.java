/*
 * Exercises a party room's group chat across four users, and the list of conversations. Each test
 * creates users on the backend and uses enter() to switch who is signed in. It calls IMApi to
 * create the group, add members or block it, then opens chat screens with the intents the app uses
 * and reads their rows through the adapter. Messages are sent as one user and checked after
 * switching to another, so the order of the enter() calls decides what each user's local store
 * holds.
 */
package com.brasavia.closer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.ChatAllHistoryAvt;
import com.brasavia.closer.module.chat.avt.GroupChatActivity;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat of a party room, and the list of conversations. */
public class GroupChatTest extends ChatJobTest {

    /** The group chat page as ActivityGroupChat starts it. */
    private GroupChatActivity groupChat(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("groupId", groupId).putExtra("chatType", 2);
        return open(GroupChatActivity.class, intent);
    }

    private void say(android.app.Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText(text);
        // Sends whatever is in the input field, as if the user had typed it and tapped send.
        chat.findViewById(R.id.btn_send).performClick();
    }

    private View row(android.app.Activity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.lv_chat);
        // Building the row straight from the adapter returns row i even when the ListView has not
        // laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void membersChatInThePartyRoomExceptThoseWhoBlockIt() throws Exception {
        createUser("13922200001", "secret1", "组织者");
        JSONObject b = createUser("13922200002", "secret1", "阿乙");
        JSONObject c = createUser("13922200003", "secret1", "阿丙");
        createUser("13922200004", "secret1", "路人");
        enter("13922200001");
        String groupId = IMApi.createGroup("火锅局", "火锅局", null).getGroupId();
        // Only the second and third users join; the fourth stays outside the group.
        IMApi.addUser(groupId, new String[] { id(b), id(c) });
        say(groupChat(groupId), "今晚七点");

        enter("13922200003");
        // The third user blocks the group before the second user replies, so of the two messages
        // only the first should be stored for them.
        IMApi.blockGroupMessage(groupId);
        enter("13922200002");
        GroupChatActivity chat = groupChat(groupId);
        assertEquals("火锅局", ((TextView) chat.findViewById(R.id.title_value)).getText().toString());
        // Row 0 is the organiser's message on the receive side; the sender's name fills in later,
        // hence the wait.
        assertEquals("今晚七点", ((TextView) row(chat, 0).findViewById(R.id.tv_receive_content)).getText().toString());
        waitUntil("sender's name", () -> "组织者".equals(((TextView) row(chat, 0).findViewById(R.id.tv_receive_name)).getText().toString()));
        say(chat, "好的");

        enter("13922200003");
        // Exactly one message: the organiser's arrived before the block, and the reply sent after
        // the block is not stored.
        assertEquals(1, EMChatManager.getInstance().getConversation(groupId).getMsgCount());
        enter("13922200004");
        GroupChatActivity outsider = groupChat(groupId);
        say(outsider, "我也来");
        // The outsider is not a member, so the send fails and the row shows its failure icon.
        assertEquals(View.VISIBLE, row(outsider, 0).findViewById(R.id.iv_send_fail).getVisibility());
        enter("13922200001");
        // Two messages: the organiser's own and the second user's reply; the outsider's failed
        // send never arrived.
        assertEquals(2, EMChatManager.getInstance().getConversation(groupId).getMsgCount());
    }

    @Test
    public void historyListsConversationsNewestFirstAndOpensThem() throws Exception {
        JSONObject a = createUser("13922200011", "secret1", "阿甲");
        JSONObject b = createUser("13922200012", "secret1", "阿乙");
        enter("13922200011");
        String groupId = IMApi.createGroup("火锅局", "火锅局", null).getGroupId();
        IMApi.addUser(groupId, new String[] { id(b) });
        Intent single = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class).putExtra("userId", id(b));
        say(open(SingleChatActivity.class, single), "hi B");
        // The pause gives the two messages different timestamps, so the newest-first order checked
        // below is always the same.
        Thread.sleep(5);
        say(groupChat(groupId), "今晚七点");

        enter("13922200012");
        // The tip is set by the messages the new user received; opening the history clears it.
        assertTrue(MSPreferenceManager.getMsgTip());
        ChatAllHistoryAvt history = Robolectric.buildActivity(ChatAllHistoryAvt.class).setup().get();
        assertFalse(MSPreferenceManager.getMsgTip());
        ListView list = (ListView) history.findViewById(R.id.lv_chat_history);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("今晚七点", ((TextView) first.findViewById(R.id.message)).getText().toString());
        // The group conversation is the newest, so it comes first, with one unread message.
        assertEquals("1", ((TextView) first.findViewById(R.id.unread_msg_number)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("hi B", ((TextView) second.findViewById(R.id.message)).getText().toString());
        waitUntil("friend's name", () -> "阿甲".equals(((TextView) second.findViewById(R.id.name)).getText().toString()));
        // A group row opens ActivityGroupChat with the group id under "groupChatId", while a
        // single-chat row passes the peer's id under "userId".
        list.performItemClick(first, 0, 0);
        Intent room = shadowOf(history).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), room.getComponent().getClassName());
        assertEquals(groupId, room.getStringExtra("groupChatId"));
        list.performItemClick(second, 1, 1);
        assertEquals(id(a), shadowOf(history).getNextStartedActivity().getStringExtra("userId"));
    }
}
