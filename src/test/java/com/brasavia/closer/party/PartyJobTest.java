/*
 * Base class for the party tests. It builds an organizer account with friends on the test backend,
 * then launches, opens and edits parties by clicking through the real screens. Each Activity is
 * chained from the Intent the previous one started. The me field is set by meWithFriends and later
 * given its token; launched and detail query the server with that token, so meWithFriends must run
 * before them. Steps that depend on the server or on screens finishing poll with waitUntil.
 */
package com.brasavia.closer.party;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.IInitDataView;
import com.brasavia.closer.module.main_2.presenter.InitOnceAFriendPresent;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.brasavia.closer.module.party_2.avt.ApartyLunchAvt;
import com.brasavia.closer.module.party_2.avt.CropperAvt;
import com.brasavia.closer.module.party_2.avt.GatherDetailAvt_v2;
import com.brasavia.closer.module.party_2.avt.GatherDetailSetAvt;
import com.brasavia.closer.timer.widget.WheelView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Accounts with friends, and parties launched and opened through the app's own screens. */
public abstract class PartyJobTest extends JobTest {

    /**
     * The organizer returned by createUser; meWithFriends adds the session token under "token".
     */
    protected JSONObject me;

    /** "me" (13900000000) with friends 13900000001.. named so, logged in, friends synced as at first login. */
    protected JSONObject[] meWithFriends(String... names) throws Exception {
        // The friends get the same base number ending in 1, 2, 3 and so on, so the second friend's
        // number ends in 0002.
        me = createUser("13900000000", "secret1", "组织者");
        JSONObject[] friends = new JSONObject[names.length];
        for (int i = 0; i < names.length; i++) {
            friends[i] = createUser("1390000000" + (i + 1), "secret1", names[i]);
            befriend(friends[i], me, null);
        }
        // Login comes after every friendship exists, so the sync below sees all of them.
        login("13900000000", "secret1");
        // The token is copied from the stored account so that call can act as me.
        me.put("token", MSPreferenceManager.loadUserAccount().getToken());
        // A one-element array lets the anonymous callback flag completion from inside the inner
        // class.
        boolean[] done = new boolean[1];
        new InitOnceAFriendPresent(RuntimeEnvironment.getApplication(), new IInitDataView() {
            public void showLoadingDialog() { }
            public void hideLoadingDialog() { }
            // Failure also ends the wait, so a failed sync does not hang here.
            public void onInitOnceFailure(int code, String errMsg) { done[0] = true; }
            public void onInitOnceSucceed() { done[0] = true; }
        }).initTable();
        waitUntil("friends synced", () -> done[0]);
        return friends;
    }

    protected static Intent started() {
        // Each call takes the next started Intent off the application shadow, so calls must follow
        // the order in which screens were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the app's latest dialog (DialogUtils), answered with its OK. */
    protected static String answerDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        // The text is read before OK is clicked, because the click dismisses the dialog.
        d.findViewById(R.id.tv_ok).performClick();
        return text;
    }

    /** Touches the time view; returns the wheels of the SelectTime popup that opens. */
    protected static View openPicker(View timeView) {
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (0,0) opens the popup; no ACTION_UP follows.
        timeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The wheels with ids year, month and day hold the day offset, the hour and the minute. For
     * example, pickTime(v, 1, 20, 30) picks tomorrow at 20:30, as launchParty uses it.
     */
    protected static void pickTime(View timeView, int day, int hour, int minute) {
        View wheels = openPicker(timeView);
        ((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(day);
        ((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(hour);
        ((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(minute);
        wheels.findViewById(R.id.submit).performClick();
    }

    /** The launch form with the first n friends picked on ApartyLunchAvt (opened as the home bar does). */
    protected APartyindexAvt launchScreen(int n) {
        ApartyLunchAvt lunch = Robolectric.buildActivity(ApartyLunchAvt.class,
                new Intent(RuntimeEnvironment.getApplication(), ApartyLunchAvt.class).putExtra("userStatus", 0))
                .setup().get();
        GridView grid = (GridView) lunch.findViewById(R.id.gv_friend);
        for (int i = 0; i < n; i++) {
            // Taps the first n cells of the friend grid; n must not exceed the number of cells.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        // Confirming starts APartyindexAvt with the picks, and started() hands that Intent to the
        // next build.
        lunch.findViewById(R.id.layout_confirm).performClick();
        return Robolectric.buildActivity(APartyindexAvt.class, started()).setup().get();
    }

    /** Launches a party at tomorrow 20:30 with a cropped cover and the first n friends; returns its id. */
    protected long launchParty(int n, String subject, String place) throws Exception {
        return launchParty(launchScreen(n), subject, place);
    }

    /**
     * Fills in the subject, time and place, then supplies a cover. The picture tap starts an image
     * picker, whose result is a temporary 300x200 PNG. The crop Intent is then built as CropperAvt
     * and its result fed back. Only after that is send pressed.
     */
    protected long launchParty(APartyindexAvt screen, String subject, String place) throws Exception {
        ((EditText) screen.findViewById(R.id.et_what_you_want)).setText(subject);
        pickTime(screen.findViewById(R.id.tv_party_begin_time), 1, 20, 30);
        ((EditText) screen.findViewById(R.id.et_location)).setText(place);
        File png = File.createTempFile("cover", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        screen.findViewById(R.id.iv_picture).performClick();
        // The picker's Intent is taken with started() before the crop Intent, because started
        // Intents come off in order.
        shadowOf(screen).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = started();
        CropperAvt cropper = Robolectric.buildActivity(CropperAvt.class, crop).setup().get();
        cropper.findViewById(R.id.btn_right).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        screen.findViewById(R.id.btn_send).performClick();
        // The form finishes only after the launch goes through.
        waitUntil("launch", () -> screen.isFinishing());
        // The id is read from the first entry of the initiate list.
        return launched().getJSONObject(0).getLong("activityId");
    }

    protected ActivityGroupChat openRoom(long id, String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupChat.class)
                .putExtra("activityId", "" + id).putExtra("groupChatId", group).putExtra("title", "聚会");
        ActivityGroupChat host = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().get();
        // The room hosts its detail page as a child activity. The wait holds until that page's
        // member grid has an adapter, which shows the details have loaded.
        waitUntil("details", () -> ((GridView) detailPage(host).findViewById(R.id.gr_dt_grid)).getAdapter() != null);
        return host;
    }

    protected GatherDetailSetAvt openSettings(long id, String group) {
        openRoom(id, group).findViewById(R.id.btn_right).performClick();
        GatherDetailSetAvt set = Robolectric.buildActivity(GatherDetailSetAvt.class, started()).setup().get();
        // A non-empty theme shows the settings have loaded.
        waitUntil("settings", () -> text(set, R.id.tv_theme).length() > 0);
        return set;
    }

    protected static GatherDetailAvt_v2 detailPage(ActivityGroupChat host) {
        // The detail page is the child registered under "detail" in the room's
        // LocalActivityManager.
        return (GatherDetailAvt_v2) host.getLocalActivityManager().getActivity("detail");
    }

    protected JSONArray launched() {
        try {
            return call("auth/activity/JH_activity_initiate_list", me.getString("token"), "pageSize", "20")
                    .getJSONObject("data").getJSONArray("activityList");
        } catch (Exception e) {
            // Checked exceptions are wrapped so these helpers can be used inside waitUntil
            // lambdas.
            throw new RuntimeException(e);
        }
    }

    protected JSONObject detail(long activityId) {
        try {
            return call("auth/activity/JH_activity_detail", me.getString("token"), "activityId", "" + activityId)
                    .getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
