/*
 * Replacement written from the app's calls: stands in for the JPush push SDK (not served by any
 * registry we reach). Receives the outcome of JPushInterface.setAliasAndTags; code 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
