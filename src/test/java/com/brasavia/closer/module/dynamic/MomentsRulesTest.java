/*
 * Pins down the rules the moments screens rest on. Comments page in 20 at a time and blank text is
 * refused. The feed pages 10 posts at a time and lists friends' posts only. Praise and delete done
 * in the detail screen reach the feed through its result, and a party the user has joined opens
 * its group chat. A post needs at least one photo but may leave out place and party. A check-in
 * needs no text. The helpers of MomentsBase create the data and move between screens as in the
 * other tests.
 */
package com.brasavia.closer.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.ExpressionForSignInAvt;
import com.brasavia.closer.module.dynamic.avt.LaunchDynamicAvt;
import com.brasavia.closer.module.dynamic.avt.MyJuHuiAvt;
import com.brasavia.closer.module.dynamic.avt.SearchLocationAvt;
import com.brasavia.closer.module.dynamic.avt.SignInAvt;
import com.brasavia.closer.module.dynamic.avt.SpecificDynamicAvt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Rules the moments jobs rest on: paging, results of the detail screen, what a post or check-in may leave out. */
public class MomentsRulesTest extends MomentsBase {

    private void loadMore(ListView lv) {
        // The last adapter position holds the load-more row, and clicking its freshly built view
        // asks for the next page.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
    }

    @Test
    public void commentPagesAndEmptyText() throws Exception {
        JSONObject[] u = friends();
        String topicId = post(u[0], "甲的动态");
        // 21 comments: a first page of 20 leaves exactly one for the second page.
        for (int i = 1; i <= 21; i++) {
            call("auth/comment/JH_comment_add", u[0].getString("token"), "topicId", topicId, "content", "评论" + i);
        }
        login("13800000012", "secret2");
        DiscoverAvt discover = discover();
        feedRow(feed(discover, "甲的动态"), "甲的动态").performClick();
        SpecificDynamicAvt detail = start(SpecificDynamicAvt.class, waitStarted(discover));
        ListView lv = detail.findViewById(R.id.lv_comment);
        waitUntil("first page", () -> count(lv, Map.class) == 20);
        loadMore(lv);
        // The wait accepts 21 or more, and the assertion then demands exactly 21, so a page loaded
        // twice fails.
        waitUntil("second page", () -> count(lv, Map.class) >= 21);
        assertEquals(21, count(lv, Map.class));

        ((EditText) detail.findViewById(R.id.et_say_something)).setText("  ");
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(21, topic(u[0], "甲的动态").getInt("commentCount"));
    }

