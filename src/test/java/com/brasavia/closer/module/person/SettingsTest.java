/*
 * Robolectric tests of the settings screens and the version update, each run as a logged-in user
 * against the test backend. Every test reaches the settings screen from my page, then follows the
 * intents each click starts. Outcomes are read from toasts, dialogs, stored preferences, the
 * backend's login answer, a handler on the backend logger and the downloaded package in the app's
 * cache.
 */
package com.brasavia.closer.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.person.avt.MessConfigAvt;
import com.brasavia.closer.module.person.avt.PersonMainAvt;
import com.brasavia.closer.module.person.avt.SettingAboutAvt;
import com.brasavia.closer.module.person.avt.SettingAccountAvt;
import com.brasavia.closer.module.person.avt.SettingAdvice;
import com.brasavia.closer.module.person.avt.SettingAvt;
import com.brasavia.closer.module.person.avt.SettingPassAvt;
import com.brasavia.closer.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Settings and the version update. */
public class SettingsTest extends PersonBase {

    /**
     * Opens my page, clicks its settings button and opens the settings screen from the intent that
     * click started.
     */
    private SettingAvt settings() {
        PersonMainAvt page = open(PersonMainAvt.class, null);
        forgetStarted(page);
        click(page, R.id.btn_setting);
        return open(SettingAvt.class, started(page));
    }

    private int loginCode(String phone, String password) throws Exception {
        // Logs in straight on the backend with the MD5 of the password and returns only the
        // errorCode, which is 0 on success as the assertions below show.
        return call("pass/login/JH_user_login", null, "username", phone, "password", Md5Utils.MD5(password))
                .getInt("errorCode");
    }

    /** The password change with its input checks, and a wrong old password refused by the server. */
    @Test
    public void changePassword() throws Exception {
        user("00401", "改密码");
        login("13800000401", "secret1");
        SettingAvt settings = settings();
        click(settings, R.id.rl_account);
        SettingAccountAvt account = open(SettingAccountAvt.class, started(settings));
        // The test waits until the account screen shows the password as set before it opens the
        // password screen.
        waitUntil("password state", () -> "已设置".equals(text(account, R.id.tv_isSet)));
        click(account, R.id.rl_pass);
        SettingPassAvt pass = open(SettingPassAvt.class, started(account));
        EditText old = pass.findViewById(R.id.et_old);
        EditText fresh = pass.findViewById(R.id.et_new);
        EditText repeat = pass.findViewById(R.id.et_repeat);

        old.setText("secret1");
        fresh.setText("newpass1");
        repeat.setText("newpass2");
        click(pass, R.id.btn_right);
        // The mismatch is checked right after the click, with no wait.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        repeat.setText("newpass1");
        old.setText("wrongpw");
        click(pass, R.id.btn_right);
        // With matching new passwords, the wrong old one reaches the server; its refusal shows as
        // a toast and keeps the screen open.
        waitUntil("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pass.isFinishing());

        old.setText("secret1");
        click(pass, R.id.btn_right);
        waitUntil("changed", pass::isFinishing);
        // After the change, the new password logs in with code 0 and the old one gets 51003.
        assertEquals(0, loginCode("13800000401", "newpass1"));
        assertEquals(51003, loginCode("13800000401", "secret1"));
    }

    /** Message reminders and the feedback, which must not be empty. */
    @Test
    public void remindersAndFeedback() throws Exception {
        user("00411", "提意见");
        login("13800000411", "secret1");
        List<String> log = new ArrayList<String>();
        // Collects the messages logged to the backend logger, where the feedback shows up as a
        // line naming the user id and the text.
        Handler h = new Handler() {
            @Override
            public void publish(LogRecord r) {
                log.add(r.getMessage());
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        };
        Logger.getLogger("backend").addHandler(h);
        try {
            SettingAvt settings = settings();
            click(settings, R.id.rl_msg);
            CheckBox shake = open(MessConfigAvt.class, started(settings)).findViewById(R.id.cb_shake);
            boolean was = shake.isChecked();
            shake.performClick();
            // The vibrate preference flips as soon as the box is clicked, with no save step.
            assertEquals(!was, MSPreferenceManager.getSettingMsgVibrate());

            click(settings, R.id.rl_advice);
            SettingAdvice advice = open(SettingAdvice.class, started(settings));
            click(advice, R.id.btn_right);
            // Empty feedback is refused with a toast before anything is sent.
            assertEquals("请填写意见反馈内容", ShadowToast.getTextOfLatestToast());
            type(advice, R.id.et_advice, "希望加夜间模式");
            type(advice, R.id.et_email, "me@example.com");
            click(advice, R.id.btn_right);
            waitUntil("feedback sent", advice::isFinishing);
            long id = MSPreferenceManager.loadUserAccount().getUserId();
            assertTrue(log.toString(), log.contains("feedback from " + id + ": 希望加夜间模式"));
        } finally {
            // The handler is removed even when the test fails, so it does not collect messages in
            // later tests.
            Logger.getLogger("backend").removeHandler(h);
        }
    }

    /**
     * The server's newer version is offered; "later" closes the offer, "update now" downloads the
     * package into the cache and hands it to the installer; a build as new as the server's is up to date.
     */
    @Test
    public void versionCheck() throws Exception {
        user("00421", "升级");
        login("13800000421", "secret1");
        SettingAvt settings = settings();
        click(settings, R.id.rl_about);
        // The about intent is kept so the screen can be opened again after the installed version
        // changes.
        Intent toAbout = started(settings);
        SettingAboutAvt about = open(SettingAboutAvt.class, toAbout);
        click(about, R.id.rl_version);
        waitUntil("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before the dialog is checked; no screen
        // may have been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertNull(started(about));

        // Clears the recorded dialogs so the wait below sees only the new offer.
        ShadowAlertDialog.reset();
        click(about, R.id.rl_version);
        waitUntil("offered again", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in the queue, so started(about) below still takes it.
        waitUntil("installer started", () -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = started(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(about.getCacheDir(), "update/closer.apk");
        // The installer gets a content URI for update/closer.apk in the cache, built with the
        // app's FileProvider authority.
        assertEquals(FileProvider.getUriForFile(about, "com.brasavia.closer.fileprovider", apk), install.getData());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("Placeholder package"));

        // A build as new as the server's version 2.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the installed versionCode to 2 makes the build as new as the server's, so the
        // check shows the up-to-date toast.
        installed.versionCode = 2;
        SettingAboutAvt current = open(SettingAboutAvt.class, toAbout);
        click(current, R.id.rl_version);
        waitUntil("up to date", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
