/*
 * Opens the older friend screens directly by Intent and checks each against users created on the
 * server and the phone book the test installs. One test walks the friend main screen through
 * phone-book matching, the address book, the new-friend screen and user cards. The others cover
 * accepting a request, searching friends by name, the add-friends search with friends of friends,
 * and that the index screens open. Many steps end by checking the extras of the ValidAvt intent a
 * button started, without opening that screen.
 */
package com.brasavia.closer.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.AddrAvt;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.friend.avt.FriendInfoAvt;
import com.brasavia.closer.module.friend.avt.FriendMainAvt;
import com.brasavia.closer.module.friend.avt.NewFriendAvt;
import com.brasavia.closer.module.index.avt.GameShareAvt;
import com.brasavia.closer.module.main.UserEntity;
import com.brasavia.closer.module.main.activity.AddNewFriendsAvt;
import com.brasavia.closer.module.main.activity.PossibleFriendsAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older friend screens, which nothing in the app starts: each is opened by an Intent. */
public class OlderFriendScreensJobTest extends FriendJobs {

    private static Intent to(Class<?> screen) {
        // An explicit intent for the given class, so a screen can be started without going through
        // the app's own navigation.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void friendMainMatchesPhoneBookThenNewFriendAndInfo() throws Exception {
        JSONObject ian = createUser("13600000051", "secret51", "Ian");
        JSONObject jo = createUser("13600000052", "secret52", "Jo");
        JSONObject lee = createUser("13600000053", "secret53", "Lee");
        befriend(ian, jo);
        // Of the three contacts, one number belongs to an existing friend, one to a registered
        // user who is not a friend, and one to no account.
        phoneBook().add("老李", "13600000053").add("阿Jo", "13600000052").add("小周", "13600000059");
        login("13600000051", "secret51");
        // The friend list must be loaded before the main screen is built so that the existing
        // friend is in its list.
        waitUntil("friends loaded", () -> !ContactApi.getFriendList().isEmpty());

        // Asked to match the phone book: the user agrees in the dialog.
        FriendMainAvt main = Robolectric.buildActivity(FriendMainAvt.class,
                to(FriendMainAvt.class).putExtra("isNeedMatchPhone", true)).setup().get();
        ListView friends = main.findViewById(R.id.lvFriends);
        // Before any matching, the existing friend sits at adapter position 2.
        assertEquals("Jo", ((FriendEntity) friends.getAdapter().getItem(2)).getFriendName());
        // Agreeing in the dialog starts the match; the wait holds until all three contacts are
        // stored and the registered non-friend is marked "add".
        dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        waitUntil("matched", () -> ContactApi.getPhondAddrBookList().size() == 3
                && "add".equals(ContactApi.getContactFromAddrBook("13600000053").getUserStatus()));

        main.findViewById(R.id.llAddrbook).performClick();
        ListView book = Robolectric.buildActivity(AddrAvt.class, started(main, AddrAvt.class)).setup().get()
                .findViewById(R.id.lvAddr);
        // The address book lists the registered non-friend under the server name and the
        // unregistered contact under the phone-book name; the existing friend is not among these
        // two rows.
        assertEquals("Lee", text(row(book, 0), R.id.tv_name));
        assertEquals("小周", text(row(book, 1), R.id.tv_name));

        // The registered contact waits on the new-friend screen with an add button.
        main.findViewById(R.id.llNewFri).performClick();
        NewFriendAvt newFriend = Robolectric.buildActivity(NewFriendAvt.class, started(main, NewFriendAvt.class))
                .setup().get();
        ListView rows = newFriend.findViewById(R.id.lvAddr);
        // Only the registered non-friend contact appears, tagged with its phone-book name.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("手机联系人: 老李", text(row(rows, 0), R.id.tv_message));
        row(rows, 0).findViewById(R.id.btn_state).performClick();
        Intent toValid = started(newFriend, ValidAvt.class);
        // The add button passes the contact's user id, with the phone-book name as the remark, to
        // the request screen.
        assertEquals(lee.getString("userId"), toValid.getStringExtra("friendId"));
        assertEquals("老李", toValid.getStringExtra("remark"));

        // A found user's card: add leads to the request screen; a friend's card cannot add.
        UserEntity found = new Gson().fromJson(call("auth/friend/JH_username_search", lee.getString("token"),
                "username", "13600000051").getJSONObject("data").toString(), UserEntity.class);
        // The card is built from the search result for the first user as seen by a non-friend, so
        // its add button is live.
        FriendInfoAvt info = Robolectric.buildActivity(FriendInfoAvt.class,
                to(FriendInfoAvt.class).putExtra("userEntity", found)).setup().get();
        assertEquals("13600000051", text(info.getWindow().getDecorView(), R.id.tv_user_name));
        info.findViewById(R.id.btn_add).performClick();
        assertEquals(ian.getString("userId"), started(info, ValidAvt.class).getStringExtra("friendId"));
        // The same user as seen by an existing friend, whose card must not allow adding.
        UserEntity friend = new Gson().fromJson(call("auth/friend/JH_username_search", jo.getString("token"),
                "username", "13600000051").getJSONObject("data").toString(), UserEntity.class);
        info = Robolectric.buildActivity(FriendInfoAvt.class, to(FriendInfoAvt.class).putExtra("userEntity", friend))
                .setup().get();
        assertFalse(info.findViewById(R.id.btn_add).isEnabled());
    }

