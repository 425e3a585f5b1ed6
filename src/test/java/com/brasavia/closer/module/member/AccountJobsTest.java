/*
 * Drives the start and account screens end to end under Robolectric against a backend reached
 * through the inherited call, createUser, login and smsCode helpers, and checks both the screens
 * that follow and the state left in MSPreferenceManager and on the server. Each test opens an
 * activity with open and acts on its views. It then uses started to take the next launched intent
 * of a class from the application's start queue and opens it, so screens chain the way the app
 * chains them. confirm presses OK on the app's dialogs, and chatLoggedOut runs before every test
 * because chat state lasts for the whole process.
 */
package com.brasavia.closer.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneBook;
import com.brasavia.closer.R;
import com.brasavia.closer.module.guide.avt.FragmentPageFour;
import com.brasavia.closer.module.guide.avt.FragmentPageOne;
import com.brasavia.closer.module.guide.avt.FragmentPageThree;
import com.brasavia.closer.module.guide.avt.FragmentPageTwo;
import com.brasavia.closer.module.guide.avt.GuideAdapter;
import com.brasavia.closer.module.guide.avt.GuideAvt;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.activity.CheckAuthCodeAvt;
import com.brasavia.closer.module.member.activity.FindPwdAvt;
import com.brasavia.closer.module.member.activity.LoginAvt;
import com.brasavia.closer.module.member.activity.LoginByCacheAvt;
import com.brasavia.closer.module.member.activity.PwdAvt;
import com.brasavia.closer.module.member.activity.RegisterAndLoginGuideAvt;
import com.brasavia.closer.module.member.activity.RegisterAvt;
import com.brasavia.closer.module.member.activity.SelectGenderAvt;
import com.brasavia.closer.module.member.activity.TermsPrivateActivity;
import com.brasavia.closer.module.person.avt.PersonMainAvt;
import com.brasavia.closer.module.person.avt.SettingAccountAvt;
import com.brasavia.closer.module.person.avt.SettingAvt;
import com.brasavia.closer.utils.Md5Utils;
import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** Start and account jobs: first-run guide, auto-login, register, login, passwords, terms, logouts. */
public class AccountJobsTest extends JobTest {

    /**
     * Valid mobile number used as the main account; the screens show it grouped as 138 0000 0001.
     */
    private static final String PHONE = "13800000001";

    /** Nobody is logged in to the chat (its replacement keeps that in the process). */
    @Before
    public void chatLoggedOut() {
        // Without this, a chat login from an earlier test would still hold, and chatLoggedIn in a
        // later test could pass before that test's own login has happened.
        EMChatManager.getInstance().logout();
    }

    /** The next started activity of the given class (others started meanwhile are passed over). */
    private Intent started(Class<? extends Activity> type) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the matching intent back out.
        Intent[] found = new Intent[1];
        // The check is handed to waitUntil, so a start that happens only after an asynchronous
        // server reply is still found on a later check.
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent i;
            // getNextStartedActivity removes each intent as it is read, so intents of other
            // classes are consumed here and a later started call for those classes will not see
            // them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped; the match is on the exact class name,
                // so a subclass does not count.
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            // The queue is drained without a match, so the check reports false and the wait goes
            // on.
            return false;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the views exist and any
        // start queued in onCreate is already waiting for started.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a dialog of the app's DialogUtils with the text (null: any text) and presses its OK. */
    private void confirm(String text) {
        // Only dialogs holding a tv_content view count, which picks out the app's own dialogs; a
        // null text accepts any message.
        waitUntil("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_content) != null
                    && (text == null || text.equals(((TextView) d.findViewById(R.id.tv_content)).getText().toString()));
        });
        // Clicking tv_ok runs the dialog's confirm action, which in several flows is what sends
        // the request or starts the next screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }

    /** The chat login that LoginAvt starts in the background has happened (a kept conversation shows it). */
    private void chatLoggedIn() {
        waitUntil("chat login", () -> {
            // The backend list stays empty until the chat client is logged in, so a non-empty list
            // after asking for a conversation marks the background login as done.
            EMChatManager.getInstance().getConversation("someone");
            return !EMChatManager.getInstance().getAllConversations().isEmpty();
        });
    }