    @Test
    public void feedPagesShowFriendsOnly() throws Exception {
        JSONObject[] u = friends();
        // The stranger is not befriended, so this post must never appear in the second friend's
        // feed.
        post(createUser("13800000013", "secret3", "路人"), "路人的动态");
        // 12 posts give a first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) {
            post(u[0], "动态" + i);
        }
        login("13800000012", "secret2");
        ListView feed = feed(discover(), "动态12");
        assertEquals(10, count(feed, DynamicEntity.class));
        loadMore(feed);
        waitUntil("second page", () -> count(feed, DynamicEntity.class) == 12);
        assertNotNull(feedRow(feed, "动态1"));
        assertNull(feedRow(feed, "路人的动态"));
    }

    @Test
    public void detailResultsReachTheFeed() throws Exception {
        JSONObject[] u = friends();
        // "57" becomes the party's group chat, and accepting the invite makes the second friend a
        // member, so the title opens that chat.
        String partyId = party(u[0], "groupChatId", "57", "friendIds", u[1].getString("userId"));
        call("auth/activity/JH_accept_invite", u[1].getString("token"), "activityId", partyId);
        post(u[0], "甲的动态", "activityId", partyId);
        post(u[1], "乙的动态");
        login("13800000012", "secret2");
        DiscoverAvt discover = discover();
        ListView feed = feed(discover, "乙的动态");

        // praised in the detail: the feed counts it
        feedRow(feed, "甲的动态").performClick();
        Intent open = waitStarted(discover);
        SpecificDynamicAvt detail = start(SpecificDynamicAvt.class, open);
        detail.findViewById(R.id.btn_like).performClick();
        // The detail screen sets RESULT_CODE_OF_PRAISE after the praise, and answer passes it back
        // to the feed.
        waitUntil("praised", () -> shadowOf(detail).getResultCode() == SpecificDynamicAvt.RESULT_CODE_OF_PRAISE);
        answer(discover, open, detail);
        assertEquals("1", text(feedRow(feed, "甲的动态"), R.id.btn_like));

        // deleted in the detail: the feed drops it
        feedRow(feed, "乙的动态").performClick();
        open = waitStarted(discover);
        SpecificDynamicAvt mine = start(SpecificDynamicAvt.class, open);
        mine.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Deleting finishes the detail screen, and its result makes the feed drop the row without
        // a reload.
        waitUntil("deleted", () -> mine.isFinishing());
        answer(discover, open, mine);
        assertNull(feedRow(feed, "乙的动态"));
        assertNull(topic(u[0], "乙的动态"));

        // a party I am in opens its group chat, not the request screen
        feedRow(feed, "甲的动态").findViewById(R.id.btn_activity_title).performClick();
        Intent chat = waitStarted(discover);
        assertEquals("com.brasavia.closer.module.chat.avt.GroupChatActivity", chat.getComponent().getClassName());
        // groupId carries the groupChatId the party was made with, and chatType 2 is checked as
        // the app sets it.
        assertEquals("57", chat.getStringExtra("groupId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void postNeedsAPhotoAndMayLeaveOutPlaceAndParty() throws Exception {
        JSONObject[] u = friends();
        login("13800000012", "secret2");
        LaunchDynamicAvt launch = start(LaunchDynamicAvt.class,
                new Intent(RuntimeEnvironment.getApplication(), LaunchDynamicAvt.class));
        ((EditText) launch.findViewById(R.id.et_say_something)).setText("只有文字");
        launch.findViewById(R.id.btn_right).performClick();
        // Text alone is refused with a toast and the screen stays open.
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(launch.isFinishing());

        // a photo taken, taken back by tapping it, and another one
        GridView grid = launch.findViewById(R.id.gv_photo);
        cameraPhoto(launch, 80, 60);
        // Tapping the photo at position 0 removes it, leaving only the add tile.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        cameraPhoto(launch, 80, 60);

        // Cleared so the location button's Intent is not confused with the two camera launches.
        forgetStarted(launch);
        launch.findViewById(R.id.btn_location).performClick();
        Intent search = waitStarted(launch);
        SearchLocationAvt places = start(SearchLocationAvt.class, search);
        ListView lv = places.findViewById(R.id.lv_locations);
        waitUntil("places", () -> lv.getAdapter().getCount() > 3);
        // Position 1 is the "hide address" entry. Choosing it keeps the default button label and
        // stores an empty address.
        assertEquals("不显示地址", ((Map<String, String>) lv.getAdapter().getItem(1)).get("name"));
        click(lv, 1);
        answer(launch, search, places);
        assertEquals("选择位置", text(launch, R.id.btn_location));

        launch.findViewById(R.id.btn_activity_title).performClick();
        Intent juhui = waitStarted(launch);
        MyJuHuiAvt parties = start(MyJuHuiAvt.class, juhui);
        // Position 1 of the party list leaves the party out, which stores activityId 0.
        click(parties.findViewById(R.id.lv_my_activities), 1);
        answer(launch, juhui, parties);
        assertEquals("选择聚会", text(launch, R.id.btn_activity_title));

        launch.findViewById(R.id.btn_right).performClick();
        waitUntil("posted", () -> launch.isFinishing());
        JSONObject t = topic(u[0], "只有文字");
        assertEquals("", t.getString("address"));
        assertEquals(0, t.getLong("activityId"));
        // Only the second photo remains, since the first was removed.
        assertEquals(1, t.getJSONArray("contentImgList").length());
    }

    @Test
    public void checkInAtANearPlaceWithoutText() throws Exception {
        JSONObject[] u = friends();
        login("13800000012", "secret2");
        SignInAvt signIn = start(SignInAvt.class, new Intent(RuntimeEnvironment.getApplication(), SignInAvt.class));
        ListView near = signIn.findViewById(R.id.lv_near_locations);
        // The places near the phone load asynchronously, so the test waits for more than three of
        // them.
        waitUntil("places near", () -> near.getAdapter().getCount() > 3);
        String place = ((Map<String, String>) near.getAdapter().getItem(2)).get("name");
        forgetStarted(signIn);
        click(near, 2);
        // The main looper is advanced by 1500 ms so that work posted after the click runs before
        // the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ExpressionForSignInAvt say = start(ExpressionForSignInAvt.class, waitStarted(signIn));
        assertEquals(place, text(say, R.id.tv_location));
        say.findViewById(R.id.btn_right).performClick();
        waitUntil("checked in", () -> say.isFinishing());
        // A check-in without text is stored with empty content, so the empty string finds it. It
        // still carries one image.
        JSONObject t = topic(u[0], "");
        assertEquals(place, t.getString("address"));
        assertEquals(1, t.getJSONArray("contentImgList").length());
    }
}