    @Test
    public void newFriendAcceptsARequest() throws Exception {
        JSONObject amy = createUser("13600000071", "secret71", "Amy");
        JSONObject ben = createUser("13600000072", "secret72", "Ben");
        phoneBook();
        // The request is written on the server before login, so only the home screen's news pull
        // brings it in.
        call("auth/friend/JH_friend_validate", ben.getString("token"), "friendId", amy.getString("userId"));
        login("13600000071", "secret71");
        // Home is built only for its news pull.
        Robolectric.buildActivity(MainAvt.class).setup();
        waitUntil("news pulled", () -> MSPreferenceManager.getCountForNewFriend() > 0);

        NewFriendAvt screen = Robolectric.buildActivity(NewFriendAvt.class, to(NewFriendAvt.class)).setup().get();
        ListView rows = screen.findViewById(R.id.lvAddr);
        assertEquals("Ben 请求加为好友", text(row(rows, 0), R.id.tv_name));
        row(rows, 0).findViewById(R.id.btn_state).performClick();
        // The remark dialog is confirmed unchanged, so the stored remark stays the requester's
        // name.
        dialogWith(R.id.et_text).findViewById(R.id.tv_ok).performClick();
        waitUntil("accepted", () -> "已添加".equals(text(row(rows, 0), R.id.btn_state)));
        assertEquals(ben.getLong("userId"), call("auth/friend/JH_friend_list",
                MSPreferenceManager.loadUserAccount().getToken()).getJSONArray("data").getJSONObject(0).getLong("friendId"));
        assertEquals("Ben", ContactApi.getFriendById(ben.getString("userId")).getRemark());
    }

    @Test
    public void friendMainSearchFindsByName() throws Exception {
        JSONObject ian = createUser("13600000081", "secret81", "Ian");
        befriend(ian, createUser("13600000082", "secret82", "Jo"));
        befriend(ian, createUser("13600000083", "secret83", "Kim"));
        phoneBook();
        login("13600000081", "secret81");
        // Both friends must be loaded locally before the search screen can filter them.
        waitUntil("friends loaded", () -> ContactApi.getFriendList().size() == 2);

        FriendMainAvt main = Robolectric.buildActivity(FriendMainAvt.class, to(FriendMainAvt.class)).setup().get();
        // The box is tapped twice and the main looper is then run, so queued work from the taps is
        // done before the search views are read.
        main.findViewById(R.id.layoutSearchBox).performClick();
        main.findViewById(R.id.layoutSearchBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = main.findViewById(R.id.etSearch);
        ListView result = main.findViewById(R.id.lvSearchResult);
        field.setText("Ki");
        // Filtering follows the text at once, with no wait: "Ki" matches only one of the two
        // friends.
        assertEquals(1, result.getAdapter().getCount());
        assertEquals("Kim", ((FriendEntity) result.getAdapter().getItem(0)).getFriendName());
        field.setText("Zed");
        assertEquals(0, result.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoResult).getVisibility());
        main.findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel and an idle looper, the cancel view is gone from the screen's view tree.
        assertNull(main.findViewById(R.id.tvCancel));
    }

