/*
 * Launches the app as a user would, against a local backend, and prints the visible screen to
 * standard output. The class setup starts the backend on a free port and publishes its URL in the
 * "closer.server" system property before any activity is built. The test then resolves the
 * launcher activity from the manifest, drives it through creation, drains the main looper and
 * walks the view tree recursively.
 */
package com.brasavia.closer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend replacement on loopback with the app pointed at it, then
 * the Application and the activity that the manifest marks MAIN/LAUNCHER, as Robolectric (the app's
 * host here) starts them; prints what the screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server pick any free port; getUrl() then reports the one chosen.
        server = BackendServer.start(0);
        // Set in @BeforeClass, so the property is already in place when start() creates the
        // Application and the activity.
        System.setProperty("closer.server", server.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // resolveActivity only finds the launcher entry; setting the class name makes the intent
        // explicit, so the activity receives the same action and category a launcher tap sends.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Runs the work posted to the main thread during startup, so the printed tree shows its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("backend: " + server.getUrl());
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here skips the whole subtree, so the children of a hidden view are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            // Fields print their hint rather than their content; a view with null or empty text
            // prints no line of its own, but its children are still visited.
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + kind + ": " + text);
            }
        } else if (view.isClickable()) {
            System.out.println(indent + "control: " + view.getClass().getSimpleName()
                    + (view.getContentDescription() != null ? " " + view.getContentDescription() : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list in tree order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
