/*
 * Replacement written from the app's calls: stands in for the WeChat open SDK (not served by any
 * registry we reach). Its IWXAPI asks the package manager whether WeChat (com.tencent.mm) is
 * installed; any installed WeChat counts as supporting the API, as the stand-in checks no version.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * appId is ignored here, while the WeChat SDK keeps it for registering the app and sending
     * requests.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }
        };
    }
}
