/*
 * Covers one-to-one chat between two users: text with emoji and a quick reply, a true-words
 * question with its answer and heart progress, and location and animated-face messages. Each test
 * sends as the first user, switches with enter() to the second user to check what arrived and how
 * it shows, and sometimes switches back to see the reply. Screens that a chat starts are taken
 * from the recorded started intents and built with Robolectric. Their results are passed back with
 * receiveResult, since nothing runs them otherwise.
 */
package com.brasavia.closer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.BaiduMapActivity;
import com.brasavia.closer.module.chat.avt.ChatAnswerAvt;
import com.brasavia.closer.module.chat.avt.GIFPlayAvt;
import com.brasavia.closer.module.chat.avt.ChatTrueSelectAvt;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.chat.presenter.AllTrueWordEntity;
import com.brasavia.closer.module.chat.presenter.ChatData;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SingleChatTest extends ChatJobTest {

    private SingleChatActivity chatWith(JSONObject peer) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("userId", id(peer));
        return open(SingleChatActivity.class, intent);
    }

    /** What row i of the chat shows. */
    private CharSequence row(SingleChatActivity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.lv_chat);
        View row = list.getAdapter().getView(i, null, list);
        TextView send = (TextView) row.findViewById(R.id.tv_send_content);
        TextView receive = (TextView) row.findViewById(R.id.tv_receive_content);
        // Every row has both send and receive views; if the ll_chat_send container is visible the
        // sent text is returned, otherwise the received one.
        return (row.findViewById(R.id.ll_chat_send).getVisibility() == View.VISIBLE ? send : receive).getText();
    }

    @Test
    public void textEmojiAndQuickReplyReachTheOtherUser() throws Exception {
        JSONObject a = createUser("13911100001", "secret1", "阿甲");
        JSONObject b = createUser("13911100002", "secret1", "阿乙");
        enter("13911100001");
        SingleChatActivity chat = chatWith(b);
        EditText input = (EditText) chat.findViewById(R.id.et_chat_content);
        input.setText("hello b ");
        // Putting the cursor at the end makes the emoji go after the typed text.
        input.setSelection(input.length());
        chat.findViewById(R.id.btn_emoji).performClick();
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_expression);
        waitUntil("emoji page", () -> pages.getChildCount() > 0);
        GridView grid = (GridView) pages.getChildAt(0).findViewById(R.id.gridview);
        // Three taps on the first emoji page; the assertion below expects them to leave exactly
        // one code, [em3], after the typed text.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 20, 20);
        assertEquals("hello b [em3]", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        // Whitespace-only input is sent with the button but must not make a message; the count
        // below stays 2.
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        chat.findViewById(R.id.btn_fast_reply).performClick();
        ListView replies = (ListView) chat.findViewById(R.id.lv_fast_reply);
        waitUntil("quick replies", () -> replies.getAdapter().getCount() > 0);
        replies.performItemClick(null, 0, 0);
        // Two rows: the emoji text and the quick reply; the blank send added nothing.
        assertEquals(2, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
        assertEquals("等你回复哦", row(chat, 1).toString());

        enter("13911100002");
        EMConversation fromA = EMChatManager.getInstance().getConversation(id(a));
        // Both messages stay unread until B opens the chat, which marks them read, as checked at
        // the end.
        assertEquals(2, fromA.getUnreadMsgCount());
        SingleChatActivity back = chatWith(a);
        CharSequence first = row(back, 0);
        assertEquals("hello b [em3]", first.toString());
        // On the receiving side the code is drawn as one ImageSpan, while the text still holds
        // "[em3]".
        assertEquals(1, ((Spanned) first).getSpans(0, first.length(), ImageSpan.class).length);
        assertEquals(0, fromA.getUnreadMsgCount());
    }

    @Test
    public void trueWordsQuestionAnswerAndHeart() throws Exception {
        JSONObject a = createUser("13911100011", "secret1", "阿甲");
        JSONObject b = createUser("13911100012", "secret1", "阿乙");
        enter("13911100011");
        SingleChatActivity chat = chatWith(b);
        // The chat loads its true-words questions asynchronously; waiting for at least three
        // ensures the option tapped below exists.
        waitUntil("true words", () -> {
            List<AllTrueWordEntity> words = new ChatData(chat).findAllTrueWord();
            return words != null && words.size() >= 3;
        });
        chat.findViewById(R.id.btn_true_word).performClick();
        Intent select = shadowOf(chat).getNextStartedActivity();
        ChatTrueSelectAvt selectAvt = Robolectric.buildActivity(ChatTrueSelectAvt.class, select).setup().get();
        String question = ((TextView) selectAvt.findViewById(R.id.tv_ask_2)).getText().toString();
        selectAvt.findViewById(R.id.ll_ask_2).performClick();
        // The selection screen finishes with result code 32, and receiveResult hands that code and
        // the result intent back to the chat.
        assertEquals(32, shadowOf(selectAvt).getResultCode());
        shadowOf(chat).receiveResult(select, 32, shadowOf(selectAvt).getResultIntent());
        assertEquals("[真心话] " + question, row(chat, 0).toString());

        enter("13911100012");
        SingleChatActivity back = chatWith(a);
        ListView list = (ListView) back.findViewById(R.id.lv_chat);
        // Tapping the received question opens the answer screen.
        list.performItemClick(null, 0, 0);
        Intent answer = shadowOf(back).getNextStartedActivity();
        assertEquals(ChatAnswerAvt.class.getName(), answer.getComponent().getClassName());
        ChatAnswerAvt answerAvt = Robolectric.buildActivity(ChatAnswerAvt.class, answer).setup().get();
        ((EditText) answerAvt.findViewById(R.id.et_answer)).setText("  ");
        // A blank answer hides the confirm button, so nothing can be sent.
        assertEquals(View.GONE, answerAvt.findViewById(R.id.btn_right).getVisibility());
        ((EditText) answerAvt.findViewById(R.id.et_answer)).setText("my answer");
        answerAvt.findViewById(R.id.btn_right).performClick();
        // The answer screen's result goes back to B's chat, which appends the answer under the
        // question in the same row.
        shadowOf(back).receiveResult(answer, shadowOf(answerAvt).getResultCode(), shadowOf(answerAvt).getResultIntent());
        assertEquals("[真心话] " + question + "\nmy answer", row(back, 0).toString());

        enter("13911100011");
        SingleChatActivity again = chatWith(b);
        ProgressBar heart = (ProgressBar) again.findViewById(R.id.pb_heart);
        // A's heart fills to 10 once B's answer arrives, the same value IncomingMessageTest
        // expects after one answer.
        waitUntil("answer arrives", () -> heart.getProgress() == 10);
        assertEquals("[真心话] " + question + "\nmy answer", row(again, 0).toString());
    }

    @Test
    public void locationAndFacePlayOnceOnTheOtherSide() throws Exception {
        JSONObject a = createUser("13911100021", "secret1", "阿甲");
        JSONObject b = createUser("13911100022", "secret1", "阿乙");
        enter("13911100021");
        SingleChatActivity chat = chatWith(b);
        chat.findViewById(R.id.btn_location).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, pick).setup().get();
        // Lets the map screen finish the work it posted during startup before the confirm button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.btn_right).performClick();
        // The map's result is passed back as RESULT_OK, and the sent row must end with the address
        // extra the map screen was started with.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(row(chat, 0).toString().endsWith(map.getIntent().getStringExtra("address")));
        ((ListView) chat.findViewById(R.id.lv_chat)).performItemClick(null, 0, 0);
        // Tapping the location row opens a map, and the latitude must survive the round trip to
        // within 1e-6.
        assertEquals(39.9145, shadowOf(chat).getNextStartedActivity().getDoubleExtra("latitude", 0), 1e-6);

        chat.findViewById(R.id.btn_gif_face).performClick();
        chat.findViewById(R.id.btn_face2).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(chat.getString(R.string.str_mo_expression), play.getStringExtra("playType"));
        // The face is played once on the sender's side before the users switch.
        Robolectric.buildActivity(GIFPlayAvt.class, play).setup();

        enter("13911100022");
        SingleChatActivity back = chatWith(a);
        // When B opens the chat, the face message starts the player by itself.
        assertEquals(GIFPlayAvt.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        shadowOf(back).clearNextStartedActivities();
        // Opening the chat a second time starts nothing: a face plays only once on the receiving
        // side.
        assertNull(shadowOf(chatWith(a)).getNextStartedActivity());
    }
}