    /**
     * Resolves a string resource so expected texts follow the app's resources rather than copies
     * of them.
     */
    private String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void guideShowsItsPagesOnceThenTheStartScreen() {
        // Both launches use the same launcher intent, so on the second run only the saved flag
        // decides what GuideAvt does.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), GuideAvt.class);
        GuideAvt guide = open(GuideAvt.class, launcher);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        GuideAdapter adapter = (GuideAdapter) pager.getAdapter();
        // Four guide pages in a fixed order, one fragment class each.
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof FragmentPageOne);
        assertTrue(adapter.getItem(1) instanceof FragmentPageTwo);
        assertTrue(adapter.getItem(2) instanceof FragmentPageThree);
        assertTrue(adapter.getItem(3) instanceof FragmentPageFour);
        // Moves through pages 1 to 3 and idles the main looper after each so the pager's
        // page-change work runs; the guide must still be open afterwards.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(guide.isFinishing());
        // The start button lives on the last page's fragment view; pressing it stores isFirstOpen
        // as true, starts the register-or-login screen and finishes the guide.
        adapter.getItem(3).getView().findViewById(R.id.btn_start_app).performClick();
        assertTrue(MSPreferenceManager.getBooleanValue("isFirstOpen"));
        started(RegisterAndLoginGuideAvt.class);
        assertTrue(guide.isFinishing());

