/*
 * Replacement written from the app's calls: stands in for the WeChat open SDK (not served by any
 * registry we reach; the served com.tencent.mm.opensdk uses other package names).
 */
package com.tencent.mm.sdk.openapi;

/**
 * Only these two checks are declared, while the WeChat SDK interface also has registerApp, sendReq
 * and handleIntent, among others.
 */
public interface IWXAPI {

    /** Whether the WeChat app (package com.tencent.mm) is installed. */
    boolean isWXAppInstalled();

    /** Whether the installed WeChat can take requests from other apps. */
    boolean isWXAppSupportAPI();
}
