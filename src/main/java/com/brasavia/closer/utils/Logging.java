/*
 * Thin wrappers over android.util.Log for each level that tag every message with "Closer",
 * optionally followed by a module name. Each level has variants with and without a module and with
 * and without a Throwable.
 */
package com.brasavia.closer.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logging {

    public static final String LOG_TAG = "Closer";
    public static final boolean DEBUG = true;

    /**
     * Private so the static-only class is never instantiated.
     */
    private Logging() {
    }

    /**
     * A null or empty module gives the tag "Closer"; module "net" gives "Closer/net". The same
     * rule applies to every module variant below.
     */
    public static void v(String module, String msg) {
        Log.v(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg);
    }

    public static void v(String msg) {
        Log.v(LOG_TAG, msg);
    }

    public static void v(String module, String msg, Throwable tr) {
        Log.v(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg, tr);
    }

    public static void v(String msg, Throwable tr) {
        Log.v(LOG_TAG, msg, tr);
    }

    public static void d(String module, String msg) {
        Log.d(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg);
    }

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void d(String module, String msg, Throwable tr) {
        Log.d(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg, tr);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(LOG_TAG, msg, tr);
    }

    public static void i(String module, String msg) {
        Log.i(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg);
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void i(String module, String msg, Throwable tr) {
        Log.i(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg, tr);
    }

    public static void i(String msg, Throwable tr) {
        Log.i(LOG_TAG, msg, tr);
    }

    public static void w(String module, String msg) {
        Log.w(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg);
    }

    public static void w(String msg) {
        Log.w(LOG_TAG, msg);
    }

    public static void w(String module, String msg, Throwable tr) {
        Log.w(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(LOG_TAG, msg, tr);
    }

    /**
     * Logs only the throwable and its stack trace, with no message, under the base tag.
     */
    public static void w(Throwable tr) {
        Log.w(LOG_TAG, tr);
    }

    public static void e(String module, String msg) {
        Log.e(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg);
    }

    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public static void e(String module, String msg, Throwable tr) {
        Log.e(TextUtils.isEmpty(module) ? LOG_TAG : LOG_TAG + "/" + module, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(LOG_TAG, msg, tr);
    }

}
