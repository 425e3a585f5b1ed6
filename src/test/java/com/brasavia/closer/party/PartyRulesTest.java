/*
 * Drives two party screens as a user would and checks which inputs they refuse. The first test
 * starts the friend picker, leaves it and reopens it with a countdown, then walks the launch form
 * through each refused send. The second test creates a party whose start is already past, through
 * the backend, and then tries to change it from the detail and settings screens. Both tests build
 * their users and friends through helpers of PartyJobTest, so each test sets up its own data
 * first.
 */
package com.brasavia.closer.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import com.brasavia.closer.module.party_2.avt.ApartyLunchAvt;
import com.brasavia.closer.module.party_2.avt.GatherDetailAvt_v2;
import com.brasavia.closer.module.party_2.avt.GatherDetailSetAvt;
import com.brasavia.closer.timer.widget.WheelView;
import com.brasavia.closer.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow is needed for screens that ActivityGroupChat hosts, which the second test opens
 * through openRoom.
 */
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class PartyRulesTest extends PartyJobTest {

    @Test
    public void launchKeepsPicksForTheCountdownAndChecksItsFields() throws Exception {
        meWithFriends("小王", "小李");
        ApartyLunchAvt lunch = Robolectric.buildActivity(ApartyLunchAvt.class).setup().get();
        // With no friend picked the confirm area is disabled, so a send cannot start from an empty
        // pick.
        assertFalse(lunch.findViewById(R.id.layout_confirm).isEnabled());
        GridView grid = (GridView) lunch.findViewById(R.id.gv_friend);
        // Two item clicks pick the first two friends, and the confirm label then carries the
        // count: "确定" followed by 2.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("确定2", text(lunch, R.id.tv_confirm));
        // left during the countdown, the picks come back with the time that is left, and go when it runs out
        lunch.findViewById(R.id.btn_left).performClick();
        // A new instance started with TIME_COUNT 2 shows the two picks again, so the picks outlive
        // the instance that was left.
        ApartyLunchAvt back = Robolectric.buildActivity(ApartyLunchAvt.class,
                new Intent(RuntimeEnvironment.getApplication(), ApartyLunchAvt.class)
                        .putExtra(ApartyLunchAvt.TIME_COUNT, 2)).setup().get();
        assertEquals("确定2", text(back, R.id.tv_confirm));
        // The label falls back to plain "确定" once the two-unit countdown ends, which shows the
        // picks were dropped.
        waitUntil("countdown over", () -> "确定".equals(text(back, R.id.tv_confirm)));
        assertFalse(back.findViewById(R.id.layout_confirm).isEnabled());

        APartyindexAvt screen = launchScreen(1);
        EditText subject = (EditText) screen.findViewById(R.id.et_what_you_want);
        // The subject field starts filled, so the test empties it to reach the empty-subject
        // check.
        assertEquals("我们去唱k", subject.getText().toString());
        subject.setText("");
        // Each send shows only the first failing check, in this order: subject, then time, then a
        // time not before now, then address.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("聚会主题不能为空！", answerDialog());
        subject.setText("夜宵");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("聚会时间不能为空！", answerDialog());
        View time = screen.findViewById(R.id.tv_party_begin_time);
        // Wheel positions 0, 0, 0 give today at 0:0, which is before now, so the next send is
        // refused for a past time.
        pickTime(time, 0, 0, 0);
        assertEquals(DateUtils.getLongTime(System.currentTimeMillis(), "yyyy-MM-dd") + " 0:0",
                text(screen, R.id.tv_party_begin_time));
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("聚会时间不能小于当前时间", answerDialog());
        pickTime(time, 1, 22, 30);
        String chosen = text(screen, R.id.tv_party_begin_time);
        // opened again, the wheels stand at the chosen time; cancel gives nothing back
        View wheels = openPicker(time);
        // The wheel with id month holds the hour: after pickTime(time, 1, 22, 30), the year, month
        // and day wheels read 1, 22 and 30.
        WheelView hour = (WheelView) wheels.findViewById(R.id.month);
        assertEquals(1, ((WheelView) wheels.findViewById(R.id.year)).getCurrentItem());
        assertEquals(22, hour.getCurrentItem());
        assertEquals(30, ((WheelView) wheels.findViewById(R.id.day)).getCurrentItem());
        // The hour wheel is moved to 9 and then cancelled, so the label must still show 22:30 from
        // the last confirmed pick.
        hour.setCurrentItem(9);
        wheels.findViewById(R.id.cancel).performClick();
        assertEquals(chosen, text(screen, R.id.tv_party_begin_time));
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("聚会地址不能为空！", answerDialog());
        // Every send above was refused, so the launched() helper reports none.
        assertEquals(0, launched().length());
    }

    @Test
    public void partyPastItsStartCanNoLongerBeChanged() throws Exception {
        JSONObject[] friends = meWithFriends("小王");
        String group = IMApi.createGroup("午饭", "午饭", null).getGroupId();
        // The start lies 3,600,000 ms (one hour) in the past, so the party is already expired when
        // its screens open.
        long id = call("auth/activity/JH_activity_add", me.getString("token"), "activitySubject", "午饭",
                "startDate", "" + (System.currentTimeMillis() - 3_600_000L), "activityAddress", "食堂",
                "friendIds", friends[0].getString("userId"), "groupChatId", group)
                .getJSONObject("data").getLong("activityId");

        GatherDetailAvt_v2 detail = detailPage(openRoom(id, group));
        // Drains the screens started while the room opened, so the assertNull below sees only what
        // the add button starts.
        while (started() != null) { } // screens started before this check
        detail.findViewById(R.id.btn_add).performClick();
        assertNull(started());
        assertEquals("聚会已过期", ShadowToast.getTextOfLatestToast());

        // The settings screen warns on open and still refuses the theme row, which starts nothing.
        GatherDetailSetAvt set = openSettings(id, group);
        assertEquals("活动已经过期，不能修改聚会", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.ll_theme).performClick();
        assertNull(shadowOf(set).getNextStartedActivity());
    }
}
