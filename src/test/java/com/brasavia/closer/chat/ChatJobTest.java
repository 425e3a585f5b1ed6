/*
 * Base for chat tests that sign in as several users in turn within one test. Before each test it
 * reaches into the backend's store by reflection and moves its id counter on, so accounts created
 * now get ids that no earlier test in the process has used. enter() closes the previous user's
 * screens, logs out, logs in and blocks until the chat connection reports connected. open() and
 * leave() keep track of the screens each user opened, so the next enter() can tear them down.
 */
package com.brasavia.closer.chat;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Chat users: the chat store stays for the whole process, so each test uses its own phone numbers
 * and texts; logging in goes through LoginAvt and MainAvt, which logs into chat.
 */
public abstract class ChatJobTest extends JobTest {

    /** Tests run so far in this process. */
    private static int runs;
    /** The screens of the user now logged in, closed when another user logs in. */
    private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

    /** The chat store outlives each test's backend: this test's accounts get ids of their own. */
    @Before
    public void distinctIds() throws Exception {
        Field storeField = BackendServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(backend);
        Field seq = store.getClass().getDeclaredField("seq");
        seq.setAccessible(true);
        // Each run starts its own block of a thousand ids: the first test starts at 101000, the
        // second at 102000. A test creating more than a thousand accounts would reach into the
        // next test's block.
        seq.setLong(store, 100000 + 1000 * ++runs);
    }

    /** Logs out as SettingAvt does (if someone is in), logs in and opens MainAvt until chat is in. */
    protected ActivityController<MainAvt> enter(String phone) {
        // The previous user's screens are destroyed before the login state is reset, so none of
        // them is still running when the new user signs in.
        leave(true);
        // Clearing the saved login flag and logging out of chat puts login() in a signed-out
        // state, as after a logout from the settings screen.
        MSPreferenceManager.saveValue("isLogin", "0");
        EMChatManager.getInstance().logout();
        open.add(login(phone, "secret1"));
        final boolean[] connected = new boolean[1];
        // The listener is registered before MainAvt is built, so a connection made during setup()
        // is not missed. The one-element array lets the callback set a flag that the lambda below
        // reads.
        EMChatManager.getInstance().addConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onDisConnected(String error) {
            }

            @Override
            public void onReConnected() {
            }

            @Override
            public void onReConnecting() {
            }

            @Override
            public void onConnecting(String progress) {
            }
        });
        ActivityController<MainAvt> main = Robolectric.buildActivity(MainAvt.class).setup();
        open.add(main);
        // Blocks until the connection callback has fired; the returned MainAvt is only useful once
        // chat is logged in.
        waitUntil("chat login", () -> connected[0]);
        return main;
    }

    /** Starts a screen with the intent as the app builds it. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        open.add(screen);
        return screen.get();
    }

    protected String id(JSONObject user) throws Exception {
        return user.getString("userId");
    }

    /** A text that the other user's device sends to the user logged in here. */
    protected void deliver(String from, String to, String text, String... attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setReceipt(to);
        message.addBody(new TextMessageBody(text));
        // Attributes come in key/value pairs, so ("msg_type", "real_rpl") sets msg_type to
        // real_rpl. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                fail(error);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The screens of this user go to the background, or (destroy) are closed. */
    protected void leave(boolean destroy) {
        for (ActivityController<?> screen : open) {
            // With destroy false the screens are only paused and stopped, which leaves the app in
            // the background; IncomingMessageTest uses this to get a notification.
            screen.pause().stop();
            if (destroy) {
                screen.destroy();
            }
        }
        // The list is cleared in both cases, so a later leave() never touches these controllers
        // again.
        open.clear();
    }
}
