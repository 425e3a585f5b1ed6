/*
 * Follows the way in from login, through the first-login screen, to home. At the first login the
 * screen pulls friends, sorts phone-book contacts by whether they are friends, other users or
 * neither, and fills the one-degree table; at later logins it skips all of this. Home itself
 * starts the contact service, chat login, missed pushes, location upload and a phone-book scan.
 * When home is started from the launcher it keeps the saved status and rescans only after six
 * hours. lastScan and setLastScan read and write the per-user time in the "lastCheckAddrbook"
 * preferences that the app's scan also keeps.
 */
package com.brasavia.closer.module.main_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.chat.presenter.AllReplyEntity;
import com.brasavia.closer.module.chat.presenter.AllTrueWordEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.activity.RegisterAndLoginGuideAvt;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.brasavia.closer.service.ContactUpdateService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The first-login data pull and the work home starts. */
public class HomeStartTest extends HomeTestBase {

    /**
     * A callback that ignores every result, used for the test's own chat login and send. The
     * outcome is checked later through the conversations that appear.
     */
    private static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    @Test
    public void firstLoginPullsFriendsPhoneBookAndOneDegreeFriends() throws Exception {
        JSONObject li = user(2, "李四");
        befriend(li, me);
        befriend(user(3, "王五"), me);
        user(4, "赵六");
        book.add("Li Si", "13800000002");
        book.add("Zhao Liu", "13800000004");
        book.add("Qian Qi", "13900000009");

        enterHome();

        assertEquals(2, ContactApi.getFriendList().size());
        assertEquals("added", bookStatus("Li Si"));
        assertEquals("add", bookStatus("Zhao Liu"));
        assertEquals("invite", bookStatus("Qian Qi"));
        // Ordered by friend_id, so the checks assume the second account's id is lower than the
        // third's.
        List<OnceAFriendEntity> once = db().findAll(Selector.from(OnceAFriendEntity.class)
                .where("user_id", "=", id(me)).orderBy("friend_id"));
        assertEquals(2, once.size());
        assertEquals(id(li), once.get(0).getFriendId());
        assertEquals("王五", once.get(1).getName());
        // The first-login screen finishes once it has handed over to home.
        assertTrue(initScreen.isFinishing());
    }

