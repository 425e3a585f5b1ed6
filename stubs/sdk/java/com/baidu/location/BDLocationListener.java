/*
 * Replacement written from the app's calls: stands in for the Baidu location SDK (not served by
 * any registry we reach). Receives LocationClient's fixes on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
