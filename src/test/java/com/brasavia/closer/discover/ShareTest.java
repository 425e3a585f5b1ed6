/*
 * Opens the share screen from the logged-in user's own feed row and shares to WeChat. Without
 * WeChat installed, a toast appears and no share is recorded. After installWeChat, the first share
 * authorizes, stores the union id on the local account and on the server, and shares a URL
 * carrying it. Later party shares through ActivityShareAvt go out at once to WeChat, Moments and
 * QZone. Each check reads the parameters of the platform's last recorded share.
 */
package com.brasavia.closer.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.AnonymityAvt;
import com.brasavia.closer.module.share.avt.ActivityShareAvt;
import com.brasavia.closer.module.share.avt.AnonymityShareAvt;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing the invitation to write notes, and a party, to WeChat through the share stand-in. */
public class ShareTest extends NotesJobTest {

    private String url(String platform) {
        // Returns the url field of the platform's last recorded share, or null if that share has
        // no url.
        return (String) ShareSDK.getPlatform(platform).getLastShare().toMap().get("url");
    }

    @Test
    public void sharesToWeChatAfterAuthorizingOnce() throws Exception {
        JSONObject[] u = users("我", "小红");
        befriend(u[0], u[1]);
        enter(u[0]);
        String me = u[0].getString("userId");
        AnonymityAvt feed = Robolectric.buildActivity(AnonymityAvt.class).setup().get();
        ListView lv = feed.findViewById(R.id.lv_anonymity);
        // More than three entries means the feed has loaded its rows.
        waitUntil("feed", () -> lv.getAdapter().getCount() > 3);
        // When row 1 holds a note, the own entry follows it at row 2, as in FeedTest. A row 1
        // without a comment is taken to be the own entry.
        int own = text(lv, 1, R.id.tv_comment) == null ? 1 : 2;
        row(lv, own).findViewById(R.id.bt_share).performClick();
        Intent intent = next(feed);
        assertEquals(AnonymityShareAvt.class.getName(), intent.getComponent().getClassName());

        // without WeChat nothing is shared
        Platform.ShareParams before = ShareSDK.getPlatform("Wechat").getLastShare();
        AnonymityShareAvt screen = Robolectric.buildActivity(AnonymityShareAvt.class, intent).setup().get();
        screen.findViewById(R.id.activity_share_wechat).performClick();
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShareSDK.getPlatform("Wechat").getLastShare());

        // the first share authorizes WeChat, gives its profile to the server, then shares
        installWeChat();
        // A new screen is built from the same intent for the installed case.
        screen = Robolectric.buildActivity(AnonymityShareAvt.class, intent).setup().get();
        screen.findViewById(R.id.activity_share_wechat).performClick();
        assertTrue(screen.isFinishing());
        waitUntil("shared", () -> ShareSDK.getPlatform("Wechat").getLastShare() != before);
        // A note invitation uses type=ano with an empty bizId, while the party shares below use
        // type=act and bizId=42.
        assertTrue(url("Wechat"), url("Wechat").contains("type=ano&bizId=&shareUnionId=standin-unionid&memberId=" + me));
        assertEquals("standin-unionid", MSPreferenceManager.loadUserAccount().getUinonId());
        // The server's own account record is read through quick login, under the key spelled
        // uinonId as in the code.
        assertEquals("standin-unionid", call("auth/user/JH_quick_login", MSPreferenceManager.loadUserAccount().getToken())
                .getJSONObject("data").getString("uinonId"));

        // later shares go at once: a party to WeChat and to Moments
        Intent party = new Intent(RuntimeEnvironment.getApplication(), ActivityShareAvt.class)
                .putExtra(ActivityShareAvt.EXTRA_ACTIVITY_ID, "42");
        // Each share gets a newly built screen, since a share click finishes its screen, as
        // checked above.
        Robolectric.buildActivity(ActivityShareAvt.class, party).setup().get()
                .findViewById(R.id.activity_share_wechat).performClick();
        assertTrue(url("Wechat"), url("Wechat").contains("type=act&bizId=42&shareUnionId=standin-unionid&memberId=" + me));
        Robolectric.buildActivity(ActivityShareAvt.class, party).setup().get()
                .findViewById(R.id.activity_share_wechat_moments).performClick();
        assertTrue(url("WechatMoments").contains("bizId=42"));
        Robolectric.buildActivity(ActivityShareAvt.class, party).setup().get()
                .findViewById(R.id.activity_share_qq_zone).performClick();
        // QZone carries the link as titleUrl, an activity page on the backend with the party id.
        assertTrue(((String) ShareSDK.getPlatform("QZone").getLastShare().toMap().get("titleUrl"))
                .startsWith(backend.getUrl() + "/weixin/page/activity.jsp?activityId=42"));
    }
}