    @Test
    public void pullRunsOnlyAtTheFirstLogin() throws Exception {
        befriend(user(2, "李四"), me);
        enterHome().pause().stop().destroy();
        MSPreferenceManager.saveValue("isLogin", "0");
        Activity again = login("13800000001", "secret1").get();
        // The second login opens the first-login screen again, but that screen starts home at
        // once.
        InitDataAvt init = Robolectric.buildActivity(InitDataAvt.class, shadowOf(again).getNextStartedActivity())
                .setup().get();
        // home opens at once, without asking the server again
        assertEquals(MainAvt.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        idle();
        // Both counts are still 1, so the second pass added no duplicate rows.
        assertEquals(1, count(OnceAFriendEntity.class));
        assertEquals(1, ContactApi.getFriendList().size());
    }

    @Test
    public void homeStartsPushesChatLocationAndContactSync() throws Exception {
        JSONObject li = user(2, "李四");
        JSONObject zhao = user(4, "赵六");
        befriend(li, me);
        // while I am away: a party invite, a friend request and a chat message
        ok(call("auth/activity/JH_activity_add", li.getString("token"), "activitySubject", "周末烧烤",
                "startDate", String.valueOf(System.currentTimeMillis() + 86400000L), "friendIds", me.getString("userId")));
        ok(call("auth/friend/JH_friend_validate", zhao.getString("token"), "friendId", me.getString("userId"),
                "content", "我是赵六", "remark", ""));
        EMChatManager chat = EMChatManager.getInstance();
        chat.login(li.getString("userId"), "", NONE);
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("在吗"));
        hello.setReceipt(me.getString("userId"));
        chat.sendMessage(hello, NONE);
        chat.logout();

        Activity loginScreen = login("13800000001", "secret1").get();
        // the login screen's own chat login, undone so that home's is the one seen
        waitUntil("login screen's chat login", () -> chat.getAllConversations().containsKey(li.optString("userId")));
        chat.logout();
        MainAvt home = openHome(loginScreen).get();

        // The first service that home starts is the contact update service.
        assertEquals(ContactUpdateService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        waitUntil("chat login", () -> chat.getAllConversations().containsKey(li.optString("userId")));
        waitUntil("missed party invite", () -> count(ActivityPushEntity.class) == 1);
        waitUntil("missed friend request", () -> ContactApi.isNewFriendExist(zhao.optString("userId")));
        waitUntil("bell", () -> home.findViewById(R.id.iv_bell_tip).getVisibility() == View.VISIBLE);
        // Both the shortcut replies and the true words must hold more than one stored row.
        waitUntil("shortcuts, true words", () -> count(AllReplyEntity.class) > 1 && count(AllTrueWordEntity.class) > 1);
        // My location's area name reaches the server, as my friend's app reads it. The area code
        // is kept locally under my user id.
        waitUntil("area sent", () -> "北京市北京市".equals(info(li, me).optString("areaName")));
        waitUntil("area code kept", () -> "131".equals(MSPreferenceManager.getLastLocaionAreaPreferences()
                .getString(me.optString("userId"), "")));
        waitUntil("contact check", () -> lastScan() > 0);
        // The push registration reports its success through this toast.
        assertTrue(ShadowToast.showedToast("Set tag and alias success"));
    }

    @Test
    public void startFromLauncherKeepsStatusAndScansPhoneBookEverySixHours() throws Exception {
        befriend(user(2, "李四"), me);
        book.add("Li Si", "13800000002");
        ActivityController<MainAvt> first = enterHome();
        animate();
        // Picks the sing status on the first entry so that the launcher start has a saved status
        // to keep.
        first.get().findViewById(R.id.btn_sing).performClick();
        waitUntil("first scan", () -> lastScan() > 0);
        first.pause().stop().destroy();

        long hourAgo = System.currentTimeMillis() - 3600000L;
        // A last scan one hour ago is inside the six-hour window, so the launcher start must leave
        // the saved time unchanged.
        setLastScan(hourAgo);
        ActivityController<MainAvt> again = startFromLauncher();
        MainAvt home = again.get();
        // The change-state button is showing, so home opens with the status already chosen instead
        // of fanning out the chooser.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_change_state).getVisibility());
        GridView grid = (GridView) home.findViewById(R.id.gv_friend);
        waitUntil("friends listed", () -> grid.getAdapter().getCount() == 2);
        // The first grid entry carries status 2, which is the status picked before the restart.
        assertEquals(2, ((OnceAFriendEntity) grid.getAdapter().getItem(0)).getStatus());
        assertEquals(hourAgo, lastScan());

        again.pause().stop().destroy();
        // Seven hours ago is past the six-hour window, so this start runs a new scan and moves the
        // time forward.
        setLastScan(System.currentTimeMillis() - 7 * 3600000L);
        startFromLauncher();
        waitUntil("scan after six hours", () -> lastScan() > hourAgo);
    }

    @Test
    public void contactServiceSyncsAChangedPhoneBook() throws Exception {
        user(4, "赵六");
        book.add("Qian Qi", "13900000009");
        MainAvt home = enterHome().get();
        waitUntil("scan at login", () -> lastScan() > 0);
        // The service is built from the intent that home started, then created and sent one start
        // command (flags 0, start id 1).
        Robolectric.buildService(ContactUpdateService.class, shadowOf(home).getNextStartedService()).create()
                .startCommand(0, 1);

        book.add("Zhao Liu", "13800000004");
        // Backdates my lastAddedContactModify mark before the change notice is fired.
        MSPreferenceManager.getSharePreferencesEditor("lastAddedContactModify")
                .putString(me.getString("userId"), "2000-01-01 00:00:00").commit();
        // The service reacts to a change notice on the contacts URI; the wait shows the new
        // contact classified as a user to add, while the number with no account stays "invite".
        home.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        waitUntil("new contact is a user to add", () -> "add".equals(bookStatus("Zhao Liu")));
        assertEquals("invite", bookStatus("Qian Qi"));
    }

    private static String bookStatus(String name) {
        // Returns the status of the first contact whose display name matches, or null when there
        // is no such contact.
        for (PhoneAddrBookEntity e : ContactApi.getPhondAddrBookList()) {
            if (name.equals(e.getPhoneAddressName())) {
                return e.getUserStatus();
            }
        }
        return null;
    }

    private ActivityController<MainAvt> startFromLauncher() {
        // With a saved login, the registration guide forwards straight to home with LOGIN_STATE 2.
        // The idle lets the work that home posts while starting run before the controller is
        // returned.
        Activity guide = Robolectric.buildActivity(RegisterAndLoginGuideAvt.class).setup().get();
        Intent toHome = shadowOf(guide).getNextStartedActivity();
        assertEquals(2, toHome.getIntExtra(MainAvt.LOGIN_STATE, 0));
        ActivityController<MainAvt> home = Robolectric.buildActivity(MainAvt.class, toHome).setup();
        idle();
        return home;
    }

    private long lastScan() {
        // Returns 0 when no scan has been recorded for me, so lastScan() > 0 means at least one
        // scan has run.
        return MSPreferenceManager.getSharePreferencesByName("lastCheckAddrbook").getLong(me.optString("userId"), 0);
    }

    private void setLastScan(long time) {
        MSPreferenceManager.getSharePreferencesByName("lastCheckAddrbook").edit()
                .putLong(me.optString("userId"), time).commit();
    }
}
