/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK (not served by any
 * registry we reach). Base of the search answers: the outcome of the search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error;

    /**
     * The SDK's ERRORNO also has values such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        /** Nothing matched. */
        RESULT_NOT_FOUND,
        /** A city search found nothing in the city, but the keyword matches places elsewhere. */
        AMBIGUOUS_KEYWORD
    }
}
