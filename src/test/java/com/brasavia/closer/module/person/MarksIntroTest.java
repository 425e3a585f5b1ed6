/*
 * Robolectric tests of the mark and recommendation screens, run against the test backend. Each
 * test builds users and friendships with backend calls, logs the app in and waits for its friend
 * data. It then walks from screen to screen by opening each activity with the intent its
 * predecessor started. Results are checked both in the views and by reading the backend's lists
 * with the stored token. forgetStarted runs before each navigating click, so the started() call
 * after it reads the intent that click produced.
 */
package com.brasavia.closer.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.person.avt.IntroReasonAvt;
import com.brasavia.closer.module.person.avt.IntroSearchAvt;
import com.brasavia.closer.module.person.avt.PersonIntroAvt;
import com.brasavia.closer.module.person.avt.PersonIntroSelectAvt;
import com.brasavia.closer.module.person.avt.PersonMainAvt;
import com.brasavia.closer.module.person.avt.PersonMarkAvt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Marks and recommending friends. */
public class MarksIntroTest extends PersonBase {

    /**
     * Builds a fresh row view for position i straight from the grid's adapter and reads its name,
     * so no layout pass is needed.
     */
    private static String nameIn(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Who marked me and whom I marked, with my remark shown for a friend. */
    @Test
    public void marksBothWays() throws Exception {
        JSONObject me = user("00301", "我");
        JSONObject b = user("00302", "宋江");
        JSONObject c = user("00303", "吴用");
        befriend(me, b);
        befriend(me, c);
        // The remark is set before login so the pulled friend list carries it; b then shows under
        // the remark, not under the name.
        call("auth/friend/JH_remark_update", me.getString("token"), "friendId", b.getString("userId"), "remark", "大哥");
        call("auth/user/JH_mark", me.getString("token"), "friendId", b.getString("userId"));
        call("auth/user/JH_mark", me.getString("token"), "friendId", c.getString("userId"));
        // Only c marks me back, so the first tab should hold one person and the second tab two.
        call("auth/user/JH_mark", c.getString("token"), "friendId", me.getString("userId"));
        loginAndPull("00301", 2);

        PersonMainAvt page = open(PersonMainAvt.class, null);
        forgetStarted(page);
        click(page, R.id.tv_mark);
        PersonMarkAvt marks = open(PersonMarkAvt.class, started(page));
        // The pager's tabs: who marked me, then whom I marked.
        GridView[] grids = new GridView[2];
        for (int i = 0; i < 2; i++) {
            // The fragment order in the manager is taken as the tab order.
            grids[i] = marks.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.gv_mark);
        }
        waitUntil("both tabs", () -> grids[0].getAdapter().getCount() == 1 && grids[1].getAdapter().getCount() == 2);
        assertEquals("吴用", nameIn(grids[0], 0));
        // The two marked people come in no fixed order, so both names are joined and each is
        // checked with contains.
        String mine = nameIn(grids[1], 0) + "," + nameIn(grids[1], 1);
        assertTrue(mine, mine.contains("大哥") && mine.contains("吴用"));
    }

    /** Choose friends to recommend (one by the search), give a reason, take one back. */
    @Test
    public void recommendFriends() throws Exception {
        JSONObject me = user("00311", "我");
        JSONObject b = user("00312", "林冲");
        JSONObject c = user("00313", "鲁智深");
        befriend(me, b);
        befriend(me, c);
        loginAndPull("00311", 2);

        PersonMainAvt page = open(PersonMainAvt.class, null);
        forgetStarted(page);
        click(page, R.id.tv_introduce);
        // The controller is kept so the screen can be paused and resumed later to reload its list.
        ActivityController<PersonIntroAvt> introC = Robolectric.buildActivity(PersonIntroAvt.class, started(page)).setup();
        PersonIntroAvt intro = introC.get();
        waitUntil("empty list", () -> intro.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        forgetStarted(intro);
        click(intro, R.id.btn_add);
        PersonIntroSelectAvt select = open(PersonIntroSelectAvt.class, started(intro));
        ListView lv = select.findViewById(R.id.lv_friend);
        // The friend list order is not fixed, so the index of b's row is found by its name.
        int lin = "林冲".equals(((FriendEntity) lv.getAdapter().getItem(0)).getFriendName()) ? 0 : 1;
        lv.getAdapter().getView(lin, null, lv).findViewById(R.id.layoutItemContact).performClick();

        click(select, R.id.tv_search);
        Intent toSearch = forResult(select);
        IntroSearchAvt search = open(IntroSearchAvt.class, toSearch);
        ListView results = search.findViewById(R.id.lv_search_result);
        type(search, R.id.et_search, "林");
        // With b already chosen, searching for b's character finds nothing, while searching for
        // c's finds one row.
        assertEquals(0, results.getAdapter().getCount());
        type(search, R.id.et_search, "鲁");
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        answer(select, toSearch, search);
        // The confirm button counts the two chosen friends.
        assertEquals("确定(2)", text(select, R.id.btn_right));
        click(select, R.id.btn_right);
        waitUntil("recommended", select::isFinishing);
        assertEquals(2, call("auth/friend/JH_recommend_list", token()).getJSONArray("data").length());

        introC.pause().resume();
        ListView list = intro.findViewById(R.id.lv_intro);
        // performItemClick positions include header rows, so the first recommended row sits at
        // index head.
        int head = list.getHeaderViewsCount();
        waitUntil("two recommended", () -> rows(list) == 2);
        shadowOf(list).performItemClick(head);
        Intent toReason = forResult(intro);
        IntroReasonAvt reason = open(IntroReasonAvt.class, toReason);
        type(reason, R.id.et_nickname, "靠谱的人");
        click(reason, R.id.btn_right);
        waitUntil("reason saved", reason::isFinishing);
        answer(intro, toReason, reason);
        IntroInfoEntity shown = (IntroInfoEntity) list.getAdapter().getItem(head);
        // The row that was updated must be the one whose friendId went to the reason screen.
        assertEquals(toReason.getLongExtra("friendId", 0), shown.getFriendId());
        assertEquals("靠谱的人", shown.getRecommendContent());
        assertTrue(call("auth/friend/JH_recommend_list", token()).toString().contains("靠谱的人"));

        // Removes the first recommended row; the backend list should then drop from two entries to
        // one.
        intro.onRightViewClick(head);
        waitFor("taken back", () -> call("auth/friend/JH_recommend_list", token()).getJSONArray("data").length() == 1);
    }
}
