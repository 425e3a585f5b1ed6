/*
 * Robolectric tests of older me screens that no other screen starts. Each is opened with a
 * hand-built Intent, with a plain start, or as a fragment added to a bare FragmentActivity. Users,
 * friendships, notes and parties are seeded through backend calls and PersonBase helpers before
 * login. Each test then drives the screen and checks both its views and the backend's records,
 * read with the app's stored token. The reward test drives a presenter directly through a
 * recording view instead of a screen.
 */
package com.brasavia.closer.module.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.module.me.activity.AnoCommentAvt;
import com.brasavia.closer.module.me.activity.FragmentMeComment;
import com.brasavia.closer.module.me.activity.FragmentMeCommentGuest;
import com.brasavia.closer.module.me.activity.FragmentMePlan;
import com.brasavia.closer.module.me.activity.IGetLoginRewardView;
import com.brasavia.closer.module.me.activity.RemarkUpdateAvt;
import com.brasavia.closer.module.me.activity.UserInfoAvt;
import com.brasavia.closer.module.me.presenter.GetLoginRewardPresenterImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The older "me" screens that nothing starts, started by an Intent or in a host. */
public class OldMeScreensTest extends PersonBase {

    /** UserInfoAvt shows my profile and opens the nickname screen; RemarkUpdateAvt sets a friend's remark. */
    @Test
    public void userInfoAndRemark() throws Exception {
        JSONObject me = user("00501", "老用户");
        JSONObject b = user("00502", "好友");
        befriend(me, b);
        loginAndPull("00501", 1);

        UserInfoAvt info = open(UserInfoAvt.class, null);
        assertEquals("老用户", text(info, R.id.tv_nickname));

        // The friend id goes in as a String extra, next to the current remark.
        Intent toRemark = new Intent(info, RemarkUpdateAvt.class).putExtra("friendId", b.getString("userId"))
                .putExtra("remark", "好友");
        RemarkUpdateAvt remark = open(RemarkUpdateAvt.class, toRemark);
        type(remark, R.id.et_nickname, "发小");
        click(remark, R.id.btn_right);
        waitUntil("remark saved", remark::isFinishing);
        // The new remark is saved on the backend and also returned to the caller in the result
        // Intent.
        assertEquals("发小", shadowOf(remark).getResultIntent().getStringExtra("remark"));
        // b is the only friend, so the first entry in the backend list is b.
        assertEquals("发小", firstRemark());
    }

    /** AnoCommentAvt reads the notes about the friend in view and posts one. */
    @Test
    public void commentsOnFriends() throws Exception {
        JSONObject me = user("00511", "我");
        JSONObject b = user("00512", "被评价");
        befriend(me, b);
        note(me, b, "很仗义");
        loginAndPull("00511", 1);

        AnoCommentAvt screen = open(AnoCommentAvt.class, null);
        ListView comments = screen.findViewById(R.id.lv_comment);
        // Advances the main looper's clock by two seconds so that tasks posted with a delay within
        // that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("notes about the friend", () -> rows(comments) == 1);
        type(screen, R.id.et_comment, "守时");
        click(screen, R.id.btn_send_comment);
        waitUntil("posted", () -> rows(comments) == 2);
        // There should be two notes: the one seeded before login and the one just posted.
        assertEquals(2, notesAbout(b.getString("userId")).getLong("anonymityNum"));
    }