    @Test
    public void addNewFriendsSearchAndPossibleFriends() throws Exception {
        JSONObject kay = createUser("13600000061", "secret61", "Kay");
        JSONObject max = createUser("13600000062", "secret62", "Max");
        JSONObject ned = createUser("13600000063", "secret63", "Ned");
        // The first user is friends with the second, and the second with the third, so the third
        // is a friend of a friend with one common friend.
        befriend(kay, max);
        befriend(max, ned);
        login("13600000061", "secret61");

        AddNewFriendsAvt add = Robolectric.buildActivity(AddNewFriendsAvt.class, to(AddNewFriendsAvt.class))
                .setup().get();
        EditText field = add.findViewById(R.id.et_searching);
        View search = add.findViewById(R.id.btn_search);
        // Too short a number is not sent.
        field.setText("1360000006");
        search.performClick();
        // A ten-digit number is not searched; the not-enough-length toast shows instead.
        assertEquals(add.getString(R.string.str_main_not_enough_length), ShadowToast.getTextOfLatestToast());
        // Eleven digits are shown as "136 0000 0063" and found on the server.
        field.setText("13600000063");
        // Eleven digits are regrouped with spaces as 3, 4 and 4, and the search still finds the
        // user.
        assertEquals("136 0000 0063", field.getText().toString());
        search.performClick();
        ListView result = add.findViewById(R.id.lv_search_result);
        waitUntil("found", () -> result.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("Ned", text(row(result, 0), R.id.tv_name));
        row(result, 0).findViewById(R.id.btn_state).performClick();
        assertEquals(ned.getString("userId"), started(add, ValidAvt.class).getStringExtra("friendId"));

        // Friends of friends, with the number of common friends.
        field.setText("");
        add.findViewById(R.id.layout_your_friends_maybe).performClick();
        PossibleFriendsAvt possible = Robolectric.buildActivity(PossibleFriendsAvt.class,
                started(add, PossibleFriendsAvt.class)).setup().get();
        ListView list = possible.findViewById(R.id.lv_your_friends_maybe);
        // More than two rows must load; the friend-of-friend row is at adapter position 1.
        waitUntil("possible friends", () -> list.getAdapter().getCount() > 2);
        View ned2 = list.getAdapter().getView(1, null, list);
        assertEquals("Ned", text(ned2, R.id.tv_name));
        assertEquals("有1位共同好友", text(ned2, R.id.tv_message));
        ned2.findViewById(R.id.btn_state).performClick();
        // This screen hands the name, not only the id, to the request screen.
        assertEquals("Ned", started(possible, ValidAvt.class).getStringExtra("friendName"));
    }

    @Test
    public void indexScreensOpen() {
        // Each index screen only has to build and show its title; the two LaunchJuhuiAvt classes
        // share a simple name, so they are written in full.
        GameShareAvt game = Robolectric.buildActivity(GameShareAvt.class, to(GameShareAvt.class)).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.title_value).getVisibility());
        com.brasavia.closer.module.index.avt.LaunchJuhuiAvt launch = Robolectric.buildActivity(
                com.brasavia.closer.module.index.avt.LaunchJuhuiAvt.class,
                to(com.brasavia.closer.module.index.avt.LaunchJuhuiAvt.class)).setup().get();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.title_value).getVisibility());
        // The main-package screen is only checked not to finish as soon as it is set up.
        assertFalse(Robolectric.buildActivity(com.brasavia.closer.module.main.activity.LaunchJuhuiAvt.class,
                to(com.brasavia.closer.module.main.activity.LaunchJuhuiAvt.class)).setup().get().isFinishing());
    }
}