        // With the flag already set, the guide finishes at once and jumps to the start screen
        // without ever giving the pager an adapter.
        GuideAvt again = open(GuideAvt.class, launcher);
        started(RegisterAndLoginGuideAvt.class);
        assertTrue(again.isFinishing());
        assertNull(((ViewPager) again.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void savedLoginGoesStraightToHome() throws Exception {
        RegisterAndLoginGuideAvt start = open(RegisterAndLoginGuideAvt.class, new Intent());
        // With no saved login the start screen stays open.
        assertFalse(start.isFinishing());

        createUser(PHONE, "secret1", "张三");
        // After login the start screen skips itself and opens MainAvt with loginState 2, unlike
        // the 1 that follows an explicit login or register.
        login(PHONE, "secret1");
        RegisterAndLoginGuideAvt later = open(RegisterAndLoginGuideAvt.class, new Intent());
        assertEquals(2, started(MainAvt.class).getIntExtra("loginState", 0));
        assertTrue(later.isFinishing());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        RegisterAndLoginGuideAvt start = open(RegisterAndLoginGuideAvt.class, new Intent());
        start.findViewById(R.id.btn_register).performClick();
        RegisterAvt register = open(RegisterAvt.class, started(RegisterAvt.class));
        // The 11 digits show grouped 3-4-4, so 13800000001 reads 138 0000 0001, and the send
        // dialog below uses that grouped form.
        type(register, R.id.et_phone, PHONE);
        assertEquals("138 0000 0001", ((EditText) register.findViewById(R.id.et_phone)).getText().toString());
        register.findViewById(R.id.btn_next).performClick();
        // The dialog names the number the code goes to; its OK sends the code and leads to the
        // code screen.
        confirm(str(R.string.str_register_send_message_to) + "138 0000 0001");

        Intent toCheck = started(CheckAuthCodeAvt.class);
        // authCodeType 0 marks the code screen as part of registering; the password-less login
        // path below uses 1.
        assertEquals(0, toCheck.getIntExtra("authCodeType", -1));
        CheckAuthCodeAvt check = open(CheckAuthCodeAvt.class, toCheck);
        // smsCode reads the code the backend issued for the number.
        type(check, R.id.et_auto_code, smsCode(PHONE));
        check.findViewById(R.id.btn_next).performClick();

        SelectGenderAvt gender = open(SelectGenderAvt.class, started(SelectGenderAvt.class));
        ((RadioButton) gender.findViewById(R.id.rbtn_female)).setChecked(true);
        gender.findViewById(R.id.btn_complete).performClick();

        Intent toInit = started(InitDataAvt.class);
        // Finishing the gender step logs the user in (isLogin "1"), opens InitDataAvt and finishes
        // the start, register and code screens.
        assertEquals("1", MSPreferenceManager.getStringValue("isLogin"));
        UserAccount me = MSPreferenceManager.loadUserAccount();
        assertEquals(PHONE, me.getPhoneNumber());
        assertEquals(0, me.getGender());
        // JH_quick_login with the saved token returns the server's profile, which proves the token
        // is live and belongs to the same user id.
        JSONObject profile = call("auth/user/JH_quick_login", me.getToken()).getJSONObject("data");
        assertEquals(me.getUserId(), profile.getLong("userId"));
        assertEquals(0, profile.getInt("gender"));
        assertTrue(start.isFinishing());
        assertTrue(register.isFinishing());
        assertTrue(check.isFinishing());

        // PhoneBook.install runs before InitDataAvt opens; InitDataAvt then moves on to MainAvt
        // with loginState 1.
        PhoneBook.install();
        open(InitDataAvt.class, toInit);
        assertEquals(1, started(MainAvt.class).getIntExtra("loginState", 0));
    }

    @Test
    public void registerRules() throws Exception {
        // PHONE is registered first so asking to register it again hits the taken-number error.
        createUser(PHONE, "secret1", "张三");
        RegisterAvt register = open(RegisterAvt.class, new Intent());
        // 12345678901 is refused locally with a dialog saying the number does not exist.
        type(register, R.id.et_phone, "12345678901");
        register.findViewById(R.id.btn_next).performClick();
        confirm("你输入的手机号码不存在，请重新输入。");
        type(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.btn_next).performClick();
        // The send dialog is confirmed without checking its text, and the server's 51001 answer
        // appears as a toast with that code's string.
        confirm(null);
        waitUntil("taken toast", () -> str(R.string.code_51001).equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.et_phone, "13800000002");
        register.findViewById(R.id.btn_next).performClick();
        confirm(null);
        CheckAuthCodeAvt check = open(CheckAuthCodeAvt.class, started(CheckAuthCodeAvt.class));
        // The first code is kept to show it stops working once a second one is sent.
        String first = smsCode("13800000002");
        Button again = (Button) check.findViewById(R.id.btn_get_Auth_code);
        // The resend button is disabled while its countdown runs; idling 61 seconds of main-looper
        // time runs it out and the button then offers to get the code again.
        assertFalse(again.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(str(R.string.str_register_get_auth_code_again), again.getText().toString());
        again.performClick();
        // Pressing it sends a new code and disables the button again.
        waitUntil("second code", () -> !again.isEnabled());
        type(check, R.id.et_auto_code, first);
        check.findViewById(R.id.btn_next).performClick();
        // The replaced first code is rejected with the 51011 message.
        confirm(str(R.string.code_51011));
        // back asks first and keeps the screen
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press, down then up, is sent; the screen asks first, so it is not finishing.
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(check.isFinishing());
        type(check, R.id.et_auto_code, smsCode("13800000002"));
        check.findViewById(R.id.btn_next).performClick();
        // The current code passes and the number travels to the gender screen as the tel extra.
        assertEquals("13800000002", started(SelectGenderAvt.class).getStringExtra("tel"));
    }

    @Test
    public void logIn() throws Exception {
        JSONObject account = createUser(PHONE, "secret1", "张三");
        // A second account exists so the login must pick the right user, not just any one.
        createUser("13800000002", "secret2", "李四");
        RegisterAndLoginGuideAvt start = open(RegisterAndLoginGuideAvt.class, new Intent());
        start.findViewById(R.id.btn_login).performClick();
        LoginAvt screen = open(LoginAvt.class, started(LoginAvt.class));
        type(screen, R.id.md_login_first_phone, PHONE);
        type(screen, R.id.md_login_first_pwd, "secret1");
        screen.findViewById(R.id.md_login_first_login).performClick();
        // Success opens InitDataAvt with loginState 1 and saves the account with matching user id
        // and name, and the server accepts the saved token with errorCode 0.
        assertEquals(1, started(InitDataAvt.class).getIntExtra("loginState", 0));
        UserAccount me = MSPreferenceManager.loadUserAccount();
        assertEquals(account.getLong("userId"), me.getUserId());
        assertEquals("张三", me.getName());
        assertEquals("1", MSPreferenceManager.getStringValue("isLogin"));
        assertEquals(0, call("auth/user/JH_quick_login", me.getToken()).getInt("errorCode"));
        assertTrue(start.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginErrorBranches() throws Exception {
        createUser(PHONE, "secret1", "张三");
        LoginAvt screen = open(LoginAvt.class, new Intent());
        type(screen, R.id.md_login_first_phone, PHONE);
        // With only the phone filled, the login button stays disabled.
        assertFalse(screen.findViewById(R.id.md_login_first_login).isEnabled());
        // A five-character password enables the button but is refused by a length dialog.
        type(screen, R.id.md_login_first_pwd, "12345");
        screen.findViewById(R.id.md_login_first_login).performClick();
        confirm(str(R.string.str_login_pwd_length));
        // a wrong number is refused before any request
        type(screen, R.id.md_login_first_phone, "12345678901");
        type(screen, R.id.md_login_first_pwd, "secret1");
        screen.findViewById(R.id.md_login_first_login).performClick();
        confirm(str(R.string.str_login_error_phone));

        type(screen, R.id.md_login_first_phone, PHONE);
        // Each of four wrong passwords brings a dialog whose OK leads to FindPwdAvt carrying the
        // number as tel; started takes the first of those starts.
        for (int failed = 1; failed <= 4; failed++) {
            type(screen, R.id.md_login_first_pwd, "wrong-" + failed);
            screen.findViewById(R.id.md_login_first_login).performClick();
            confirm(str(R.string.str_login_forget_pwd));
        }
        assertEquals(PHONE, started(FindPwdAvt.class).getStringExtra("tel"));
        type(screen, R.id.md_login_first_pwd, "wrong-5");
        screen.findViewById(R.id.md_login_first_login).performClick();
        // The fifth failure shows the plain wrong-password dialog instead.
        confirm(str(R.string.str_login_error_pwd));
        // locked for the day, even with the right password
        type(screen, R.id.md_login_first_pwd, "secret1");
        screen.findViewById(R.id.md_login_first_login).performClick();
        waitUntil("lock toast", () -> str(R.string.str_login_forbidden).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("1", MSPreferenceManager.getStringValue("isLogin"));

        // an account without a password gets a code and goes on to set one
        call("pass/register/JH_reg_send/", null, "phoneNumber", "13800000003", "type", "0");
        call("pass/register/JH_reg_save", null, "phoneNumber", "13800000003", "authCode", smsCode("13800000003"));
        type(screen, R.id.md_login_first_phone, "13800000003");
        type(screen, R.id.md_login_first_pwd, "secret3");
        screen.findViewById(R.id.md_login_first_login).performClick();
        // For such an account the login offers a code check; the dialog text is the resource
        // string followed by the number and a fixed suffix.
        confirm(str(R.string.str_login_not_have_pwd) + "13800000003进行账号确认");
        Intent toCheck = started(CheckAuthCodeAvt.class);
        // authCodeType 1 and comeFrom 1 mark the code screen as reached from login.
        assertEquals(1, toCheck.getIntExtra("authCodeType", -1));
        assertEquals(1, toCheck.getIntExtra("comeFrom", -1));
        CheckAuthCodeAvt check = open(CheckAuthCodeAvt.class, toCheck);
        type(check, R.id.et_auto_code, smsCode("13800000003"));
        check.findViewById(R.id.btn_next).performClick();
        PwdAvt pwd = open(PwdAvt.class, started(PwdAvt.class));
        type(pwd, R.id.et_pwd, "secret3");
        type(pwd, R.id.et_pwd_confirm, "secret3");
        pwd.findViewById(R.id.btn_next).performClick();
        // Setting the password logs the user in directly: InitDataAvt with loginState 1, the new
        // number saved and isLogin "1".
        confirm(str(R.string.str_login_set_pwd_succeed));
        assertEquals(1, started(InitDataAvt.class).getIntExtra("loginState", 0));
        assertEquals("13800000003", MSPreferenceManager.loadUserAccount().getPhoneNumber());
        assertEquals("1", MSPreferenceManager.getStringValue("isLogin"));
    }

    @Test
    public void findPassword() throws Exception {
        createUser(PHONE, "secret1", "张三");
        LoginAvt login = open(LoginAvt.class, new Intent());
        // The typed number has no account and is carried into FindPwdAvt, so next works without
        // typing, sends to 138 0000 0009 and the server answers with the 51004 message.
        type(login, R.id.md_login_first_phone, "13800000009");
        login.findViewById(R.id.md_login_first_forget).performClick();
        FindPwdAvt find = open(FindPwdAvt.class, started(FindPwdAvt.class));
        find.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.str_login_send_message_to) + "138 0000 0009");
        confirm(str(R.string.code_51004));
        type(find, R.id.et_phone, PHONE);
        find.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.str_login_send_message_to) + "138 0000 0001");
        Intent toCheck = started(CheckAuthCodeAvt.class);
        // comeFrom 2 marks the code screen as reached from password recovery.
        assertEquals(2, toCheck.getIntExtra("comeFrom", -1));
        CheckAuthCodeAvt check = open(CheckAuthCodeAvt.class, toCheck);
        String code = smsCode(PHONE);
        // A surely wrong code is whichever of 000000 and 111111 differs from the real one.
        type(check, R.id.et_auto_code, code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.code_51011));
        // After the 51011 rejection the code field is cleared.
        assertEquals("", ((EditText) check.findViewById(R.id.et_auto_code)).getText().toString());
        type(check, R.id.et_auto_code, code);
        check.findViewById(R.id.btn_next).performClick();

        PwdAvt pwd = open(PwdAvt.class, started(PwdAvt.class));
        type(pwd, R.id.et_pwd, "newpass1");
        // Mismatched entries are refused locally before any request.
        type(pwd, R.id.et_pwd_confirm, "newpass2");
        pwd.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.str_pwd_differror));
        type(pwd, R.id.et_pwd_confirm, "newpass1");
        pwd.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.str_login_set_pwd_succeed));
        // Success returns to LoginAvt and finishes the old login, find and code screens.
        started(LoginAvt.class);
        assertTrue(login.isFinishing());
        assertTrue(find.isFinishing());
        assertTrue(check.isFinishing());
        // The server then rejects the old password's MD5 with 51003 and accepts the new one with
        // errorCode 0.
        assertEquals(51003, call("pass/login/JH_user_login", null, "username", PHONE,
                "password", Md5Utils.MD5("secret1")).getInt("errorCode"));
        assertEquals(0, call("pass/login/JH_user_login", null, "username", PHONE,
                "password", Md5Utils.MD5("newpass1")).getInt("errorCode"));
    }

    @Test
    public void cachedLoginScreen() throws Exception {
        createUser(PHONE, "secret1", "张三");
        login(PHONE, "secret1");
        String oldToken = MSPreferenceManager.loadUserAccount().getToken();
        // The old token is kept to show a new one is issued; isLogin "0" leaves a saved but
        // logged-out account, which is what LoginByCacheAvt serves.
        MSPreferenceManager.saveValue("isLogin", "0");

        LoginByCacheAvt screen = open(LoginByCacheAvt.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginByCacheAvt.class));
        // The saved number is shown with a +86 prefix and grouped digits.
        assertEquals("+86 138 0000 0001", ((TextView) screen.findViewById(R.id.md_login_in_phone)).getText().toString());
        type(screen, R.id.md_login_in_pwd, "secret9");
        screen.findViewById(R.id.md_login_in_login).performClick();
        // A wrong password only brings a dialog and leaves isLogin at "0".
        confirm(null);
        assertEquals("0", MSPreferenceManager.getStringValue("isLogin"));

        // forgot: a new password through FindPwdAvt with the saved number
        screen.findViewById(R.id.md_login_in_forget).performClick();
        // FindPwdAvt gets the saved number, so next can be pressed without typing it.
        FindPwdAvt find = open(FindPwdAvt.class, started(FindPwdAvt.class));
        find.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.str_login_send_message_to) + "138 0000 0001");
        CheckAuthCodeAvt check = open(CheckAuthCodeAvt.class, started(CheckAuthCodeAvt.class));
        type(check, R.id.et_auto_code, smsCode(PHONE));
        check.findViewById(R.id.btn_next).performClick();
        PwdAvt pwd = open(PwdAvt.class, started(PwdAvt.class));
        type(pwd, R.id.et_pwd, "newpass1");
        type(pwd, R.id.et_pwd_confirm, "newpass1");
        pwd.findViewById(R.id.btn_next).performClick();
        confirm(str(R.string.str_login_set_pwd_succeed));

        // Back on the same cached screen the new password logs in: isLogin becomes "1", a success
        // toast shows, and the fresh token differs from the old one and is accepted by the server.
        type(screen, R.id.md_login_in_pwd, "newpass1");
        screen.findViewById(R.id.md_login_in_login).performClick();
        waitUntil("login", () -> "1".equals(MSPreferenceManager.getStringValue("isLogin")));
        assertEquals(str(R.string.str_login_succeed), ShadowToast.getTextOfLatestToast());
        String token = MSPreferenceManager.loadUserAccount().getToken();
        assertNotEquals(oldToken, token);
        assertEquals(0, call("auth/user/JH_quick_login", token).getInt("errorCode"));
        assertEquals(1, started(InitDataAvt.class).getIntExtra("loginState", 0));
        assertTrue(screen.isFinishing());
        // The cached screen also starts the chat login in the background, checked last.
        chatLoggedIn();
    }

    @Test
    public void termsPageFromTheBackend() throws Exception {
        RegisterAndLoginGuideAvt start = open(RegisterAndLoginGuideAvt.class, new Intent());
        start.findViewById(R.id.iv_info).performClick();
        TermsPrivateActivity terms = open(TermsPrivateActivity.class, started(TermsPrivateActivity.class));
        // The WebView's last loaded URL is the terms page under the backend's base URL, and
        // fetching it directly must return HTML.
        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(backend.getUrl() + "/weixin/terms/terms.jsp", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }

    @Test
    public void invalidTokenLogsOut() throws Exception {
        createUser(PHONE, "secret1", "张三");
        login(PHONE, "secret1");
        chatLoggedIn();
        // the same account logs in elsewhere: this session's token is no longer valid
        call("pass/login/JH_user_login", null, "username", PHONE, "password", Md5Utils.MD5("secret1"));
        SettingAvt settings = open(SettingAvt.class, new Intent());
        settings.findViewById(R.id.rl_account).performClick();
        SettingAccountAvt account = open(SettingAccountAvt.class, started(SettingAccountAvt.class));
        // Opening account settings meets the dead token; confirming the dialog logs out: isLogin
        // "0", chat conversations cleared, the settings screens finished and the start screen
        // opened.
        confirm(str(R.string.content_dialog_token));
        assertEquals("0", MSPreferenceManager.getStringValue("isLogin"));
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        RegisterAndLoginGuideAvt start = open(RegisterAndLoginGuideAvt.class, started(RegisterAndLoginGuideAvt.class));
        assertFalse(start.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(account.isFinishing());
    }

    @Test
    public void logOut() throws Exception {
        createUser(PHONE, "secret1", "张三");
        login(PHONE, "secret1");
        // The token is kept to check afterwards that the server refuses it with 51008.
        String token = MSPreferenceManager.loadUserAccount().getToken();
        chatLoggedIn();
        PersonMainAvt me = open(PersonMainAvt.class, new Intent());
        me.findViewById(R.id.btn_setting).performClick();
        SettingAvt settings = open(SettingAvt.class, started(SettingAvt.class));
        settings.findViewById(R.id.btn_logout).performClick();
        // Confirming logout returns to the start screen, clears the saved account to user id 0,
        // stops push, clears chat conversations and finishes both open screens.
        confirm("确定退出当前账号吗?");
        started(RegisterAndLoginGuideAvt.class);
        assertTrue(settings.isFinishing());
        assertTrue(me.isFinishing());
        assertEquals("0", MSPreferenceManager.getStringValue("isLogin"));
        assertEquals(0, MSPreferenceManager.loadUserAccount().getUserId());
        assertTrue(JPushInterface.isPushStopped(settings));
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        assertEquals(51008, call("auth/user/JH_quick_login", token).getInt("errorCode"));
    }
}
