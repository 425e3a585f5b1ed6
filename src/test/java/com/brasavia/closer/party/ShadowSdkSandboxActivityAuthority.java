/*
 * Registered through PartyRulesTest's @Config, it answers the sandbox check with a fixed false, so
 * every intent goes down the ordinary launch path and the package manager is never asked.
 */
package com.brasavia.closer.party;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityGroupChat hosts its pages with LocalActivityManager, whose launch asks the package
 * manager about the SDK sandbox, a call Robolectric does not serve: no intent of the app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
