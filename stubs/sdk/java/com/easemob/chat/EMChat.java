/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Set-up: keeps the application context, follows whether an activity of the
 * app is in the foreground (for the notification) and holds new-message broadcasts back until the
 * app says it is ready for them.
 */
package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean debugMode;
    private boolean appInited;
    private int resumedActivities;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Start of the app's process: nothing is resumed yet and the app is not ready yet. */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        synchronized (this) {
            resumedActivities = 0;
        }
        synchronized (EMChatManager.LOCK) {
            appInited = false;
            EMChatManager.getInstance().dropPendingBroadcasts();
        }
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The app has registered its receivers and listeners: broadcasts held back so far go out now,
     * and later ones go out at once.
     */
    public void setAppInited() {
        synchronized (EMChatManager.LOCK) {
            appInited = true;
        }
        EMChatManager.getInstance().flushPendingBroadcasts();
    }

    Context getAppContext() {
        return appContext;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    /** Read under EMChatManager.LOCK. */
    boolean isAppInited() {
        return appInited;
    }

    /** Whether an activity of the app is resumed. */
    synchronized boolean isAppForeground() {
        return resumedActivities > 0;
    }

    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (EMChat.this) {
                resumedActivities++;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (EMChat.this) {
                resumedActivities--;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
