/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). One place found by PoiSearch.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {

    /**
     * The SDK's PoiInfo has more fields, such as location.
     */
    public String name;
    public String address;
}
