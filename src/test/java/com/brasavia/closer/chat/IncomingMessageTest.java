/*
 * Checks what happens when a message reaches a signed-in user whose screens are not in front.
 * First MainAvt is only sent to the background: delivery must set the message tip and post a
 * notification whose tap opens the chat with the sender, and opening that chat removes the
 * notification. Then MainAvt is destroyed and another chat is in front: the manifest-registered
 * receiver must record a reply to an earlier question in the local database and advance the chat
 * state.
 */
package com.brasavia.closer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.TrueMessageEntity;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.chat.util.SecondState;
import com.brasavia.closer.module.chat.util.UpdateChatState;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A message that arrives while the app is in the background, and with MainAvt closed. */
public class IncomingMessageTest extends ChatJobTest {

    @Test
    public void notificationOpensTheChatAndTheReceiverKeepsTheBooks() throws Exception {
        JSONObject a = createUser("13933300001", "secret1", "阿甲");
        JSONObject b = createUser("13933300002", "secret1", "阿乙");
        JSONObject c = createUser("13933300003", "secret1", "阿丙");
        enter("13933300001");
        // The tip is cleared before each delivery, so waiting for it detects this message and not
        // an earlier one.
        MSPreferenceManager.clearMsgTip();
        // Stops MainAvt without destroying it, which puts the app in the background.
        leave(false);
        // The sender field is set to B, so the signed-in user A receives the text as coming from
        // B.
        deliver(id(b), id(a), "在吗");
        waitUntil("message tip", MSPreferenceManager::getMsgTip);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SingleChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id(b), tap.getStringExtra("userId"));
        SingleChatActivity chat = open(SingleChatActivity.class, tap);
        ListView list = (ListView) chat.findViewById(R.id.lv_chat);
        TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_receive_content);
        assertEquals("在吗", text.getText().toString());
        // Opening the chat with B removed the notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // MainAvt closed, another chat in front: the manifest's receiver records an answer to a
        // question asked before.
        leave(true);
        open(SingleChatActivity.class, new Intent(chat, SingleChatActivity.class).putExtra("userId", id(c)));
        MSPreferenceManager.clearMsgTip();
        // The attribute pairs mark this text as a reply, carrying the question id and the question
        // text; the record is looked up below by that id as aq_id.
        deliver(id(b), id(a), "去海边", "msg_type", "real_rpl", "realmsd_id", "42", "realmsd_ext", "最想去哪里？");
        waitUntil("message tip", MSPreferenceManager::getMsgTip);
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "closer.db");
        TrueMessageEntity record = db.findFirst(Selector.from(TrueMessageEntity.class).where("aq_id", "=", "42"));
        assertEquals("去海边", record.getAnswer());
        SecondState state = new UpdateChatState(db).findSecondState(id(a), id(b));
        // After this one answer, the state for A and B reaches progress 10 and is waiting for a
        // question.
        assertEquals(10, state.getProgress());
        assertTrue(state.isWaitAsk());
    }
}
