/*
 * Replacement written from the app's calls: stands in for the ShareSDK social share service (not
 * served by any registry we reach). A plain stand-in: one Platform per platform name, which
 * records what it is asked to share instead of reaching the network.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initSDK and the Context given to getPlatform are ignored here, whereas ShareSDK's getPlatform
 * works with the app's Context.
 */
public class ShareSDK {

    /** The platforms the app shares to. */
    private static final List<String> NAMES =
            Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo");

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    /** The same Platform for the same name; null for a platform that is not set up. */
    public static synchronized Platform getPlatform(String name) {
        if (!NAMES.contains(name)) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
