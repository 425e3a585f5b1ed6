/*
 * Drives the home screen in Robolectric against real server accounts to check three things: the
 * one-degree friend grid and its mark button, the invite panel shown when the grid is empty, and
 * the two-degree gallery with its teasing and chat buttons. Each test makes accounts, befriends
 * them and enters home through HomeTestBase. It then picks a status with pickStatus, which loads
 * the friend list. Views are read through mark and twoDegreeTab, which force layout or wait for
 * the server's answer. Results are checked on the server through info and call, and locally
 * through the database and preferences.
 */
package com.brasavia.closer.module.main_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.main_2.avt.UserPositionTipAvt;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One-degree friends and marking, and two-degree friends. */
public class HomeFriendsTest extends HomeTestBase {

    /**
     * The grid holds one cell more than there are friends: two friends give a count of 3 here, and
     * one friend gives 2 in the next test.
     */
    @Test
    public void marksAOneDegreeFriend() throws Exception {
        JSONObject li = user(2, "李四");
        JSONObject wang = user(3, "王五");
        befriend(li, me);
        befriend(wang, me);
        MainAvt home = enterHome().get();
        pickStatus(home, R.id.btn_dinner);
        GridView grid = (GridView) home.findViewById(R.id.gv_friend);
        waitUntil("friends listed", () -> grid.getAdapter().getCount() == 3);
        assertEquals("码客(0)", mark(grid, "李四").getText().toString());
        mark(grid, "李四").performClick();
        // The mark is checked on the server rather than in the grid, by reading the marked
        // friend's profile with the other friend's token; it must show exactly one mark.
        waitUntil("marked", () -> info(wang, li).optInt("markNum") == 1);
        // The label's count goes from 0 to 1 and its text gains the marked prefix; the button is
        // then disabled, so a second tap cannot be sent from this cell.
        waitUntil("count shown", () -> "已码客(1)".equals(mark(grid, "李四").getText().toString()));
        assertFalse(mark(grid, "李四").isEnabled());
        // The other friend's count stays 0, which proves the click marked only the cell whose name
        // matched.
        assertEquals(0, info(li, wang).optInt("markNum"));
    }

    @Test
    public void markMadeElsewhereAndFriendMadeLater() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        MainAvt home = enterHome().get();
        pickStatus(home, R.id.btn_dinner);
        GridView grid = (GridView) home.findViewById(R.id.gv_friend);
        waitUntil("friends listed", () -> grid.getAdapter().getCount() == 2);
        // marked from my other phone after the list came: the server refuses a second mark today
        ok(call("auth/user/JH_mark", me.getString("token"), "friendId", li.getString("userId")));
        // This tap is refused because the server already holds today's mark. The cell still
        // switches to its marked text, but it keeps the count it loaded, 0.
        mark(grid, "李四").performClick();
        waitUntil("shown as marked", () -> "已码客(0)".equals(mark(grid, "李四").getText().toString()));
        // The friend reads their own profile; the count is still 1 from the direct call, so the
        // refused tap added nothing.
        assertEquals(1, info(li, li).optInt("markNum"));

