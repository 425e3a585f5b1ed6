/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). Receives PoiSearch's answers on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
