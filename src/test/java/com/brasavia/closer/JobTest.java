/*
 * Prepares each Robolectric test in a fixed order: it reopens the database, starts an in-process
 * backend and puts its URL in the closer.server property, then stops the backend after the test.
 * call posts form data straight to the backend. createUser and befriend chain such calls to build
 * accounts and friendships. login fills the real login screen and uses waitUntil until the app's
 * stored session matches. The other helpers read views, click list rows and pass activity results
 * between screens.
 */
package com.brasavia.closer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.member.activity.LoginAvt;
import com.brasavia.closer.utils.Md5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the job tests: the backend replacement on loopback with the app pointed at it, a way to
 * wait for the app's background work, accounts made on the backend as the app makes them, and a login
 * through the app's own login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BackendServer backend;

    /**
     * DBHelper keeps the database it opened first in a static field, which outlives a test while
     * Robolectric gives each test a new data folder (where DbUtils opens its connection): open it anew.
     */
    @Before
    public void freshDatabase() throws Exception {
        // Once the old helper is closed and the field cleared, getDBHelper below opens a new
        // helper.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DBHelper) instance.get(null)).close();
            instance.set(null, null);
        }
        DBHelper.getDBHelper(RuntimeEnvironment.getApplication());
    }

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // The URL is set before any screen is built, so the address named is this test's own
        // backend.
        System.setProperty("closer.server", backend.getUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (answers of the backend arrive on other threads). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 10 s; each round idles the main looper, checks, then sleeps 10 ms.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // Runs everything queued on the main looper, such as results posted there from
            // background threads, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Sends a form request to the backend as the app does; returns its answer's envelope. */
    protected JSONObject call(String path, String token, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come as key, value pairs, and an odd count throws on the missing value; for
        // example ("a", "1 2", "b", "x") gives a=1+2&b=x.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // The path is appended as given, so a trailing slash is kept.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + "/personal/rest/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws for an error status, so a failing call fails the test instead of
        // returning.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    /** Registers an account with an SMS code and a password; returns the account data (userId, token...). */
    protected JSONObject createUser(String phone, String password, String name) throws Exception {
        // The code sent with type 0 is used by JH_reg_save, and the one sent with type 1 is used
        // by the password update; each smsCode call reads the latest text, so every send must come
        // before its read.
        call("pass/register/JH_reg_send/", null, "phoneNumber", phone, "type", "0");
        JSONObject account = call("pass/register/JH_reg_save", null, "phoneNumber", phone,
                "authCode", smsCode(phone), "gender", "1").getJSONObject("data");
        call("pass/register/JH_reg_send/", null, "phoneNumber", phone, "type", "1");
        // The password goes as its hash from Md5Utils, matching what the app sends.
        call("pass/login/JH_user_password_update", null, "phoneNumber", phone,
                "authCode", smsCode(phone), "password", Md5Utils.MD5(password));
        call("auth/user/JH_user_update", account.getString("token"), "name", name);
        return account;
    }

    /** The code in the last text that the backend sent to the number. */
    protected String smsCode(String phone) {
        // Takes the first run of six digits in the latest text to that number; if there is no such
        // run, group throws.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}").matcher(backend.lastSms(phone));
        m.find();
        return m.group();
    }

    /** Logs in on the app's login screen as a user would, and waits until the app holds the session. */
    protected ActivityController<LoginAvt> login(String phone, String password) {
        // setup takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        ActivityController<LoginAvt> controller = Robolectric.buildActivity(LoginAvt.class).setup();
        LoginAvt screen = controller.get();
        ((EditText) screen.findViewById(R.id.md_login_first_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.md_login_first_pwd)).setText(password);
        screen.findViewById(R.id.md_login_first_login).performClick();
        // Waits for both the login flag and the stored phone, so a session left over from another
        // account does not count.
        waitUntil("login", () -> "1".equals(MSPreferenceManager.getStringValue("isLogin"))
                && phone.equals(MSPreferenceManager.loadUserAccount().getPhoneNumber()));
        return controller;
    }

    /** a asks b to be friends (with the message; none if null) and b accepts, as the app sends them; returns both answers. */
    protected JSONObject[] befriend(JSONObject a, JSONObject b, String message) throws Exception {
        // With no message the content field is left out rather than sent empty.
        JSONObject asked = message == null
                ? call("auth/friend/JH_friend_validate", a.getString("token"), "friendId", b.getString("userId"))
                : call("auth/friend/JH_friend_validate", a.getString("token"), "friendId", b.getString("userId"),
                        "content", message);
        JSONObject accepted = call("auth/friend/JH_friend_accept", b.getString("token"), "friendId",
                a.getString("userId"));
        return new JSONObject[] {asked, accepted};
    }

    /** Makes two users friends on the backend: a's request ("hi") and b's acceptance. */
    protected void befriend(JSONObject a, JSONObject b) throws Exception {
        befriend(a, b, "hi");
    }

    /** WeChat counts as installed on the phone. */
    protected void installWeChat() {
        PackageInfo info = new PackageInfo();
        // Only the package name is filled in; the shadow package manager then lists the package as
        // installed.
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Hands the result of the screen that the intent `to` started (done) back to the one that started it. */
    protected static void answer(Activity from, Intent to, Activity done) {
        // Delivers done's result code and data to from as the answer to the intent to, as if done
        // had finished.
        shadowOf(from).receiveResult(to, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Forgets the screens started so far (login starts some). */
    protected void forgetStarted(Activity any) {
        // Each call removes one recorded start, and the loop ends when none are left, so later
        // checks see only new starts.
        while (shadowOf(any).getNextStartedActivity() != null) {
            // drained
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The row view that the list's adapter makes for a position (header rows counted), as the list shows it. */
    protected static View row(ListView list, int position) {
        // Builds a new view on every call, because no convertView is passed.
        return list.getAdapter().getView(position, null, list);
    }

    protected void click(ListView lv, int position) {
        // Passes the position as the id as well, and the list calls its item click listener with
        // both.
        lv.performItemClick(row(lv, position), position, position);
    }
}
