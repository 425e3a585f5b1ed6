/*
 * Replacement written from the app's calls: stands in for ShareSDK's QQ platform (not served
 * by any registry we reach). The app takes only the platform's name from it; the platform itself
 * comes from ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
