/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Result of login and sendMessage; the stand-in calls it on the caller's
 * thread once the work is done.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
