/*
 * The shared setup for the home tests. Before each test it installs an empty phone book and
 * creates my account as account 1. It makes numbered accounts and friendships through the server,
 * and ok fails a test on any nonzero errorCode. enterHome and openHome walk login, then the
 * first-login screen, then home, waiting where the screens hand over asynchronously. idle and
 * animate advance the paused main looper, and db and count read the app's local database.
 */
package com.brasavia.closer.module.main_2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneBook;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Accounts, friendships and the phone book for the home jobs, and the way in: login, first-login pull, home. */
public abstract class HomeTestBase extends JobTest {

    /** The user of the app: 13800000001, secret1. */
    protected JSONObject me;
    /**
     * Set by openHome to the first-login screen it built, so tests can check that the screen
     * finished.
     */
    protected InitDataAvt initScreen;
    /** The phone's contacts, empty at the start. */
    protected PhoneBook book;

    @Before
    public void phoneBook() throws Exception {
        // A new phone book is installed before my account is created, so each test starts with no
        // contacts.
        book = PhoneBook.install();
        me = user(1, "张三");
    }

    /** Account n: phone 1380000000n, password secretn. */
    protected JSONObject user(int n, String name) throws Exception {
        // Only n from 1 to 9 keeps the phone number at 11 digits; 10 would append two digits and
        // give 12.
        return createUser("1380000000" + n, "secret" + n, name);
    }

    /** a asks b to be friends and b accepts, as the app sends it; both answers checked. */
    @Override
    protected void befriend(JSONObject a, JSONObject b) throws Exception {
        // The three-argument befriend returns each server answer for the request and the
        // acceptance, and every answer must pass ok.
        for (JSONObject answer : befriend(a, b, "hi")) {
            ok(answer);
        }
    }

    protected static JSONObject ok(JSONObject answer) throws Exception {
        // The whole answer is the failure message, so a rejected call shows the server's reply.
        assertEquals(answer.toString(), 0, answer.getInt("errorCode"));
        return answer;
    }

    protected static long id(JSONObject user) {
        // optLong returns 0 when the user has no userId.
        return user.optLong("userId");
    }

    /** A user's profile as another user's app gets it. */
    protected JSONObject info(JSONObject viewer, JSONObject user) {
        try {
            // Checked exceptions are wrapped so that this method can be used inside waitUntil
            // lambdas.
            return ok(call("auth/user/JH_user_info", viewer.getString("token"), "friendId",
                    user.getString("userId"))).getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in as me, runs the first-login screen the login opens and starts the home screen it opens. */
    protected ActivityController<MainAvt> enterHome() throws Exception {
        return openHome(login("13800000001", "secret1").get());
    }

    /** The first-login screen that the login screen opened, then the home screen. */
    protected ActivityController<MainAvt> openHome(Activity login) throws Exception {
        // the login gave me a new token
        me.put("token", MSPreferenceManager.loadUserAccount().getToken());
        // The login screen must have started the first-login screen as its next activity.
        Intent toInit = shadowOf(login).getNextStartedActivity();
        assertEquals(InitDataAvt.class.getName(), toInit.getComponent().getClassName());
        initScreen = Robolectric.buildActivity(InitDataAvt.class, toInit).setup().get();
        Intent[] toMain = new Intent[1];
        // The one-slot array lets the lambda store the intent it polls for, because a lambda
        // cannot assign a local variable.
        waitUntil("home opened", () -> (toMain[0] = shadowOf(initScreen).getNextStartedActivity()) != null);
        assertEquals(MainAvt.class.getName(), toMain[0].getComponent().getClassName());
        ActivityController<MainAvt> home = Robolectric.buildActivity(MainAvt.class, toMain[0]).setup();
        // Runs what home posted while starting, such as fragment setup and the location fix,
        // before the controller is returned.
        idle();
        return home;
    }

    /** Lets the main looper run what is posted now (fragments, location fix). */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the status chooser's animations end. */
    protected void animate() {
        // Advances the main looper by 500 ms of fake time, enough for the chooser's animations in
        // these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected DbUtils db() {
        // Opens the app's own database, closer.db, on each call, so reads see whatever home has
        // written.
        return DbUtils.create(RuntimeEnvironment.getApplication(), "closer.db");
    }

    protected long count(Class<?> type) {
        try {
            return db().count(Selector.from(type));
        } catch (Exception e) {
            // Returns -1 when the count fails, for instance before the table exists. That value
            // matches no expected count, so waits keep polling.
            return -1;
        }
    }
}
