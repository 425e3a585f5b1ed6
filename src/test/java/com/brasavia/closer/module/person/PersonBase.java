/*
 * Shared base for the person and settings tests, extending JobTest with helpers that seed backend
 * data as given users, log the app in and move between screens. Screens are opened with the intent
 * the previous screen started, read from Robolectric's queue of started intents; each read
 * consumes an intent from that queue. Backend reads use the token of the account the app stored at
 * login.
 */
package com.brasavia.closer.module.person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.PhoneBook;
import com.brasavia.closer.module.friend.FriendEntityPresenter;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.member.activity.LoginAvt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** Helpers of the person and settings tests: friends made on the backend, started screens. */
abstract class PersonBase extends JobTest {

    /** The device's address book, empty: these jobs do not use it. */
    @Before
    public void addressBook() {
        PhoneBook.install();
    }

    /**
     * Clears the location properties a test may set, so they never carry over to the next test.
     */
    @After
    public void forgetPlace() {
        System.clearProperty("closer.location.province");
        System.clearProperty("closer.location.city");
    }

    /** An account with the number 138000 + n and the password "secret1". */
    protected JSONObject user(String n, String name) throws Exception {
        // For n "00301" the phone number is "13800000301", the form the login calls use.
        return createUser("138000" + n, "secret1", name);
    }

    /** Makes a and b friends on the backend: b asks (no message) and a accepts. */
    @Override
    protected void befriend(JSONObject a, JSONObject b) throws Exception {
        // Overrides the two-argument befriend so that every test's befriend(me, x) sends the
        // request from x.
        befriend(b, a, null);
    }

    /**
     * Logs in on the login screen and runs the first-login screen it opens (friends and one-degree
     * friends pulled into the app's database), until it hands over to the home screen.
     */
    protected void loginAndPull(String n, int friends) {
        LoginAvt login = login("138000" + n, "secret1").get();
        Intent init = started(login);
        // Drops any intents the login screen started before the first-login screen; a null ends
        // the loop once the queue runs out.
        while (init != null && !InitDataAvt.class.getName().equals(init.getComponent().getClassName())) {
            init = started(login);
        }
        InitDataAvt screen = open(InitDataAvt.class, init);
        waitUntil("first-login data", screen::isFinishing);
        FriendEntityPresenter friendsOf = new FriendEntityPresenter(RuntimeEnvironment.getApplication());
        // The app's stored friend list must hold at least the given number of friends before the
        // test goes on.
        waitUntil("friends stored", () -> friendsOf.getFriendList().size() >= friends);
    }

    protected static String token() {
        // Returns the token of the account the app stored at login, used to call the backend as
        // the app user.
        return com.brasavia.closer.MSPreferenceManager.loadUserAccount().getToken();
    }

    /** An anonymous note from one user about another, as the app posts it. */
    protected void note(JSONObject from, JSONObject about, String text) throws Exception {
        call("pass/login/JH_anonymity_comment", from.getString("token"), "friendId", about.getString("userId"),
                "content", text);
    }

    /** The first friend's remark in the app user's friend list on the backend. */
    protected String firstRemark() throws Exception {
        return call("auth/friend/JH_friend_list", token()).getJSONArray("data").getJSONObject(0).getString("remark");
    }

    protected JSONObject notesAbout(String userId) throws Exception {
        return call("pass/login/JH_anonymity_comment_get", token(), "friendId", userId).getJSONObject("data");
    }

    /** The backend's view of a user's own account (as the quick login answers it). */
    protected JSONObject account() throws Exception {
        return call("auth/user/JH_quick_login", token()).getJSONObject("data");
    }

    /** Starts the screen with the intent that the app built for it (null: a plain start). */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent != null) {
            // A non-null intent must target the requested class; setup then runs the activity
            // through create, start and resume.
            is(type, intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static int rows(android.widget.ListView lv) {
        // Counts data rows only: an adapter count of 5 with one header and one footer gives 3.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    protected interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Wraps a check that may throw a checked exception and rethrows it unchecked, so the check
     * fits waitUntil's condition.
     */
    protected void waitFor(String what, Check c) {
        waitUntil(what, () -> {
            try {
                return c.holds();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    protected static void is(Class<?> screen, Intent intent) {
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    protected static Intent forResult(Activity a) {
        // Takes the next intent started for a result and removes it from the queue.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    protected Intent started(Activity any) {
        // Removes and returns the next started intent, or null when none is left.
        return shadowOf(any).getNextStartedActivity();
    }
}
