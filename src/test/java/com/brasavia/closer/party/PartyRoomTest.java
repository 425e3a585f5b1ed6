/*
 * Exercises the party room: the detail page hosted in ActivityGroupChat, its remind, remove and
 * quit actions, and the settings screen the organizer edits. Results are checked on the server's
 * detail, on the push messages each user reads, and on the chat group's member set, which is read
 * from EMGroup by reflection. Switching accounts with login lets a guest act on the same party
 * afterwards.
 */
package com.brasavia.closer.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.module.party_2.avt.GatherDetailAvt_v2;
import com.brasavia.closer.module.party_2.avt.GatherDetailModifyAvt;
import com.brasavia.closer.module.party_2.avt.GatherDetailSetAvt;
import com.brasavia.closer.utils.DateUtils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class PartyRoomTest extends PartyJobTest {

    @Test
    public void roomShowsDetailsRemindsRemovesAndQuits() throws Exception {
        JSONObject[] friends = meWithFriends("小王", "小李", "小张");
        long id = launchParty(3, "周末烧烤", "江边公园");
        String group = detail(id).getString("groupChatId");
        // Two of the three invitees accept, and the third stays unanswered for the remind.
        call("auth/activity/JH_accept_invite", friends[0].getString("token"), "activityId", "" + id);
        call("auth/activity/JH_accept_invite", friends[1].getString("token"), "activityId", "" + id);
        // The third friend's pushes are read once before the remind; the later read is then
        // checked for a remind.
        pushes(friends[2]);

        GatherDetailAvt_v2 room = detailPage(openRoom(id, group));
        assertEquals("周末烧烤", text(room, R.id.gr_dt_theme));
        assertEquals("江边公园", text(room, R.id.gr_dt_address));
        GridView joined = (GridView) room.findViewById(R.id.gr_dt_grid);
        // Three joined: the organizer and the two who accepted. The one unanswered invitee sits in
        // the other grid.
        assertEquals(3, joined.getAdapter().getCount());
        assertEquals(1, ((GridView) room.findViewById(R.id.gr_unadd_grid)).getAdapter().getCount());
        // The chat group catches up asynchronously, so its member count is polled.
        waitUntil("chat group has the members", () -> members(group) == 3);

        room.findViewById(R.id.bt_remind).performClick();
        waitUntil("reminded", () -> pushes(friends[2]).toString().contains("remind"));

        // a long press shows the delete marks (not on the organizer); one member is removed from party and chat
        joined.getOnItemLongClickListener().onItemLongClick(joined, null, 0, 0);
        // Position 0 is the organizer, whose delete mark stays hidden.
        assertEquals(View.GONE, joined.getAdapter().getView(0, null, joined)
                .findViewById(R.id.item_index_ct_delete).getVisibility());
        String removed = friends[1].getString("userId");
        // Rows 1 and 2 hold the two accepted friends in no fixed order, so the second friend's row
        // is found by friendId.
        int row = removed.equals(((FriendBean) joined.getAdapter().getItem(1)).getFriendId()) ? 1 : 2;
        joined.getAdapter().getView(row, null, joined).findViewById(R.id.item_index_ct_delete).performClick();
        waitUntil("removed", () -> joined.getAdapter().getCount() == 2);
        // friendList holds only accepted guests, not the organizer, so one remains after the
        // removal.
        JSONArray left = detail(id).getJSONArray("friendList");
        assertEquals(1, left.length());
        assertEquals(friends[0].getString("userId"), left.getJSONObject(0).getString("friendId"));
        waitUntil("left the chat", () -> members(group) == 2);

        room.findViewById(R.id.gr_dt_out).performClick();
        // The organizer's quit is refused with a dialog instead of leaving the party.
        assertTrue(answerDialog().contains("不能退出"));

        // 小王 quits on his own phone
        login("13900000001", "secret1");
        GatherDetailAvt_v2 his = detailPage(openRoom(id, group));
        his.findViewById(R.id.gr_dt_out).performClick();
        answerDialog();
        waitUntil("quit", () -> his.isFinishing());
        // Once the last guest quits, friendList is empty.
        assertEquals(0, detail(id).getJSONArray("friendList").length());
    }

    @Test
    public void remindWithEveryInviteeAnsweredSendsNothing() throws Exception {
        JSONObject[] friends = meWithFriends("小王");
        long id = launchParty(1, "周末烧烤", "江边公园");
        call("auth/activity/JH_accept_invite", friends[0].getString("token"), "activityId", "" + id);
        // The pushes are read once before the remind, and the read after it must be empty, so any
        // remind sent would show up.
        pushes(friends[0]);
        detailPage(openRoom(id, detail(id).getString("groupChatId"))).findViewById(R.id.bt_remind).performClick();
        assertEquals(0, pushes(friends[0]).length());
    }

    private static int members(String group) {
        try {
            // EMGroup keeps its members in a private field, which is read by reflection from the
            // group as fetched from the server.
            Field members = EMGroup.class.getDeclaredField("members");
            members.setAccessible(true);
            return ((Set<?>) members.get(EMGroupManager.getInstance().getGroupFromServer(group))).size();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private JSONArray pushes(JSONObject user) {
        try {
            return call("auth/user/JH_push_message_get", user.getString("token")).getJSONArray("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void organizerEditsAndGuestQuits() throws Exception {
        JSONObject[] friends = meWithFriends("小王", "小李");
        long id = launchParty(2, "周末烧烤", "江边公园");
        String group = detail(id).getString("groupChatId");
        // One friend accepts, so a guest exists to quit at the end.
        call("auth/activity/JH_accept_invite", friends[0].getString("token"), "activityId", "" + id);

        GatherDetailSetAvt set = openSettings(id, group);
        edit(set, R.id.ll_theme, "周日火锅");
        edit(set, R.id.ll_declare, "带上饮料");
        // Day offset 2 at 19:05 moves the party two days ahead, as checked below.
        pickTime(set.findViewById(R.id.ll_time), 2, 19, 5);
        // The pay toggle is tapped, and the server is then expected to report feeTypeId 1.
        set.findViewById(R.id.md_closer_ct_aparty_pay).performClick();
        // btn_left sends the edits, and the wait polls the server until the new subject appears.
        set.findViewById(R.id.btn_left).performClick();
        waitUntil("saved", () -> "周日火锅".equals(detail(id).optString("activitySubject")));
        JSONObject d = detail(id);
        assertEquals("带上饮料", d.getString("activityDetail"));
        // The address was not edited, so it keeps the value set at launch.
        assertEquals("江边公园", d.getString("activityAddress"));
        assertEquals("1", d.getString("feeTypeId"));
        String day = DateUtils.getLongTime(System.currentTimeMillis() + 2 * 86_400_000L, "yyyy-MM-dd");
        assertEquals(day + " 19:05", DateUtils.getLongTime(Long.parseLong(d.getString("startDate")), "yyyy-MM-dd HH:mm"));

        // 小王 quits from the settings of the room
        login("13900000001", "secret1");
        GatherDetailSetAvt his = openSettings(id, group);
        his.findViewById(R.id.gr_dt_out).performClick();
        answerDialog();
        waitUntil("quit", () -> his.isFinishing());
        assertEquals(0, detail(id).getJSONArray("friendList").length());
    }

    /** Opens the edit screen from a row of the settings, types the text and confirms. */
    private void edit(GatherDetailSetAvt set, int row, String text) {
        set.findViewById(row).performClick();
        Intent intent = started();
        GatherDetailModifyAvt modify = Robolectric.buildActivity(GatherDetailModifyAvt.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.et_content)).setText(text);
        modify.findViewById(R.id.btn_right).performClick();
        // The edit screen's result is handed back under its own Intent, so the settings apply the
        // new text.
        shadowOf(set).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }
}
