/*
 * The first user writes a note about the second on the write screen. The second then logs in and
 * pulls the pushes missed meanwhile. The test follows that note to the feed, to the unread banner
 * with its count, and on to the inbox row and its detail screen. A vote by the first user is then
 * taken from the backend's push queue and delivered as a JPush custom-message broadcast. That
 * broadcast must raise the unread count again and put a vote row at the top of a newly built
 * inbox.
 */
package com.brasavia.closer.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.AnonymityAvt;
import com.brasavia.closer.module.discover.avt.TipOffAvt;
import com.brasavia.closer.module.discover.avt.TipoffDetAvt;
import com.brasavia.closer.module.discover.avt.TipoffSingleAvt;
import com.brasavia.closer.module.main.PushMessage;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The recipient's inbox and feed, filled by the missed-push pull and by a JPush message. */
public class InboxTest extends NotesJobTest {

    /**
     * The unread count is kept in preferences under the user id plus a fixed suffix, so each
     * account has its own counter.
     */
    private int unread(JSONObject u) {
        return MSPreferenceManager.getIntValue(u.optString("userId") + "tipOffMessageNum");
    }

    @Test
    public void recipientSeesNoteInFeedAndInbox() throws Exception {
        JSONObject[] u = users("我", "小红");
        befriend(u[0], u[1]);
        enter(u[0]);
        // The author's token is kept here because enter(u[1]) later replaces the stored account,
        // and the vote further down must be cast as the author.
        String myToken = MSPreferenceManager.loadUserAccount().getToken();
        TipoffSingleAvt write = Robolectric.buildActivity(TipoffSingleAvt.class,
                new Intent().putExtra("friendId", u[1].getString("userId"))).setup().get();
        ((EditText) write.findViewById(R.id.et_tipoff)).setText("小红偷吃零食");
        write.findViewById(R.id.btn_right).performClick();
        waitUntil("sent", write::isFinishing);

        // the recipient logs in; the pushes missed meanwhile are pulled as MainAvt does
        enter(u[1]);
        // Runs the same pull of missed pushes, and the wait below needs exactly one unread
        // message.
        new PushMessage().getPushMessage(RuntimeEnvironment.getApplication());
        waitUntil("pulled", () -> unread(u[1]) == 1);

        AnonymityAvt feed = Robolectric.buildActivity(AnonymityAvt.class).setup().get();
        ListView lv = feed.findViewById(R.id.lv_anonymity);
        waitUntil("own note", () -> "小红偷吃零食".equals(text(lv, 1, R.id.tv_comment)));
        assertEquals("小红", text(lv, 1, R.id.tv_name));
        View banner = feed.findViewById(R.id.rl_new_msg);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("1条新爆料消息", ((TextView) feed.findViewById(R.id.tv_new_msg_tip)).getText().toString());
        banner.performClick();
        // Tapping the banner resets the counter to 0 before the inbox opens, which lets the later
        // wait for 1 detect the pushed vote.
        assertEquals(0, unread(u[1]));
        // next consumes the started-activity intent, so the same intent is rebuilt into an inbox
        // screen twice below.
        Intent inboxIntent = next(feed);
        assertEquals(TipOffAvt.class.getName(), inboxIntent.getComponent().getClassName());
        TipOffAvt inbox = Robolectric.buildActivity(TipOffAvt.class, inboxIntent).setup().get();
        ListView il = inbox.findViewById(R.id.lv_tip_off);
        assertEquals("你有新的爆料消息", text(il, 1, R.id.tv_type));
        assertEquals("小红偷吃零食", text(il, 1, R.id.tv_comment));
        click(il, 1);
        Intent det = next(inbox);
        assertEquals(TipoffDetAvt.class.getName(), det.getComponent().getClassName());
        // The expected id is read with u[1] as both target and viewer, the note the inbox row
        // opens.
        assertEquals(notesAbout(u[1], u[1]).getJSONObject(0).getLong("anonymityId"), det.getLongExtra("anonymityId", 0));

        // a friend's vote reaches the recipient as a JPush custom message
        call("auth/user/JH_anonymity_true_or_false", myToken, "anonymityId",
                "" + det.getLongExtra("anonymityId", 0), "status", "1");
        // The queue is read with the recipient's token, the account now stored. Its first entry is
        // sent unchanged as the message extra, so the broadcast carries the backend's own payload.
        JSONArray queued = call("auth/user/JH_push_message_get/", MSPreferenceManager.loadUserAccount().getToken())
                .getJSONArray("data");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, queued.getJSONObject(0).toString()));
        waitUntil("pushed", () -> unread(u[1]) == 1);
        TipOffAvt again = Robolectric.buildActivity(TipOffAvt.class, inboxIntent).setup().get();
        ListView al = again.findViewById(R.id.lv_tip_off);
        // Three rows are expected once the vote row is added, and the vote row comes first at
        // position 1.
        assertEquals(3, al.getAdapter().getCount());
        assertEquals("有人说关于你的这条爆料是真相", text(al, 1, R.id.tv_type));
        assertEquals("1", text(al, 1, R.id.tv_true_count));
    }
}