        // a friendship made meanwhile comes with the next status change
        befriend(user(3, "王五"), me);
        // Reopening the chooser and picking another status reloads the list, so the friendship
        // made after the first load now appears.
        home.findViewById(R.id.btn_change_state).performClick();
        pickStatus(home, R.id.btn_sing);
        waitUntil("new friend listed", () -> grid.getAdapter().getCount() == 3);
        // Called only for its check: mark throws an AssertionError when no cell shows the name.
        mark(grid, "王五");
    }

    /**
     * With no friends at all, the first list load opens the position tip with showWhat 2 and swaps
     * the refresh view for the share panel.
     */
    @Test
    public void emptyListOffersTheInvite() throws Exception {
        MainAvt home = enterHome().get();
        pickStatus(home, R.id.btn_play_card);
        waitUntil("share panel", () -> home.findViewById(R.id.layout_share).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.layout_refresh_view).getVisibility());
        Intent tip = shadowOf(home).getNextStartedActivity();
        assertEquals(UserPositionTipAvt.class.getName(), tip.getComponent().getClassName());
        assertEquals(2, tip.getIntExtra("showWhat", 0));
        home.findViewById(R.id.btn_share).performClick();
        // Until the WeChat client counts as installed, the share button only shows this toast and
        // shares nothing.
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        installWeChat();
        home.findViewById(R.id.btn_share).performClick();
        assertEquals("邀请加入友人找", ShareSDK.getPlatform("Wechat").getLastShare().toMap().get("title"));
        home.findViewById(R.id.btn_invit).performClick();
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(APartyindexAvt.class.getName(), invite.getComponent().getClassName());
        // The invite button opens the party index and tells it where it came from with the extra
        // from = 2.
        assertEquals(2, invite.getIntExtra("from", 0));
    }

    @Test
    public void listsTwoDegreeFriendsAndTeasesOne() throws Exception {
        JSONObject li = user(2, "李四");
        JSONObject wang = user(3, "王五");
        JSONObject zhao = user(4, "赵六");
        befriend(li, me);
        // These friendships make the third and fourth accounts friends of my friend but not of me,
        // so both are two-degree friends; the gallery and the stored table must each hold exactly
        // 2.
        befriend(wang, li);
        befriend(zhao, li);
        MainAvt home = enterHome().get();
        pickStatus(home, R.id.btn_dinner);
        Gallery gallery = twoDegreeTab(home);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(2, count(TwoDegreesOfFriendEntity.class));
        // The gallery creates its child views only after it is measured and laid out, so
        // getSelectedView would have nothing to return without these two steps.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 480, 800);
        View card = gallery.getSelectedView();
        long shown = ((TwoDegreesOfFriendEntity) gallery.getSelectedItem()).getFriendId();
        // Which of the two is selected first is not fixed, so either id is accepted.
        assertTrue(shown == id(wang) || shown == id(zhao));

        EMChatManager chat = EMChatManager.getInstance();
        String to = String.valueOf(shown);
        // Polls until asking for the conversation registers it in the chat manager's map. The test
        // takes that as a sign that home's chat login is done, which the tease below needs in
        // order to send.
        waitUntil("chat login", () -> {
            chat.getConversation(to);
            return chat.getAllConversations().containsKey(to);
        });
        card.findViewById(R.id.btn_talk_shallow).performClick();
        // The faces popup is looked up through the application shadow, because it belongs to no
        // view that the test holds.
        PopupWindow faces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        faces.getContentView().findViewById(R.id.btn_face3).performClick();
        // Picking the third face closes the popup. It sends the face's label as a text message
        // tagged msg_type "molest" to the shown friend, and starts an activity whose playType
        // carries the same label.
        assertFalse(faces.isShowing());
        EMMessage sent = chat.getConversation(to).getLastMessage();
        assertEquals("[亲一下]", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals("molest", sent.getStringAttribute("msg_type", null));
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals("[亲一下]", shadowOf(home).getNextStartedActivity().getStringExtra("playType"));

        // The talk button opens a single chat, passing the friend's id as a string under userId.
        card.findViewById(R.id.btn_to_talk).performClick();
        Intent talk = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals(to, talk.getStringExtra("userId"));
    }

    @Test
    public void fetchesTwoDegreeFriendsOnceADay() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        ActivityController<MainAvt> home = enterHome();
        pickStatus(home.get(), R.id.btn_dinner);
        // On the first entry the only friend has no other friends, so the tab shows its empty
        // layout and twoDegreeTab returns null.
        assertEquals(null, twoDegreeTab(home.get()));

        befriend(user(3, "王五"), li);
        home.pause().stop().destroy();
        // Re-entering home the way the launcher does skips login. The new two-degree friend still
        // does not show, because the list is fetched only once per day.
        home = Robolectric.buildActivity(MainAvt.class, quickStart()).setup();
        assertEquals(null, twoDegreeTab(home.get()));

        home.pause().stop().destroy();
        // Moving the day stored under my id plus "twoDegressFlesh" back to an old date makes the
        // next home fetch again. That fetch finds the new two-degree friend.
        MSPreferenceManager.saveValue(id(me) + "twoDegressFlesh", "2000-01-01");
        home = Robolectric.buildActivity(MainAvt.class, quickStart()).setup();
        Gallery gallery = twoDegreeTab(home.get());
        assertEquals("王五", ((TwoDegreesOfFriendEntity) gallery.getAdapter().getItem(0)).getName());
    }

    /** Home as the launcher opens it for a saved login. */
    private Intent quickStart() {
        // LOGIN_STATE 2 matches the value that the registration and login guide puts in its intent
        // for a saved login, as HomeStartTest checks.
        return new Intent(RuntimeEnvironment.getApplication(), MainAvt.class).putExtra(MainAvt.LOGIN_STATE, 2);
    }

    /** Opens the two-degree tab; its list, or null when it shows that there is none. */
    private Gallery twoDegreeTab(MainAvt home) {
        // Idles before the click so the tab's fragment is attached, then again after it so the tab
        // switch runs. The wait then ends on whichever answer comes first: the empty layout or an
        // adapter on the gallery.
        idle();
        home.findViewById(R.id.rb_two_degrees_of_friends).performClick();
        idle();
        Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
        waitUntil("two-degree answer", () -> home.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE
                || gallery.getAdapter() != null);
        return gallery.getAdapter() == null ? null : gallery;
    }

    private void pickStatus(MainAvt home, int button) {
        // Animations are drained before the click so the chooser's buttons have reached their
        // places, and after it so the picked status settles.
        animate();
        home.findViewById(button).performClick();
        animate();
    }

    /** The mark button of the grid's cell that shows a name, laid out as the grid does. */
    private TextView mark(GridView grid, String name) {
        // Re-measured on each call, because the adapter can change between calls. The grid is laid
        // out 2000 pixels tall so that every cell of these small lists exists as a child view and
        // can be searched by its name.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                return (TextView) cell.findViewById(R.id.rb_mark);
            }
        }
        throw new AssertionError("no cell " + name);
    }
}
