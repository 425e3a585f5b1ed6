/*
 * The third user posts a note about the second, who is a friend of the first. The first user logs
 * in, saves the second as a phone contact and picks that contact. This reaches a detail screen
 * listing every note about the contact. There the test checks that blank text hides send and that
 * a reply appears first. It then votes "false" on the older note and expects a second, opposite
 * vote to be refused.
 */
package com.brasavia.closer.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.ContactSelectAvt;
import com.brasavia.closer.module.discover.avt.TipoffDetAvt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** All notes about a contact, a reply note, and votes on them. */
public class ReadReplyTest extends NotesJobTest {

    @Test
    public void readsNotesAboutContactRepliesAndVotes() throws Exception {
        JSONObject[] u = users("我", "小红", "小明");
        befriend(u[0], u[1]);
        befriend(u[2], u[1]);
        call("pass/login/JH_anonymity_comment", u[2].getString("token"), "friendId", u[1].getString("userId"),
                "content", "小红上课睡觉");
        enter(u[0]);
        // The number is u[1]'s login number from users, and passing u[1] makes the row a friend
        // row carrying that user id.
        contact("Hong", "13800000001", u[1]);

        ContactSelectAvt contacts = Robolectric.buildActivity(ContactSelectAvt.class).setup().get();
        ListView cl = contacts.findViewById(R.id.lv_constact);
        click(cl, 0);
        Intent intent = next(contacts);
        assertEquals(TipoffDetAvt.class.getName(), intent.getComponent().getClassName());
        TipoffDetAvt screen = Robolectric.buildActivity(TipoffDetAvt.class, intent).setup().get();
        ListView lv = screen.findViewById(R.id.llv_tips);
        // Positions are shifted by the header count. The last header shows the contact name, and
        // footers are subtracted when notes are counted.
        int first = lv.getHeaderViewsCount();
        waitUntil("notes", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() - first == 1);
        assertEquals("Hong", text(lv, first - 1, R.id.tv_name));
        assertEquals("小红上课睡觉", text(lv, first, R.id.tv_comment));

        // a reply is one more note about the same contact, shown first once the list reloads
        EditText et = screen.findViewById(R.id.et_tip_content);
        View send = screen.findViewById(R.id.btn_send);
        // Whitespace alone counts as empty and keeps send hidden.
        et.setText("  ");
        assertEquals(View.GONE, send.getVisibility());
        et.setText("小红爱唱歌");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitUntil("reply", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() - first == 2);
        assertEquals("小红爱唱歌", text(lv, first, R.id.tv_comment));
        // After sending, the input is cleared.
        assertEquals("", et.getText().toString());
        JSONArray notes = notesAbout(u[1], u[0]);
        assertEquals(2, notes.length());
        assertEquals("小红爱唱歌", notes.getJSONObject(0).getString("content"));

        // "nonsense" on the older note; a second vote is refused by the server and keeps the first
        row(lv, first + 1).findViewById(R.id.ll_false).performClick();
        waitUntil("vote", () -> "1".equals(text(lv, first + 1, R.id.tv_false_count)));
        assertFalse(row(lv, first + 1).findViewById(R.id.ll_true).isEnabled());
        // Status 0 records this viewer's "false" vote, against 1 for "true" in FeedTest.
        assertEquals(0, notesAbout(u[1], u[0]).getJSONObject(1).getInt("status"));
        row(lv, first + 1).findViewById(R.id.ll_true).performClick();
        waitUntil("refused", () -> "已点过".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject older = notesAbout(u[1], u[0]).getJSONObject(1);
        // trueNum 0 and falseNum 1 show the server kept the first vote.
        assertEquals(0, older.getInt("trueNum"));
        assertEquals(1, older.getInt("falseNum"));
    }
}
