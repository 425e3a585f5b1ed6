/*
 * Checks the message centre that the home bell opens. A party invite from a friend appears there
 * as a row and can be accepted either through the invite screen or from the row's own button; a
 * party that has already started is refused. launch creates a party on the server with me as the
 * only invitee, and joined reads its member list back. row and tip read rows after forcing the
 * list's layout, so each lookup sees the list as it is drawn after any update.
 */
package com.brasavia.closer.module.main_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.JuHuiInviteAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.main_2.avt.MessageTipAvt;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.main_2.avt.UserPositionTipAvt;
import com.brasavia.closer.module.person.avt.MyFriendAvt;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The message centre and accepting party invites. */
public class HomeMessagesTest extends HomeTestBase {

    @Test
    public void acceptsAPartyInvitation() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        // 86400000 ms puts the start one day ahead. The group chat id given here must come back
        // later as the chat room's groupChatId.
        long party = launch(li, "周末烧烤", 86400000L, "7001");
        MainAvt home = enterHome().get();
        waitUntil("bell", () -> home.findViewById(R.id.iv_bell_tip).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btn_small_bell).performClick();
        Intent toMessages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageTipAvt.class.getName(), toMessages.getComponent().getClassName());
        // Tapping the bell hides its tip straight away, before the message centre has even been
        // built.
        assertEquals(View.GONE, home.findViewById(R.id.iv_bell_tip).getVisibility());
        MessageTipAvt messages = Robolectric.buildActivity(MessageTipAvt.class, toMessages).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row straight from the adapter, so no
        // layout pass is needed here.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("周末烧烤"));
        list.performItemClick(row, 0, 0);
        Intent toInvite = shadowOf(messages).getNextStartedActivity();
        assertEquals(JuHuiInviteAvt.class.getName(), toInvite.getComponent().getClassName());

        JuHuiInviteAvt invite = Robolectric.buildActivity(JuHuiInviteAvt.class, toInvite).setup().get();
        // The invite screen greets me with the organizer's name.
        assertEquals("Hi,我是李四", ((TextView) invite.findViewById(R.id.tv_inviter)).getText().toString());
        invite.findViewById(R.id.btn_receive).performClick();
        // The invite screen finishes only after the server has accepted the join. The party's
        // member list then includes me, and the next activity is the group chat with the id given
        // at launch.
        waitUntil("accepted", () -> invite.isFinishing());
        assertTrue(joined(li, party, me));
        Intent room = shadowOf(invite).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), room.getComponent().getClassName());
        assertEquals("7001", room.getStringExtra("groupChatId"));
        // Only one invite exists, so the first stored push is that invite; accepting it changes
        // its type to "joinedOfInvite" and marks it read.
        ActivityPushEntity stored = db().findFirst(Selector.from(ActivityPushEntity.class));
        assertEquals("joinedOfInvite", stored.getType());
        assertTrue(stored.isRead());
    }

    @Test
    public void opensTipsFromHome() throws Exception {
        befriend(user(2, "李四"), me);
        MainAvt home = enterHome().get();
        animate();
        home.findViewById(R.id.btn_sing).performClick();
        Intent toTip = shadowOf(home).getNextStartedActivity();
        assertEquals(UserPositionTipAvt.class.getName(), toTip.getComponent().getClassName());
        // With one friend and no status saved yet, the first pick opens the position tip showing
        // only its first image. A tap anywhere on its container finishes the tip.
        UserPositionTipAvt tip = Robolectric.buildActivity(UserPositionTipAvt.class, toTip).setup().get();
        assertEquals(View.VISIBLE, tip.findViewById(R.id.iv_user_positon_1).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.iv_user_positon_2).getVisibility());
        tip.findViewById(R.id.layout_container).performClick();
        assertTrue(tip.isFinishing());

        // The add-more button opens the friends screen. Building that screen only checks that it
        // can start with the intent it was given.
        home.findViewById(R.id.btn_add_more).performClick();
        Intent toFriends = shadowOf(home).getNextStartedActivity();
        assertEquals(MyFriendAvt.class.getName(), toFriends.getComponent().getClassName());
        Robolectric.buildActivity(MyFriendAvt.class, toFriends).setup();

        // a chat message waiting: the bell opens the message centre on the chat tab
        MSPreferenceManager.saveComminucateTip(true);
        home.findViewById(R.id.btn_small_bell).performClick();
        Intent toMessages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageTipAvt.class.getName(), toMessages.getComponent().getClassName());
        MessageTipAvt messages = Robolectric.buildActivity(MessageTipAvt.class, toMessages).setup().get();
        assertEquals(R.id.rb_juhui, ((RadioGroup) messages.findViewById(R.id.rg_message)).getCheckedRadioButtonId());
        // Opening the message centre on the chat tab also clears the saved chat tip flag.
        assertFalse(MSPreferenceManager.getComminucateTip());
        // the tip was shown once: a later list load does not open it again
        home.findViewById(R.id.btn_change_state).performClick();
        animate();
        home.findViewById(R.id.btn_dinner).performClick();
        idle();
        // getNextStartedActivity returns null when no activity has started since the last read, so
        // this proves the tip stayed closed.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void acceptsFromTheListUnlessThePartyStarted() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        long later = launch(li, "周末烧烤", 86400000L, "7001");
        long started = launch(li, "午饭", -3600000L, "7002");
        MainAvt home = enterHome().get();
        // Waits until both invites are stored locally, so that the message centre's list holds two
        // rows when it opens.
        waitUntil("invites", () -> count(ActivityPushEntity.class) == 2);
        home.findViewById(R.id.btn_small_bell).performClick();
        MessageTipAvt messages = Robolectric.buildActivity(MessageTipAvt.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);

        row(list, "周末烧烤").findViewById(R.id.btn_accept).performClick();
        // The row is fetched again on each poll, because accepting redraws the list; the tip then
        // shows the joined text.
        waitUntil("joined", () -> "已加入".equals(tip(row(list, "周末烧烤"))));
        assertTrue(joined(li, later, me));

        row(list, "午饭").findViewById(R.id.btn_accept).performClick();
        // The party that has started is refused. Its row's tip turns to the expired text and its
        // accept button becomes INVISIBLE, not GONE. The server does not list me as a member.
        waitUntil("refused", () -> "已失效".equals(tip(row(list, "午饭"))));
        assertFalse(joined(li, started, me));
        assertEquals(View.INVISIBLE, row(list, "午饭").findViewById(R.id.btn_accept).getVisibility());
        // Filtering on activity_id picks the refused party's push from the two that are stored;
        // its type is now "invilidOfInvite", spelled as the code has it.
        ActivityPushEntity stored = db().findFirst(Selector.from(ActivityPushEntity.class)
                .where("activity_id", "=", started));
        assertEquals("invilidOfInvite", stored.getType());
    }

    /** The list's row about a party, laid out as the list does. */
    private View row(ListView list, String subject) {
        // Lays the list out 1600 pixels tall so both rows exist as children. A row matches when
        // its content contains the subject, and the method throws when no row does.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains(subject)) {
                return row;
            }
        }
        throw new AssertionError("no row " + subject);
    }

    private static String tip(View row) {
        TextView tip = (TextView) row.findViewById(R.id.tv_tip);
        // A hidden tip counts as having no text, so hidden stale text can never satisfy the waits
        // that compare it.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    /** A party of the organizer's that invites me, starting after the given time from now. */
    protected long launch(JSONObject organizer, String subject, long in, String groupChatId) throws Exception {
        // startDate is an absolute time, now + in milliseconds, so a negative offset gives a party
        // that has already started. ok fails the test unless errorCode is 0, and then the new
        // activityId is read from data.
        return ok(call("auth/activity/JH_activity_add", organizer.getString("token"), "activitySubject", subject,
                "startDate", String.valueOf(System.currentTimeMillis() + in), "friendIds", me.getString("userId"),
                "groupChatId", groupChatId)).getJSONObject("data").getLong("activityId");
    }

    protected boolean joined(JSONObject viewer, long party, JSONObject user) throws Exception {
        JSONArray members = ok(call("auth/activity/JH_activity_detail", viewer.getString("token"), "activityId",
                String.valueOf(party))).getJSONObject("data").getJSONArray("friendList");
        // Scans the party's friendList for an entry whose friendId string equals the user's
        // userId; an empty list gives false.
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("friendId").equals(user.getString("userId"))) {
                return true;
            }
        }
        return false;
    }
}
