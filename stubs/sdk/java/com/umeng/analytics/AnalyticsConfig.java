/*
 * Replacement written from the app's calls: stands in for the Umeng analytics SDK (not served by
 * any registry we reach). A plain stand-in: nothing is sent, so there is nothing to encrypt.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
