/*
 * Replacement written from the app's calls: stands in for ShareSDK's Sina Weibo platform (not served
 * by any registry we reach). The app takes only the platform's name from it; the platform itself
 * comes from ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
