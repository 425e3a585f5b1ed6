/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). A point in Baidu's bd09ll latitude/longitude system.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
