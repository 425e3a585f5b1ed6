/*
 * Callbacks for a request: a parsed JSON body, or a failure with a message or a throwable.
 */
package com.brasavia.closer.network;

import org.json.JSONObject;

public interface IHttpListener {
    void onHttpSuccess(JSONObject jsonObject);
    void onHttpFailure(int errCode, String errMsg);
    void onHttpFailure(int errCode, Throwable err);
}
