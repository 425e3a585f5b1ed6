/*
 * Replacement written from the app's calls: stands in for ShareSDK's WeChat platform (not served
 * by any registry we reach). The app takes only the platform's name from it; the platform itself
 * comes from ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
