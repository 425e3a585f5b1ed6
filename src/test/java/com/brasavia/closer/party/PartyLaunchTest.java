/*
 * Checks launching through the screens end to end, and the party lists on the main screen. One
 * test compares every field the server stored against what was entered, including the chat group,
 * the uploaded cover and the WeChat share. The other lists a launched and a joined party, opens
 * the room, and relaunches after a simulated three hours by moving the adapter's clock.
 */
package com.brasavia.closer.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.brasavia.closer.module.party_2.avt.PartyListAdapter;
import com.brasavia.closer.utils.DateUtils;
import com.easemob.chat.EMGroupManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PartyLaunchTest extends PartyJobTest {

    @Test
    public void launchesPartyWithPickedFriendsTimeCoverAndGroup() throws Exception {
        meWithFriends("小王", "小李", "小张");
        installWeChat();
        // The last share before launching is kept so the wait below can spot a new share by
        // reference.
        Platform.ShareParams before = ShareSDK.getPlatform("Wechat").getLastShare();
        long id = launchParty(2, "周末烧烤", "江边公园");
        JSONObject d = detail(id);
        assertEquals("周末烧烤", d.getString("activitySubject"));
        assertEquals("江边公园", d.getString("activityAddress"));
        // The expected start is the date one day from now at the 20:30 that launchParty picks.
        assertEquals(DateUtils.getLongTime(System.currentTimeMillis() + 86_400_000L, "yyyy-MM-dd") + " 20:30",
                DateUtils.getLongTime(Long.parseLong(d.getString("startDate")), "yyyy-MM-dd HH:mm"));
        assertEquals(2, d.getJSONArray("unconfirmedList").length());
        // The launch must have created the chat group that the server recorded.
        assertNotNull(EMGroupManager.getInstance().getGroup(d.getString("groupChatId")));
        // The cover was uploaded, so its URL points at the test backend.
        assertTrue(d.getString("coverUrl").startsWith(backend.getUrl()));
        waitUntil("share", () -> ShareSDK.getPlatform("Wechat").getLastShare() != before);
        String url = (String) ShareSDK.getPlatform("Wechat").getLastShare().toMap().get("url");
        assertTrue(url, url.contains("bizId=" + id));
    }

    @Test
    public void listsLaunchedAndJoinedPartiesAndLaunchesAgain() throws Exception {
        JSONObject[] friends = meWithFriends("小王", "小李");
        long mine = launchParty(1, "周末烧烤", "江边公园");
        // 小王 launches one with me in it, and I accept
        JSONObject hers = call("auth/activity/JH_activity_add", friends[0].getString("token"),
                "activitySubject", "唱歌", "startDate", "" + (System.currentTimeMillis() + 86_400_000L),
                "activityAddress", "KTV", "friendIds", me.getString("userId"), "groupChatId", "77");
        long theirs = hers.getJSONObject("data").getLong("activityId");
        call("auth/activity/JH_accept_invite", me.getString("token"), "activityId", "" + theirs);

        MainAvt main = Robolectric.buildActivity(MainAvt.class).setup().get();
        main.findViewById(R.id.rb_juhui).performClick();
        // rows returns -1 until the pager has both pages and their lists have adapters, so this
        // wait also covers the loading.
        waitUntil("parties listed", () -> rows(main, 0) == 1 && rows(main, 1) == 1);
        ListView launched = list(main, 0);
        // Position 1 is the first data row, because position 0 of the wrapped adapter is the list
        // header.
        assertEquals("周末烧烤", text(launched, 1, R.id.tv_party_theme));
        assertEquals("唱歌", text(list(main, 1), 1, R.id.tv_party_theme));

        launched.performItemClick(launched.getAdapter().getView(1, null, launched), 1, 1);
        Intent room = started();
        assertEquals(ActivityGroupChat.class.getName(), room.getComponent().getClassName());
        // The room gets the party id as a string extra.
        assertEquals("" + mine, room.getStringExtra("activityId"));

        // three hours later nobody has joined yet: launch again
        PartyListAdapter adapter = (PartyListAdapter) ((HeaderViewListAdapter) launched.getAdapter()).getWrappedAdapter();
        // The adapter's clock is moved three hours ahead (3 × 3600_000 = 10_800_000 ms). With no
        // one having accepted, the status changes to the relaunch label.
        adapter.setSystime(System.currentTimeMillis() + 3 * 3600_000L);
        TextView status = (TextView) launched.getAdapter().getView(1, null, launched).findViewById(R.id.iv_status);
        assertEquals("重新发起", status.getText().toString());
        // The newest launch's createDate is kept, so the relaunch shows up as a later createDate
        // in the first entry.
        long created = launched().getJSONObject(0).getLong("createDate");
        status.performClick();
        // optJSONObject and optLong keep the wait from throwing while the list is being updated.
        waitUntil("launched again", () -> launched().optJSONObject(0).optLong("createDate") > created);
    }

    private static ListView list(FragmentActivity main, int page) {
        // Page 0 of the pager holds launched parties and page 1 joined ones.
        return (ListView) ((ViewPager) main.findViewById(R.id.vp_party)).getChildAt(page).findViewById(R.id.lv_party);
    }

    private static int rows(FragmentActivity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_party);
        return pager == null || pager.getChildCount() < 2 || list(main, page).getAdapter() == null ? -1
                : ((HeaderViewListAdapter) list(main, page).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
