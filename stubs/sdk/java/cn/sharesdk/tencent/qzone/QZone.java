/*
 * Replacement written from the app's calls: stands in for ShareSDK's QZone platform (not served
 * by any registry we reach). The app takes only the platform's name from it; the platform itself
 * comes from ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
