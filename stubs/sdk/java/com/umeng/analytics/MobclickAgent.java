/*
 * Replacement written from the app's calls: stands in for the Umeng analytics SDK (not served by
 * any registry we reach). A plain stand-in: nothing is counted or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
