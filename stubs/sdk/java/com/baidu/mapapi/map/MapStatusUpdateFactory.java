/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). See MapStatusUpdate: the stand-in map has no camera to move.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Both methods drop their argument, whereas the SDK's updates carry the zoom or centre.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate();
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate();
    }
}
