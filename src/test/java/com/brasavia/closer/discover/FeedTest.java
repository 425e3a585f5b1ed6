package com.brasavia.closer.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.module.discover.avt.AnonymityAvt;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The truth feed of the one-degree friends and the true/false vote on a note. */
public class FeedTest extends NotesJobTest {

    @Test
    public void feedShowsFriendsNotesAndTakesOneVote() throws Exception {
        JSONObject[] u = users("我", "小红", "小明");
        befriend(u[0], u[1]);
        befriend(u[0], u[2]);
        befriend(u[1], u[2]);
        call("pass/login/JH_anonymity_comment", u[2].getString("token"), "friendId", u[1].getString("userId"),
                "content", "小红上课睡觉");
        enter(u[0]);

        ActivityController<AnonymityAvt> controller = Robolectric.buildActivity(AnonymityAvt.class).setup();
        // rebuilt by the system (a rotation), the screen shows the feed as before
        ListView lv = controller.recreate().get().findViewById(R.id.lv_anonymity);
        waitUntil("feed", () -> "小红上课睡觉".equals(text(lv, 1, R.id.tv_comment)));
        // the newest note first, then the own entry (nothing about me yet), then the friend nobody wrote about
        assertEquals("小红", text(lv, 1, R.id.tv_name));
        assertEquals("我", text(lv, 2, R.id.tv_name));
        assertNotNull(row(lv, 2).findViewById(R.id.bt_tipoff));
        assertEquals("小明", text(lv, 3, R.id.tv_name));
        assertEquals("还没有人爆料TA，快来抢沙发", text(lv, 3, R.id.tv_no_tipoff));

        row(lv, 1).findViewById(R.id.ll_true).performClick();
        waitUntil("vote", () -> "1".equals(text(lv, 1, R.id.tv_true_count)));
        JSONObject note = notesAbout(u[1], u[0]).getJSONObject(0);
        assertEquals(1, note.getInt("status"));
        assertEquals(1, note.getInt("trueNum"));
        assertFalse(row(lv, 1).findViewById(R.id.ll_false).isEnabled());
        AnonymityEntity stored = DbUtils.create(RuntimeEnvironment.getApplication(), "closer.db")
                .findFirst(Selector.from(AnonymityEntity.class).where("anonymity_id", "=", note.getLong("anonymityId")));
        assertEquals("2", stored.getClickstate());

        // a second vote, on the other side: the server keeps the first one and the row says so
        row(lv, 1).findViewById(R.id.ll_false).performClick();
        waitUntil("refused", () -> "已点过".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray after = notesAbout(u[1], u[0]);
        assertEquals(0, after.getJSONObject(0).getInt("falseNum"));
        assertEquals("1", text(lv, 1, R.id.tv_true_count));
        assertEquals("0", text(lv, 1, R.id.tv_false_count));
    }
}
