/*
 * Follows a friend request from end to end with two accounts on one phone. The sender finds a user
 * by number, edits the message and sends it. The receiver switches in, opens the new-friends
 * screen from home and accepts with a remark, and then the sender switches back and sees the
 * friendship. A second test checks the search rules and shows that a request written after the
 * account logged in elsewhere closes the screen and ends the session. Screens are built from the
 * intents their predecessors started, so each step depends on the one before it.
 */
package com.brasavia.closer.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.main.activity.NewFriendsAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.person.avt.InviteFriendAvt;
import com.brasavia.closer.module.person.avt.InviteFriendSearchAvt;
import com.brasavia.closer.module.person.avt.MyFriendAvt;
import com.brasavia.closer.utils.Md5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A request by account (InviteFriendSearchAvt, ValidAvt) and accepting it (NewFriendsAvt). */
public class FriendRequestJobTest extends FriendJobs {

    /** The new-friends screen as a user opens it: home (which pulls the news), my friends with its badge, its first row. */
    private NewFriendsAvt openNewFriends() {
        // Building the home screen is what pulls the pending news; the wait holds until a
        // new-friend count is stored.
        MainAvt main = Robolectric.buildActivity(MainAvt.class).setup().get();
        waitUntil("news pulled", () -> MSPreferenceManager.getCountForNewFriend() > 0);
        main.findViewById(R.id.btn_add_more).performClick();
        MyFriendAvt myFriends = Robolectric.buildActivity(MyFriendAvt.class, started(main, MyFriendAvt.class))
                .setup().get();
        ListView list = myFriends.findViewById(R.id.lv_constact);
        // Row 1 of the my-friends list is the new-friends entry, whose badge must read 1 for the
        // one pending request.
        assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.tv_new_message_num));
        // Position 1 and id 1 fire the list's item listener as a tap on that row would.
        list.performItemClick(null, 1, 1);
        return Robolectric.buildActivity(NewFriendsAvt.class, started(myFriends, NewFriendsAvt.class)).setup().get();
    }

    @Test
    public void requestByAccountThenAccept() throws Exception {
        JSONObject alice = createUser("13800000011", "secret11", "Alice");
        JSONObject bob = createUser("13800000012", "secret12", "Bob");
        createUser("13800000013", "secret13", "Carl");
        // An empty phone book keeps contacts out of this flow.
        phoneBook();
        login("13800000011", "secret11");

        InviteFriendAvt invite = Robolectric.buildActivity(InviteFriendAvt.class).setup().get();
        invite.findViewById(R.id.rl_search).performClick();
        InviteFriendSearchAvt search = Robolectric.buildActivity(InviteFriendSearchAvt.class,
                started(invite, InviteFriendSearchAvt.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("13800000012");
        search.findViewById(R.id.btn_search).performClick();
        ListView results = search.findViewById(R.id.lv_search_result);
        waitUntil("search result", () -> results.getAdapter().getCount() == 1);
        assertEquals("Bob", text(row(results, 0), R.id.tv_name));
        row(results, 0).findViewById(R.id.btn_state).performClick();

        ValidAvt valid = Robolectric.buildActivity(ValidAvt.class, started(search, ValidAvt.class)).setup().get();
        // The message starts as a default built from the sender's name, checked before it is
        // replaced.
        assertEquals("我是Alice", text(valid.getWindow().getDecorView(), R.id.et_valid_info));
        ((EditText) valid.findViewById(R.id.et_valid_info)).setText("我是Alice，一起聚会");
        valid.findViewById(R.id.btn_right).performClick();
        Dialog sent = dialogWith(R.id.tv_content);
        assertEquals("发送好友验证成功！", text(sent.getWindow().getDecorView(), R.id.tv_content));
        sent.findViewById(R.id.tv_ok).performClick();
        // Confirming the success dialog closes the request screen.
        assertTrue(valid.isFinishing());

        // Bob logs in; home pulls the request and the new-friends screen shows it.
        switchTo("13800000012", "secret12");
        NewFriendsAvt newFriends = openNewFriends();
        ListView list = newFriends.findViewById(R.id.lv_new_friends);
        assertEquals(1, list.getAdapter().getCount());
        View request = row(list, 0);
        assertEquals("Alice 请求加为好友", text(request, R.id.tv_name));
        assertEquals("我是Alice，一起聚会", text(request, R.id.tv_message));
        request.findViewById(R.id.btn_state).performClick();
        // Accepting first asks for a remark, prefilled with the requester's name.
        Dialog remark = dialogWith(R.id.et_text);
        assertEquals("Alice", ((EditText) remark.findViewById(R.id.et_text)).getText().toString());
        ((EditText) remark.findViewById(R.id.et_text)).setText("小艾");
        remark.findViewById(R.id.tv_ok).performClick();
        // The state button's text changes only once the accept has gone through.
        waitUntil("accepted", () -> "已添加".equals(text(row(list, 0), R.id.btn_state)));
        assertEquals(newFriends.getString(R.string.str_main_sccept_succeed), ShadowToast.getTextOfLatestToast());

        // The receiver's friend list on the server must hold the sender with the chosen remark,
        // and the local contact store must agree.
        JSONObject friend = call("auth/friend/JH_friend_list", MSPreferenceManager.loadUserAccount().getToken())
                .getJSONArray("data").getJSONObject(0);
        assertEquals(alice.getLong("userId"), friend.getLong("friendId"));
        assertEquals("小艾", friend.getString("remark"));
        assertEquals("小艾", ContactApi.getFriendById(alice.getString("userId")).getRemark());

        // Alice's next login learns that Bob accepted.
        switchTo("13800000011", "secret11");
        // On the sender's side the row now reads as added, and the local list holds exactly one
        // friend, the receiver.
        ListView aliceList = openNewFriends().findViewById(R.id.lv_new_friends);
        assertEquals("已添加", text(row(aliceList, 0), R.id.btn_state));
        assertEquals(1, ContactApi.getFriendList().size());
        assertEquals(bob.getString("userId"), ContactApi.getFriendList().get(0).getFriendId());
    }

    @Test
    public void searchRulesAndLostSession() throws Exception {
        JSONObject dan = createUser("13800000021", "secret21", "Dan");
        JSONObject eve = createUser("13800000022", "secret22", "Eve");
        JSONObject fay = createUser("13800000023", "secret23", "Fay");
        // The first two users are already friends, which the search result must reflect.
        befriend(dan, eve);
        phoneBook();
        login("13800000021", "secret21");

        InviteFriendSearchAvt search = Robolectric.buildActivity(InviteFriendSearchAvt.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        View button = search.findViewById(R.id.btn_search);
        ListView results = search.findViewById(R.id.lv_search_result);
        // Ten digits: no contact matches and the server search stays off.
        field.setText("1380000002");
        // With ten digits the search button stays disabled and the no-result view shows.
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());

        // A friend already: shown, with the button off.
        field.setText("13800000022");
        assertTrue(button.isEnabled());
        button.performClick();
        waitUntil("friend found", () -> results.getAdapter().getCount() == 1);
        assertEquals("Eve", text(row(results, 0), R.id.tv_name));
        // An existing friend is listed, but the state button is disabled.
        assertFalse(row(results, 0).findViewById(R.id.btn_state).isEnabled());

        // Someone else: while the request is written, the account logs in elsewhere; the request is
        // refused, the screen closes and the session ends.
        field.setText("13800000023");
        button.performClick();
        waitUntil("Fay found", () -> results.getAdapter().getCount() == 1
                && "Fay".equals(text(row(results, 0), R.id.tv_name)));
        row(results, 0).findViewById(R.id.btn_state).performClick();
        ValidAvt valid = Robolectric.buildActivity(ValidAvt.class, started(search, ValidAvt.class)).setup().get();
        // Logging the same account in directly on the server starts a new session, so the session
        // the app holds no longer counts when the request is sent.
        call("pass/login/JH_user_login", null, "username", "13800000021", "password", Md5Utils.MD5("secret21"));
        valid.findViewById(R.id.btn_right).performClick();
        waitUntil("session ended", () -> valid.isFinishing());
        // Confirming the dialog ends the session, leaving the login flag at "0".
        dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        assertEquals("0", MSPreferenceManager.getStringValue("isLogin"));
        // Seen from the third user, the status toward the first user is still "add", so no request
        // was recorded.
        assertEquals("add", call("auth/friend/JH_username_search", fay.getString("token"), "username", "13800000021")
                .getJSONObject("data").getString("status"));
    }
}
