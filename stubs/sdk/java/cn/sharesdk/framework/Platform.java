/*
 * Replacement written from the app's calls: stands in for the ShareSDK social share service (not
 * served by any registry we reach). A plain stand-in: a share cannot reach the network here, so
 * the platform keeps the last ShareParams it was given (getLastShare) and reports success, with
 * no result data (null: a share has none to give, unlike showUser's profile). The
 * signed-in account that showUser reports is a setting: Java system properties "closer.wechat.*"
 * (unionid, nickname, sex, province, city, headimgurl). Listeners are called at once, on the
 * caller's thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * onError and onCancel are never called here, so every share and every showUser ends in
 * onComplete, whereas ShareSDK reports a failed or cancelled action through them.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    /** ShareSDK's action codes reported to the listener. */
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private ShareParams lastShare;

    Platform() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, null);
        }
    }

    /** The last ShareParams given to share, or null. */
    public ShareParams getLastShare() {
        return lastShare;
    }

    /** Reports the profile of the signed-in account (account null) to the listener. */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("unionid", setting("unionid", "standin-unionid"));
        res.put("nickname", setting("nickname", "微信用户"));
        res.put("sex", Integer.valueOf(setting("sex", "1")));
        res.put("province", setting("province", "北京"));
        res.put("city", setting("city", "朝阳"));
        res.put("headimgurl", setting("headimgurl", ""));
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    private static String setting(String name, String defaultValue) {
        return System.getProperty("closer.wechat." + name, defaultValue);
    }

    /** What to share; toMap gives the values set. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public HashMap<String, Object> toMap() {
            return values;
        }
    }
}
