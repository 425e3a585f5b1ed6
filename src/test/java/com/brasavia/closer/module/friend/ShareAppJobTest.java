/*
 * Checks sharing from the invite screen and the share screen by reading the last share params
 * recorded for each ShareSDK platform name. The WeChat package is registered with the shadow
 * package manager only when a test needs it, because without it the invite screen refuses to
 * share. The second test sets the system property whose value ends up as the account's union id,
 * and clears it in finally so that later tests do not see it.
 */
package com.brasavia.closer.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.person.avt.AppWechatmityShareAvt;
import com.brasavia.closer.module.person.avt.InviteFriendAvt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Sharing the app from InviteFriendAvt and AppWechatmityShareAvt (ShareSDK stand-in). */
public class ShareAppJobTest extends FriendJobs {

    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        // A bare package entry under this name is enough for the package manager to report it as
        // installed.
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static Platform.ShareParams last(String platform) {
        // Tests compare these params by identity, so the same object before and after a click
        // means nothing was shared.
        return ShareSDK.getPlatform(platform).getLastShare();
    }

    @Test
    public void inviteByWechatAndQq() throws Exception {
        createUser("13700000041", "secret41", "Gus");
        login("13700000041", "secret41");
        InviteFriendAvt invite = Robolectric.buildActivity(InviteFriendAvt.class).setup().get();

        // Without WeChat nothing is shared.
        Platform.ShareParams before = last("Wechat");
        invite.findViewById(R.id.iv_wechat_share).performClick();
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        // The toast shows and the recorded WeChat share is still the earlier object.
        assertSame(before, last("Wechat"));

        installWechat();
        invite.findViewById(R.id.iv_wechat_share).performClick();
        Map<String, Object> wechat = last("Wechat").toMap();
        assertEquals("邀请加入友人找", wechat.get("title"));
        assertEquals(Platform.SHARE_WEBPAGE, wechat.get("shareType"));
        // Shared links must start with the URL of the backend that the tests run against.
        assertTrue(((String) wechat.get("url")).startsWith(backend.getUrl()));

        invite.findViewById(R.id.iv_qq_share).performClick();
        Map<String, Object> qq = last("QQ").toMap();
        assertEquals("友人找", qq.get("site"));
        assertTrue(((String) qq.get("titleUrl")).startsWith(backend.getUrl()));
    }

    @Test
    public void shareScreenAuthorizesOnceThenShares() throws Exception {
        createUser("13700000042", "secret42", "Hal");
        login("13700000042", "secret42");
        installWechat();
        System.setProperty("closer.wechat.unionid", "union-hal");
        try {
            // Nothing in the app opens this screen: it is started by an Intent.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWechatmityShareAvt.class);
            AppWechatmityShareAvt share = Robolectric.buildActivity(AppWechatmityShareAvt.class, intent)
                    .setup().get();
            Platform.ShareParams before = last("Wechat");
            share.findViewById(R.id.ll_wechat).performClick();
            // The screen finishes at once, so the share is awaited below rather than checked here.
            assertTrue(share.isFinishing());
            // The WeChat account is authorized and saved on the server before the share.
            waitUntil("shared", () -> last("Wechat") != before);
            assertEquals("邀请加入友人找", last("Wechat").toMap().get("title"));
            assertEquals("union-hal", MSPreferenceManager.loadUserAccount().getUinonId());

            // Known now: the Moments share goes out at once.
            share = Robolectric.buildActivity(AppWechatmityShareAvt.class, intent).setup().get();
            Platform.ShareParams moments = last("WechatMoments");
            share.findViewById(R.id.ll_wechat_moment).performClick();
            assertNotSame(moments, last("WechatMoments"));
            assertEquals("朋友聚会就是好玩,快加入我们一起聚会吧！", last("WechatMoments").toMap().get("text"));
        } finally {
            System.clearProperty("closer.wechat.unionid");
        }
    }
}
