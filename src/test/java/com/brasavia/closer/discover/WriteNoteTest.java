/*
 * Writes notes in three ways. From the feed's tip-off button on a friend's row, the note must also
 * appear first in the feed that is already open. From the contact picker, a friend contact leads
 * to the detail screen. From the phone-address search, a number without an account leads to the
 * write screen, and the backend sends that number an SMS. The second test drives the draft screen:
 * blank text hides send, a server suggestion replaces the draft, cancel asks first, and a note
 * about oneself pushes nothing.
 */
package com.brasavia.closer.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.AnonymityAvt;
import com.brasavia.closer.module.discover.avt.ContactSelectAvt;
import com.brasavia.closer.module.discover.avt.PhoneAddrSearchAvt;
import com.brasavia.closer.module.discover.avt.TipoffDetAvt;
import com.brasavia.closer.module.discover.avt.TipoffSingleAvt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** An anonymous note to a friend from the feed, and to a phone contact from the contact list. */
public class WriteNoteTest extends NotesJobTest {

    /**
     * Sending counts as done once the screen is finishing, the only success signal used; the
     * finished screen is returned.
     */
    private TipoffSingleAvt write(Intent intent, String text) {
        TipoffSingleAvt screen = Robolectric.buildActivity(TipoffSingleAvt.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_tipoff)).setText(text);
        screen.findViewById(R.id.btn_right).performClick();
        waitUntil("sent", screen::isFinishing);
        return screen;
    }

    /**
     * Returns the first row whose iv_party_name text equals the name, skipping rows without that
     * view. Throws AssertionError when none match, so a test stops rather than clicking a wrong
     * row.
     */
    private int rowOf(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView v = row(lv, i).findViewById(R.id.iv_party_name);
            if (v != null && name.equals(v.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void writesToFriendFromFeedAndToPhoneContact() throws Exception {
        JSONObject[] u = users("我", "小红", "小明");
        befriend(u[0], u[1]);
        befriend(u[0], u[2]);
        enter(u[0]);

        // to a friend: the feed's "tip off" on the friend's row
        AnonymityAvt feed = Robolectric.buildActivity(AnonymityAvt.class).setup().get();
        ListView lv = feed.findViewById(R.id.lv_anonymity);
        // More than four entries means the own entry and both friends' rows have loaded.
        waitUntil("feed", () -> lv.getAdapter().getCount() > 4);
        // The friend without notes sits at row 2 or 3 depending on its order against the other
        // friend, so the row is chosen by name.
        int row = "小明".equals(text(lv, 2, R.id.tv_name)) ? 2 : 3;
        row(lv, row).findViewById(R.id.tv_tipoff).performClick();
        Intent intent = next(feed);
        assertEquals(TipoffSingleAvt.class.getName(), intent.getComponent().getClassName());
        write(intent, "小明总是迟到");
        assertEquals("小明总是迟到", notesAbout(u[2], u[0]).getJSONObject(0).getString("content"));
        // the feed hears of the new note and shows it first
        waitUntil("feed updated", () -> "小明总是迟到".equals(text(lv, 1, R.id.tv_comment)));

        // to a number without an account: the contact list, then the search
        contact("Lao Wang", "13800000009", null);
        contact("Hong", "13800000001", u[1]);
        feed.findViewById(R.id.btn_right).performClick();
        Intent pick = next(feed);
        assertEquals(ContactSelectAvt.class.getName(), pick.getComponent().getClassName());
        ContactSelectAvt contacts = Robolectric.buildActivity(ContactSelectAvt.class, pick).setup().get();
        ListView cl = contacts.findViewById(R.id.lv_constact);
        // Exactly the two phone rows written above are listed, the accountless one included.
        assertEquals(2, cl.getAdapter().getCount());
        click(cl, rowOf(cl, "Hong"));
        Intent det = next(contacts);
        assertEquals(TipoffDetAvt.class.getName(), det.getComponent().getClassName());
        // The friend's user id travels as a string extra.
        assertEquals(u[1].getString("userId"), det.getStringExtra("friendId"));

        contacts.findViewById(R.id.iv_search).performClick();
        // next(contacts) now returns the search intent, because the detail intent was already
        // taken above.
        PhoneAddrSearchAvt search = Robolectric.buildActivity(PhoneAddrSearchAvt.class, next(contacts)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("wang");
        ListView sl = search.findViewById(R.id.lv_search_result);
        // The query matches only the accountless contact.
        assertEquals(1, sl.getAdapter().getCount());
        click(sl, 0);
        // Picking a result finishes the search and passes the number on as phoneNum.
        assertTrue(search.isFinishing());
        Intent toPhone = next(search);
        assertEquals("13800000009", toPhone.getStringExtra("phoneNum"));
        write(toPhone, "老王的秘密");
        // A note to a number without an account makes the backend text that number.
        assertTrue(backend.lastSms("13800000009").contains("匿名爆料"));
    }

    @Test
    public void draftNeedsTextTakesSuggestionsAndCancelAsksFirst() throws Exception {
        JSONObject[] u = users("我", "小红");
        befriend(u[0], u[1]);
        enter(u[0]);
        TipoffSingleAvt screen = Robolectric.buildActivity(TipoffSingleAvt.class,
                new Intent().putExtra("friendId", u[1].getString("userId"))).setup().get();
        EditText et = screen.findViewById(R.id.et_tipoff);
        View send = screen.findViewById(R.id.btn_right);
        et.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        et.setText("真话");
        assertEquals(View.VISIBLE, send.getVisibility());

        // a suggested text from the server's list replaces the draft
        ViewGroup flow = screen.findViewById(R.id.keywords_flow);
        screen.findViewById(R.id.ibtn_random).performClick();
        // tv_change is clicked again on every poll until suggestions fill the flow, which retries
        // the fetch until the server list arrives.
        waitUntil("suggestions", () -> {
            screen.findViewById(R.id.tv_change).performClick();
            return flow.getChildCount() > 0;
        });
        String suggested = ((TextView) flow.getChildAt(0)).getText().toString();
        flow.getChildAt(0).performClick();
        assertEquals(suggested, et.getText().toString());
        // The suggestion must appear, in quotes, in the tipoffs array of the catalog resource,
        // which shows it came from the server's list.
        try (InputStream in = getClass().getResourceAsStream("/backend/catalog.json")) {
            String catalog = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(suggested, new JSONObject(catalog).getJSONArray("tipoffs").toString().contains("\"" + suggested + "\""));
        }

        // cancelling a draft asks first; "继续爆料" keeps it
        screen.findViewById(R.id.btn_left).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否放弃本次爆料", ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString());
        // tv_ok keeps the draft and the screen stays open, while tv_cancel below discards it and
        // finishes the screen.
        dialog.getWindow().findViewById(R.id.tv_ok).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_left).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
        // No note reached the server from the discarded draft.
        assertEquals(0, notesAbout(u[1], u[0]).length());

        // a note about oneself goes to the server like any other but pushes nothing
        write(new Intent().putExtra("friendId", u[0].getString("userId")), "我自己的糗事");
        assertEquals(1, notesAbout(u[0], u[0]).length());
        // No entry in the push queue mentions anonymity, so a note about oneself pushes nothing.
        assertFalse(call("auth/user/JH_push_message_get/", MSPreferenceManager.loadUserAccount().getToken())
                .getJSONArray("data").toString().contains("anonymity"));
    }
}
