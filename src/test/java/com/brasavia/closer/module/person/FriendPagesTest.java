/*
 * Tests the friend's page GuestMainAvt and the friends list against the server, with users created
 * and befriended in each test. The first test covers a one-degree friend: tags, marking, a remark
 * through the "more" popup, chat, tip-off and recommendations. The second shows how a friend of a
 * friend and a stranger get less. The third covers MyFriendAvt: a refresh adds a friend, and the
 * search filters by name. Each screen is opened from the intent its caller started, and a result
 * is handed back with answer.
 */
package com.brasavia.closer.module.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.discover.avt.TipoffSingleAvt;
import com.brasavia.closer.module.person.avt.GuestIntroAvt;
import com.brasavia.closer.module.person.avt.GuestIntroEmptyAvt;
import com.brasavia.closer.module.person.avt.GuestMainAvt;
import com.brasavia.closer.module.person.avt.GuestRemarkAvt;
import com.brasavia.closer.module.person.avt.MyFriendAvt;
import com.brasavia.closer.module.person.avt.MyFriendSearchAvt;
import com.brasavia.closer.module.person.avt.PersonIntroAvt;
import com.brasavia.closer.views.FixGridLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A friend's page, my friends and their search. */
public class FriendPagesTest extends PersonBase {

    /**
     * The friend's id goes in as a long extra "friendId". This is the same key and type the friend
     * search's intent is checked for in the third test.
     */
    private Intent guest(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), GuestMainAvt.class).putExtra("friendId", id);
    }

    /** A friend's page marks, remarks, shows whom the friend recommends, chats and tips off. */
    @Test
    public void friendPageMarksRemarksAndChats() throws Exception {
        JSONObject me = user("00201", "我");
        JSONObject b = user("00202", "王五");
        JSONObject c = user("00203", "赵六");
        befriend(me, b);
        befriend(b, c);
        // Both labels go in one string split by "|". The page is then expected to show two tags.
        call("auth/user/JH_label_add", b.getString("token"), "contents", "吃货|摄影");
        call("auth/friend/JH_recommend_add", b.getString("token"), "friendIds", c.getString("userId"));
        // The second argument matches how many friends this user has at this point: 1 here, 2 and
        // 0 later.
        loginAndPull("00201", 1);
        long bId = b.getLong("userId");

        GuestMainAvt page = open(GuestMainAvt.class, guest(bId));
        RadioButton mark = page.findViewById(R.id.rb_mark);
        // The name alone does not settle the page. The test also waits for the mark button to be
        // visible before tapping it.
        waitUntil("profile", () -> "王五".equals(text(page, R.id.tv_name))
                && mark.getVisibility() == View.VISIBLE);
        assertEquals(2, ((FixGridLayout) page.findViewById(R.id.fgl_tag)).getChildCount());

        mark.performClick();
        // Marking is done when the button turns disabled. Its text then counts one mark, and the
        // server's list of marks starts with this friend's id.
        waitUntil("marked", () -> !mark.isEnabled());
        assertEquals("码客(1)", mark.getText().toString());
        assertEquals(bId, call("auth/user/JH_is_mark", token()).getJSONArray("data").getLong(0));

        // Remark through the "more" menu.
        click(page, R.id.btn_more);
        // The "more" menu is a PopupWindow. Robolectric's shadow application keeps the latest one
        // shown, and the remark button is tapped inside it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_remark).performClick();
        // The remark screen is started for a result. Its intent is kept so answer can hand that
        // screen's result back to the page.
        Intent toRemark = forResult(page);
        GuestRemarkAvt remark = open(GuestRemarkAvt.class, toRemark);
        type(remark, R.id.et_nickname, "老王");
        click(remark, R.id.btn_right);
        waitUntil("remark saved", remark::isFinishing);
        // The page shows the remark only after the result comes back. firstRemark then checks the
        // stored remark too.
        answer(page, toRemark, remark);
        assertEquals("老王", text(page, R.id.tv_name));
        assertEquals("老王", firstRemark());

        // Clears what the page has started, so started(page) returns the chat intent and nothing
        // from before.
        forgetStarted(page);
        click(page, R.id.btn_bottom_left);
        Intent chat = started(page);
        is(SingleChatActivity.class, chat);
        // The chat intent carries the id as a string, while the page itself got it as a long.
        assertEquals(String.valueOf(bId), chat.getStringExtra("userId"));

        click(page, R.id.btn_bottom_right);
        Intent tip = forResult(page);
        is(TipoffSingleAvt.class, tip);
        assertEquals(String.valueOf(bId), tip.getStringExtra("friendId"));

        // Whom the friend recommends: the heads row and the "recommended" entry.
        click(page, R.id.ll_intro);
        GuestIntroAvt list = open(GuestIntroAvt.class, started(page));
        ListView lv = list.findViewById(R.id.lv_intro);
        // One row, for the friend whom the friend recommended through JH_recommend_add.
        waitUntil("recommendations", () -> rows(lv) == 1);
        click(page, R.id.rl_intro_friend);
        Intent guestIntros = started(page);
        is(PersonIntroAvt.class, guestIntros);
        assertEquals(bId, guestIntros.getLongExtra("guestId", 0));
        PersonIntroAvt theirs = open(PersonIntroAvt.class, guestIntros);
        waitUntil("their recommendations", () -> theirs.findViewById(R.id.lv_intro).getVisibility() == View.VISIBLE);
        // On someone else's recommendations, the right button is gone.
        assertEquals(View.GONE, theirs.findViewById(R.id.btn_right).getVisibility());
    }

    /** A friend's page by relation: a two-degree friend has no mark, no "more" and no recommendations; a stranger gets the request screen. */
    @Test
    public void friendPageByRelation() throws Exception {
        JSONObject me = user("00211", "我");
        JSONObject b = user("00212", "中间人");
        JSONObject c = user("00213", "朋友的朋友");
        JSONObject d = user("00214", "陌生人");
        befriend(me, b);
        befriend(b, c);
        loginAndPull("00211", 1);

        // This user is a friend of my friend only. The page hides the mark button and the "more"
        // button.
        GuestMainAvt two = open(GuestMainAvt.class, guest(c.getLong("userId")));
        waitUntil("profile", () -> "朋友的朋友".equals(text(two, R.id.tv_name)));
        assertEquals(View.GONE, two.findViewById(R.id.rb_mark).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.btn_more).getVisibility());
        forgetStarted(two);
        click(two, R.id.rl_intro_friend);
        Intent empty = started(two);
        // The recommendations entry of a two-degree friend opens GuestIntroEmptyAvt. Its button
        // starts a chat with that same user.
        GuestIntroEmptyAvt ask = open(GuestIntroEmptyAvt.class, empty);
        click(ask, R.id.btn_ask_friend);
        Intent chat = started(ask);
        is(SingleChatActivity.class, chat);
        assertEquals(c.getString("userId"), chat.getStringExtra("userId"));

        GuestMainAvt stranger = open(GuestMainAvt.class, guest(d.getLong("userId")));
        // The test also waits for the bottom-left button to become clickable. For a stranger it
        // opens ValidAvt, the friend request, carrying friendId as a string.
        waitUntil("profile", () -> "陌生人".equals(text(stranger, R.id.tv_name))
                && stranger.findViewById(R.id.btn_bottom_left).isClickable());
        forgetStarted(stranger);
        click(stranger, R.id.btn_bottom_left);
        Intent valid = started(stranger);
        is(ValidAvt.class, valid);
        assertEquals(d.getString("userId"), valid.getStringExtra("friendId"));
    }

    /** My friends list, a friend added later by a refresh, the search by name, and a friend's page. */
    @Test
    public void myFriendsListAndSearch() throws Exception {
        JSONObject me = user("00221", "我");
        JSONObject b = user("00222", "张伟");
        JSONObject c = user("00223", "李娜");
        befriend(me, b);
        befriend(me, c);
        loginAndPull("00221", 2);

        MyFriendAvt friends = open(MyFriendAvt.class, null);
        ListView lv = friends.findViewById(R.id.lv_constact);
        // Read with no wait. Both friends are already there from what loginAndPull stored.
        assertEquals(2, rows(lv));

        JSONObject d = user("00224", "刘洋");
        // The new user asks and the logged-in user accepts, on the server only. The list learns of
        // it only through the direct onRefresh call.
        call("auth/friend/JH_friend_validate", d.getString("token"), "friendId", me.getString("userId"));
        call("auth/friend/JH_friend_accept", token(), "friendId", d.getString("userId"));
        friends.onRefresh();
        waitUntil("new friend", () -> rows(lv) == 3);

        forgetStarted(friends);
        shadowOf(lv).performItemClick(3);
        Intent page = started(friends);
        is(GuestMainAvt.class, page);

        click(friends, R.id.rl_Search);
        MyFriendSearchAvt search = open(MyFriendSearchAvt.class, started(friends));
        ListView results = search.findViewById(R.id.lv_search_result);
        // The search is checked right after typing. A name nobody has gives no rows, and "李" gives
        // only 李娜, whose page intent carries her id as a long.
        type(search, R.id.et_search, "无此人");
        assertEquals(0, results.getAdapter().getCount());
        type(search, R.id.et_search, "李");
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        Intent toC = started(search);
        assertEquals(c.getLong("userId"), toC.getLongExtra("friendId", 0));

        // with no friend stored, a refresh fetches the whole list and shows it
        JSONObject e = user("00225", "王芳");
        // A fresh account with no friends: 0 friends are pulled. Its one friend is added on the
        // server after the list opens, so only the refresh can bring it.
        loginAndPull("00225", 0);
        MyFriendAvt none = open(MyFriendAvt.class, null);
        ListView empty = none.findViewById(R.id.lv_constact);
        call("auth/friend/JH_friend_validate", b.getString("token"), "friendId", e.getString("userId"));
        call("auth/friend/JH_friend_accept", token(), "friendId", b.getString("userId"));
        none.onRefresh();
        waitUntil("fetched", () -> rows(empty) == 1);
    }
}
