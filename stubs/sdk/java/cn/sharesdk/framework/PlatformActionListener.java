/*
 * Replacement written from the app's calls: stands in for the ShareSDK social share service (not
 * served by any registry we reach). Receives the outcome of a Platform's action.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
