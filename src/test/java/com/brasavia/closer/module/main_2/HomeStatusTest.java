/*
 * Checks how my status is set from home's chooser. Each pick is sent to the server, where a
 * friend's app sees it, and saved locally under my id plus "_userStatus". The first busy pick goes
 * through a confirmation screen: confirming sends busy, cancelling sends nothing. Either way that
 * screen is shown only once, and later busy picks go straight through. statusSeenBy reads the
 * status back through a friend's token, so every check is against the server's view.
 */
package com.brasavia.closer.module.main_2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.main_2.avt.SelectBusyTipAvt;
import com.brasavia.closer.module.main_2.avt.UserPositionTipAvt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Setting my status from home. */
public class HomeStatusTest extends HomeTestBase {

    @Test
    public void picksStatusAndBusyAfterItsTip() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        MainAvt home = enterHome().get();
        // no status saved yet: the chooser fans out
        animate();
        home.findViewById(R.id.btn_sing).performClick();
        animate();
        waitUntil("status sent", () -> statusSeenBy(li) == 2);
        // The sing button gives status 2, both on the server and in the local preference.
        assertEquals(2, MSPreferenceManager.getIntValue(id(me) + "_userStatus"));

        home.findViewById(R.id.btn_change_state).performClick();
        animate();
        home.findViewById(R.id.btn_busy).performClick();
        // the first "busy" asks first and sends nothing
        Intent tip = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectBusyTipAvt.class.getName(), tip.getComponent().getClassName());
        // While the busy confirmation is open nothing has been sent, so the friend still sees 2.
        assertEquals(2, statusSeenBy(li));
        SelectBusyTipAvt ask = Robolectric.buildActivity(SelectBusyTipAvt.class, tip).setup().get();
        ask.findViewById(R.id.btn_ok).performClick();
        animate();
        // Confirming sends busy, which is status 5 on the server and in the preference.
        waitUntil("busy sent", () -> statusSeenBy(li) == 5);
        assertEquals(5, MSPreferenceManager.getIntValue(id(me) + "_userStatus"));
    }

    @Test
    public void busyTipCancelledThenBusyAtOnce() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        MainAvt home = enterHome().get();
        animate();
        home.findViewById(R.id.btn_busy).performClick();
        SelectBusyTipAvt ask = Robolectric.buildActivity(SelectBusyTipAvt.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.btn_cancel).performClick();
        assertEquals(true, ask.isFinishing());
        idle();
        // Cancelling finishes the confirmation and saves no status, so the preference still reads
        // 0.
        assertEquals(0, MSPreferenceManager.getIntValue(id(me) + "_userStatus"));
        // asked once only: the next "busy" is taken as it is
        home.findViewById(R.id.btn_busy).performClick();
        // The second busy pick skips the confirmation: the next started activity is the position
        // tip, and busy reaches the server.
        assertEquals(UserPositionTipAvt.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        waitUntil("busy sent", () -> statusSeenBy(li) == 5);
    }

    /** My status as a friend's app gets it. */
    private int statusSeenBy(JSONObject friend) {
        try {
            // Asks for my id alone, so the first entry of data is mine. Checked exceptions are
            // wrapped so that this method can be called inside waitUntil lambdas.
            return ok(call("auth/user/JH_members_get", friend.getString("token"), "friendIds",
                    me.getString("userId"))).getJSONArray("data").getJSONObject(0).getInt("status");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