    /** The comment tabs, hosted as a page would host them: mine and another user's. */
    @Test
    public void commentTabs() throws Exception {
        JSONObject me = user("00521", "我");
        JSONObject b = user("00522", "别人");
        note(b, me, "爱唱歌");
        login("13800000521", "secret1");

        FragmentActivity host = open(FragmentActivity.class, null);
        BaseFragment mine = FragmentMeComment.newInstance(0, false);
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ListView list = mine.getView().findViewById(R.id.lv_comment);
        waitUntil("my notes", () -> rows(list) == 1);

        // The guest host carries b's id as a long friendId extra; the note posted from its tab is
        // then looked for among the notes about b.
        Intent guestPage = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("friendId", b.getLong("userId"));
        FragmentActivity guestHost = open(FragmentActivity.class, guestPage);
        BaseFragment theirs = FragmentMeCommentGuest.newInstance(1, true);
        guestHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, theirs).commitNow();
        View tab = theirs.getView();
        tab.findViewById(R.id.btn_reply_comment).performClick();
        ((EditText) tab.findViewById(R.id.et_comment_content)).setText("人很好");
        tab.findViewById(R.id.btn_write_comment).performClick();
        ListView theirList = tab.findViewById(R.id.lv_comment);
        waitUntil("posted", () -> rows(theirList) == 1);
        assertEquals("人很好", notesAbout(b.getString("userId")).getJSONArray("anonymityList")
                .getJSONObject(0).getString("content"));
    }

    /** The party tab: a past, a coming and an invited party, each from its own list, under two day headers. */
    @Test
    public void partyTab() throws Exception {
        JSONObject me = user("00541", "我");
        JSONObject b = user("00542", "朋友");
        // Noon tomorrow in local time, in epoch milliseconds; the three parties are placed around
        // it.
        long noon = LocalDate.now().plusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        call("auth/activity/JH_activity_add", me.getString("token"), "activitySubject", "烧烤",
                "startDate", "" + (noon - 30 * 86_400_000L));
        call("auth/activity/JH_activity_add", me.getString("token"), "activitySubject", "唱歌", "startDate", "" + noon);
        // b's party starts one hour (3,600,000 ms) after that noon, with me invited, so it falls
        // on the same day as mine.
        call("auth/activity/JH_activity_add", b.getString("token"), "activitySubject", "吃饭",
                "startDate", "" + (noon + 3_600_000L), "friendIds", me.getString("userId"));
        login("13800000541", "secret1");

        FragmentActivity host = open(FragmentActivity.class, null);
        BaseFragment plan = FragmentMePlan.newInstance(2, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plan).commitNow();
        ListView list = plan.getView().findViewById(R.id.lv_party);
        waitUntil("all three lists", () -> rows(list) == 3);
        int headers = 0;
        // A row whose day label is visible starts a new day; the past party's day and tomorrow
        // give two, since tomorrow's two parties share one header.
        for (int i = 0; i < 3; i++) {
            headers += row(list, list.getHeaderViewsCount() + i).findViewById(R.id.tv_day).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, headers);
    }

    /** The login reward: the days logged in, then the gold once a day. */
    @Test
    public void loginReward() throws Exception {
        user("00531", "签到");
        login("13800000531", "secret1");
        List<String> seen = new ArrayList<String>();
        // Each callback is recorded as a string in call order, so the final list shows both the
        // sequence and the failure codes.
        GetLoginRewardPresenterImpl reward = new GetLoginRewardPresenterImpl(new IGetLoginRewardView() {
            @Override
            public void onGetLoginDaySucceed(int loginDay) { seen.add("day " + loginDay); }

            @Override
            public void onGetLoginDayFailure(int errCode, String errMsg) { seen.add("day failed " + errCode); }

            @Override
            public void onGetGoldSucceed() { seen.add("gold"); }

            @Override
            public void onGetGoldFailure(int errCode, String errMsg) { seen.add("gold failed " + errCode); }
        });
        reward.getLoginDay();
        // Each call is awaited before the next one so the recorded order is fixed.
        waitUntil("days", () -> seen.size() == 1);
        reward.getGold(10);
        waitUntil("gold", () -> seen.size() == 2);
        reward.getGold(10);
        waitUntil("second gold", () -> seen.size() == 3);
        // The first login counts as day 1; the first claim succeeds, and a second claim on the
        // same day is expected to fail with code 20002.
        assertEquals("[day 1, gold, gold failed 20002]", seen.toString());
    }
}
