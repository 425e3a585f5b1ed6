/*
 * Shared setup for the moments tests. friends, party and post create data on the backend through
 * call with a user's token and return the ids the tests pass on. topic and pushesOf read the
 * backend back. position, row, feedRow and count find adapter items by predicate or class and
 * build their row views. start and waitStarted carry one screen to the next: waitStarted takes the
 * Intent a screen launched, and start builds the target from a parcelled copy of it. A typical
 * test creates data, logs in, opens DiscoverAvt through discover, then alternates waitStarted and
 * start.
 */
package com.brasavia.closer.module.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.LaunchDynamicAvt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Helpers of the moments tests: friends, parties and posts made on the backend, rows of the app's lists. */
abstract class MomentsBase extends JobTest {

    /** Friends 阿甲 (13800000011, secret1) and 阿乙 (13800000012, secret2). */
    protected JSONObject[] friends() throws Exception {
        // Both users are created before befriend, which links the second user with the first.
        JSONObject a = createUser("13800000011", "secret1", "阿甲");
        JSONObject b = createUser("13800000012", "secret2", "阿乙");
        befriend(b, a, null);
        return new JSONObject[] {a, b};
    }

    /** A party "周末爬山" of the user, tomorrow; returns its activityId. */
    protected String party(JSONObject user, String... more) throws Exception {
        // The caller's extra field pairs follow subject and startDate. startDate is the current
        // time plus 86400000 ms, one day ahead, sent as a string of milliseconds.
        return call("auth/activity/JH_activity_add", user.getString("token"), concat(more, "activitySubject", "周末爬山",
                "startDate", String.valueOf(System.currentTimeMillis() + 86400000L)))
                .getJSONObject("data").getString("activityId");
    }

    /** A text post (form fields of the app's upload); returns its topicId. */
    protected String post(JSONObject user, String content, String... more) throws Exception {
        return call("auth/topic/JH_add_dynamic", user.getString("token"), concat(more, "content", content))
                .getJSONObject("data").getString("topicId");
    }

    /**
     * Returns first followed by more. For example, first {"content","x"} and more
     * {"activityId","7"} give {"content","x","activityId","7"}. copyOf pads with nulls, which
     * arraycopy then overwrites.
     */
    private static String[] concat(String[] more, String... first) {
        String[] all = java.util.Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    /** The post with that text in the user's feed on the backend, or null. */
    protected JSONObject topic(JSONObject user, String content) throws Exception {
        JSONArray feed = call("auth/topic/JH_list_page", user.getString("token")).getJSONArray("data");
        for (int i = 0; i < feed.length(); i++) {
            // The first exact match wins. An empty content matches a post with no text, which the
            // check-in test relies on.
            if (content.equals(feed.getJSONObject(i).getString("content"))) {
                return feed.getJSONObject(i);
            }
        }
        return null;
    }

    /** The pushes waiting for the user, taken from the backend's queue. */
    protected String pushesOf(JSONObject user) throws Exception {
        return call("auth/user/JH_push_message_get", user.getString("token")).getJSONArray("data").toString();
    }

    /** DiscoverAvt started by an Intent (nothing in the app starts it), the screens started before forgotten. */
    protected DiscoverAvt discover() {
        // setup() runs create, start and resume. forgetStarted then drops whatever setup launched,
        // so later waitStarted calls see only screens started by the test.
        DiscoverAvt discover = Robolectric.buildActivity(DiscoverAvt.class).setup().get();
        forgetStarted(discover);
        return discover;
    }

    /** The feed of the screen once it shows the post. */
    protected ListView feed(DiscoverAvt discover, String content) {
        ListView feed = discover.findViewById(R.id.lv_dynamic);
        // The feed fills after setup, so this waits for the post's row instead of looking once.
        waitUntil("feed", () -> feedRow(feed, content) != null);
        return feed;
    }

    /** List position of the first item matched (header and footer have none), or -1. */
    protected int position(ListView lv, Predicate<Object> item) {
        ListAdapter ad = lv.getAdapter();
        // A missing adapter yields -1 instead of throwing. Null items are skipped, so predicates
        // never receive null.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItem(i) != null && item.test(ad.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    protected View row(ListView lv, Predicate<Object> item) {
        int i = position(lv, item);
        // getView is called with no convertView, so the view is built fresh from current data
        // rather than taken from the list on screen. Null when nothing matches.
        return i < 0 ? null : lv.getAdapter().getView(i, null, lv);
    }

    protected View feedRow(ListView lv, String content) {
        return row(lv, o -> o instanceof DynamicEntity && content.equals(((DynamicEntity) o).getContent()));
    }

    protected int count(ListView lv, Class<?> type) {
        int n = 0;
        // Unlike position, this assumes the adapter is already set.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            n += type.isInstance(lv.getAdapter().getItem(i)) ? 1 : 0;
        }
        return n;
    }

    /** A small real JPEG picture of the test's own. */
    protected static void image(File f, int width, int height) throws Exception {
        // mkdirs lets the camera's target path sit in a folder that does not exist yet. ImageIO
        // writes an all-black JPEG of the requested size.
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    /** A photo for LaunchDynamicAvt: camera tile, the popup's camera button, the camera's file. */
    protected void cameraPhoto(LaunchDynamicAvt launch, int width, int height) throws Exception {
        GridView grid = launch.findViewById(R.id.gv_photo);
        // The last grid item is the add tile. With no photos the grid holds 1 item, so tile is 0,
        // and after the photo the wait expects tile + 2 = 2 items.
        int tile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent camera = waitStarted(launch);
        // The picture is written where the app told the camera to save it, and this happens before
        // the result arrives, so the app finds a real file.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height);
        shadowOf(launch).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil("the photo", () -> grid.getAdapter().getCount() == tile + 2);
    }

    /** Starts the screen as the system does, from a Parcel copy of the Intent (extras not shared). */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Writing the Intent to a Parcel and reading it back gives the screen its own copy, so its
        // extras are not objects shared with the caller. recycle runs in finally even if setup
        // throws.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The position is rewound to 0 so that reading starts where writing began.
            parcel.setDataPosition(0);
            return Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        } finally {
            parcel.recycle();
        }
    }

    protected Intent waitStarted(Activity any) {
        // peek only looks and leaves the Intent in place. getNext then consumes it, so the next
        // call sees only later launches.
        waitUntil("a started screen", () -> shadowOf(any).peekNextStartedActivity() != null);
        return shadowOf(any).getNextStartedActivity();
    }
}
