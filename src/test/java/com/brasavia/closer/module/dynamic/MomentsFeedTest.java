/*
 * Exercises the rows of DiscoverAvt's feed as the second friend. Praising a friend's post must
 * update the backend, raise the count to 1 and disable the button. The delete button shows only on
 * the user's own post, and confirming the dialog removes the row at once and the post on the
 * backend later. The party title on the friend's post leads to ApplyActivityAvt, whose apply
 * button must queue an apply push for the author naming the applicant.
 */
package com.brasavia.closer.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.ApplyActivityAvt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The feed of DiscoverAvt: praise, delete, apply to join a post's party. */
public class MomentsFeedTest extends MomentsBase {

    @Test
    public void praiseDeleteAndApply() throws Exception {
        JSONObject[] u = friends();
        post(u[0], "甲的动态", "activityId", party(u[0]));
        post(u[1], "乙的动态");
        login("13800000012", "secret2");
        // Built through a controller rather than discover() so the screen can be paused, stopped
        // and destroyed at the end.
        ActivityController<DiscoverAvt> c = Robolectric.buildActivity(DiscoverAvt.class).setup();
        ListView lv = c.get().findViewById(R.id.lv_dynamic);
        waitUntil("feed", () -> feedRow(lv, "乙的动态") != null && feedRow(lv, "甲的动态") != null);

        View other = feedRow(lv, "甲的动态");
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("0", text(other, R.id.btn_like));
        other.findViewById(R.id.btn_like).performClick();
        // praises polls the author's feed on the backend, which is updated asynchronously.
        waitUntil("praise stored", () -> praises(u[0], "甲的动态") == 1);
        assertEquals("1", text(feedRow(lv, "甲的动态"), R.id.btn_like));
        // The praise button is disabled once used, so the same row cannot add a second praise.
        assertFalse(feedRow(lv, "甲的动态").findViewById(R.id.btn_like).isEnabled());

        View mine = feedRow(lv, "乙的动态");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_delete).getVisibility());
        mine.findViewById(R.id.btn_delete).performClick();
        // The row disappears as soon as deletion is confirmed, before the backend catches up. -1
        // from praises then means the post is gone from the author's feed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertNull(feedRow(lv, "乙的动态"));
        waitUntil("deleted on the server", () -> praises(u[0], "乙的动态") == -1);

        View party = feedRow(lv, "甲的动态").findViewById(R.id.btn_activity_title);
        assertEquals("周末爬山", text(party, R.id.btn_activity_title));
        // Cleared so waitStarted returns the screen started by the party title, not an earlier
        // one.
        forgetStarted(c.get());
        party.performClick();
        start(ApplyActivityAvt.class, waitStarted(c.get())).findViewById(R.id.btn_apply).performClick();
        StringBuilder got = new StringBuilder();
        // got keeps the output of every poll. pushesOf takes pushes off the queue, so a push
        // fetched in one round would otherwise be missing in the next.
        waitUntil("the author is asked", () -> {
            try {
                return got.append(pushesOf(u[0])).indexOf("\"type\":\"apply\"") >= 0;
            } catch (Exception e) {
                // The checked exception is wrapped because the lambda passed to waitUntil cannot
                // throw it.
                throw new RuntimeException(e);
            }
        });
        assertEquals(true, got.indexOf("\"inviterId\":\"" + u[1].getString("userId") + "\"") >= 0);
        c.pause().stop().destroy();
    }

    /** The post's praise count in the user's feed; -1 when the feed lacks it. */
    private int praises(JSONObject user, String content) {
        try {
            JSONObject t = topic(user, content);
            // A post missing from the feed gives -1, which lets callers wait for a deletion.
            return t == null ? -1 : t.getInt("praiseCount");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
