/*
 * Drives the older party screens, which nothing in the app opens, by building each Activity
 * straight from an explicit Intent against the backend that PartyJobTest prepares. Each test first
 * creates the organizer and friends through meWithFriends. Where a picker is used, friend rows are
 * written into the local tb_friend_relation table before that picker is built. The test then
 * clicks through the screen and checks the server's activity detail or the stored preferences.
 */
package com.brasavia.closer.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.avt.APartyAvt;
import com.brasavia.closer.module.party.avt.StateSelectAvt;
import com.brasavia.closer.module.party.avt.UnGatherDetailAvt;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import com.brasavia.closer.utils.StringUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older party screens, which nothing in the app starts: opened by an Intent. */
public class OldPartyScreensTest extends PartyJobTest {

    @Test
    public void invitesFromTheOldPicker() throws Exception {
        // The i-th friend's phone ends in i + 1 (see meWithFriends), so the second friend's number
        // ends in 0002, which is what the search below types.
        JSONObject[] friends = meWithFriends("小王", "小李");
        // The launch already invites one friend from the launch grid, so the party has one
        // unconfirmed invitee before the old picker adds another.
        long id = launchParty(1, "周末烧烤", "江边公园");
        FriendEntity f = new FriendEntity(); // 小李 as the friend sync stores him
        f.setUserId(me.getString("userId"));
        f.setFriendId(friends[1].getString("userId"));
        f.setFriendName("小李");
        f.setPhoneNumber("13900000002");
        f.setSortKey(StringUtils.combineSortKey("小李"));
        f.setFirstLetter("X");
        DBHelper.insert("tb_friend_relation", f.toContentValues());
        // The extras open the picker in its modify mode on the launched party, with an empty list
        // passed as friendbeans.
        APartyAvt picker = Robolectric.buildActivity(APartyAvt.class, new Intent(RuntimeEnvironment.getApplication(),
                APartyAvt.class).putExtra("comefrom", APartyAvt.INTENT_COMEFROM_MODIFY)
                .putExtra("activityId", "" + id).putExtra("friendbeans", new ArrayList<>())).setup().get();
        // With nothing picked, the confirm button starts disabled.
        assertFalse(picker.findViewById(R.id.btn_right).isEnabled());
        ((EditText) picker.findViewById(R.id.ct_party_search)).setText("0002");
        ListView found = (ListView) picker.findViewById(R.id.md_aparty_list);
        assertEquals(1, found.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // The button is enabled only once the pick is handled, so the test polls instead of
        // checking at once.
        waitUntil("picked", () -> picker.findViewById(R.id.btn_right).isEnabled());
        picker.findViewById(R.id.btn_right).performClick();
        // Confirming invites the pick and finishes the picker. The party then holds two
        // unconfirmed invitees: the one from the launch plus the one picked here.
        waitUntil("invited", () -> picker.isFinishing());
        assertEquals(2, detail(id).getJSONArray("unconfirmedList").length());
    }

    /** The first-time picker hands the two friends picked to the launch screen, which invites both. */
    @Test
    public void launchesWithTheFriendsOfTheOldPicker() throws Exception {
        JSONObject[] friends = meWithFriends("小王", "小李");
        for (int i = 0; i < 2; i++) { // as the friend sync stores them
            FriendEntity f = new FriendEntity();
            f.setUserId(me.getString("userId"));
            f.setFriendId(friends[i].getString("userId"));
            f.setFriendName(i == 0 ? "小王" : "小李");
            // Suffixes 1 and 2 match the numbers meWithFriends gave each friend, so the two
            // searches below can find them.
            f.setPhoneNumber("1390000000" + (i + 1));
            f.setSortKey(StringUtils.combineSortKey(f.getFriendName()));
            f.setFirstLetter("X");
            DBHelper.insert("tb_friend_relation", f.toContentValues());
        }
        APartyAvt picker = Robolectric.buildActivity(APartyAvt.class).setup().get();
        ListView found = (ListView) picker.findViewById(R.id.md_aparty_list);
        // Each search narrows the list to one row, so tapping position 0 picks a different friend
        // on each round.
        for (String number : new String[] {"0001", "0002"}) {
            ((EditText) picker.findViewById(R.id.ct_party_search)).setText(number);
            found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        }
        // The confirm label carries the pick count, so waiting for a count of 2 shows that both
        // taps registered.
        waitUntil("picked", () -> "确定(2)".equals(text(picker, R.id.btn_right)));
        // Confirming starts the launch screen with the picks in its Intent; started() hands that
        // Intent to APartyindexAvt.
        picker.findViewById(R.id.btn_right).performClick();
        long id = launchParty(Robolectric.buildActivity(APartyindexAvt.class, started()).setup().get(), "聚餐", "老地方");
        JSONArray invited = detail(id).getJSONArray("unconfirmedList");
        assertEquals(2, invited.length());
        // The two invitees are compared as sets, so the order in which the server lists them does
        // not matter.
        assertEquals(Set.of(friends[0].getString("userId"), friends[1].getString("userId")),
                Set.of(invited.getJSONObject(0).getString("friendId"), invited.getJSONObject(1).getString("friendId")));
    }

    @Test
    public void acceptsFromTheOldInvitationAndSetsBusy() throws Exception {
        JSONObject[] friends = meWithFriends("小王");
        // 86_400_000 ms is one day, so the friend's party starts tomorrow.
        long start = System.currentTimeMillis() + 86_400_000L;
        // The friend launches through the API with me as the only invitee, and the new id is read
        // from the response's data.
        String id = call("auth/activity/JH_activity_add", friends[0].getString("token"), "activitySubject", "唱歌",
                "startDate", "" + start, "activityAddress", "KTV", "feeTypeId", "1",
                "friendIds", me.getString("userId")).getJSONObject("data").getString("activityId");
        // The invitation screen gets its party as a hand-filled entity, with feeTypeId 1, which
        // the screen shows as the pay-mode label checked below.
        ActivityDetailEntity invite = new ActivityDetailEntity();
        invite.setActivityId(id);
        invite.setActivitySubject("唱歌");
        invite.setFeeTypeId("1");
        invite.setStartDate("" + start);
        invite.setInviterId(friends[0].getString("userId"));
        UnGatherDetailAvt screen = Robolectric.buildActivity(UnGatherDetailAvt.class, new Intent(
                RuntimeEnvironment.getApplication(), UnGatherDetailAvt.class).putExtra("activity", invite)).setup().get();
        assertEquals("AA制", text(screen, R.id.gr_dt_paymode));
        // The screen finishes at once, but the join completes later, so the participate list is
        // polled until it holds the one party.
        screen.findViewById(R.id.md_closer_dt_aparty_confirm).performClick();
        assertTrue(screen.isFinishing());
        waitUntil("joined", () -> {
            try {
                return call("auth/activity/JH_activity_participate_list", me.getString("token"))
                        .getJSONObject("data").getJSONArray("activityList").length() == 1;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });

        StateSelectAvt state = Robolectric.buildActivity(StateSelectAvt.class).setup().get();
        // The tip box is ticked before busy is chosen, so both the busy status and the tip flag
        // end up stored under my userId.
        state.findViewById(R.id.cb_tip).performClick();
        state.findViewById(R.id.rl_area_busy).performClick();
        String user = me.getString("userId");
        assertEquals("busy", MSPreferenceManager.getBusyStatusSharePreferences().getString(user, null));
        assertTrue(MSPreferenceManager.getStatusTipSharePreferences().getBoolean(user, false));
        assertTrue(state.isFinishing());
    }
}
