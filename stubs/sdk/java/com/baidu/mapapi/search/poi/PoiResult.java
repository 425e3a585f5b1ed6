/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). One page of the places found by PoiSearch.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;

    PoiResult(ERRORNO error, List<PoiInfo> pois) {
        this.error = error;
        this.pois = pois;
    }

    /** The places of this page; null unless error is NO_ERROR. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
