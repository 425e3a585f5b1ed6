/*
 * Stateless static helpers that let other screens share a party, an anonymous invite or the app
 * itself without opening a share activity. WeChat party cards use HtmlWeChatShare's
 * getActivityShareUrl with the party and user ids. The QQ party share uses
 * getOtherActivityShareUrl, which holds only the party id. WeChat helpers attach a bundled
 * drawable as bitmap data, while the QQ helpers pass a server image address. None of the helpers
 * closes or changes the caller's activity.
 */
package com.brasavia.closer.module.share.avt;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.wxapi.HtmlWeChatShare;

public class ShareHelper {
	/**
	 * Appends the id in decimal, so 42 becomes activityId=42, then passes the address through
	 * ServerConfig.url.
	 */
	public static String getOtherActivityShareUrl(long activityId) {
		return com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example/weixin/page/activity.jsp?activityId=" + activityId);
	}

	/**
	 * The context supplies the resources for the thumbnail decoded inside the shareActivity hook.
	 */
	public static void activityShareByWeChat(final Context context, final long activityId) {
		HtmlWeChatShare weChatShare = new HtmlWeChatShare(context) {
			@Override
			public void shareAnoymic() {

			}

			@Override
			public void shareActivity() {
				ShareParams sp = new Platform.ShareParams();
				sp.setTitle("来加入我的聚会吧！");
				sp.setText("hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(getActivityShareUrl(activityId, MSPreferenceManager.loadUserAccount().getUserId()));
				sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_app_share, 180, 180));
				Platform weChat = ShareSDK.getPlatform("Wechat");
				weChat.share(sp);
			}
		};
		weChatShare.share();
	}

	/**
	 * The context is unused here, because the image is a server address; both the title link and
	 * the site link point at the party page.
	 */
	public static void activityShareByQq(final Context context, final long activityId) {
		ShareParams sp = new Platform.ShareParams();
		sp.setTitle("来加入我的聚会吧！");
		sp.setText("hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// titleUrl是标题的网络链接
		sp.setTitleUrl(ShareHelper.getOtherActivityShareUrl(activityId));
		sp.setImageUrl(com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example/ic_app_share.png"));
		sp.setSite("友人找");
		// siteUrl是分享此内容的网站地址
		sp.setSiteUrl(ShareHelper.getOtherActivityShareUrl(activityId));
		// Sends through the QQ platform, not QZone.
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.share(sp);
	}

	/**
	 * Anonymous counterpart of activityShareByWeChat that posts to Moments; only shareAnoymic is
	 * filled in.
	 */
	public static void anonymityShareByWechatMoments(final Context context) {
		HtmlWeChatShare weChatShare = new HtmlWeChatShare(context) {
			@Override
			public void shareAnoymic() {
				ShareParams sp = new Platform.ShareParams();
				sp.setTitle("敢不敢来爆一些猛料");
				sp.setText("快来爆料那些不为人知的糗事吧！");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(getAnoymicShareUrl(MSPreferenceManager.loadUserAccount().getUserId()));
				sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_app_share, 180, 180));
				Platform weChat = ShareSDK.getPlatform("WechatMoments");
				weChat.share(sp);
			}

			@Override
			public void shareActivity() {
			}
		};
		weChatShare.share();
	}

	public static void appShareByWechat(final Context context) {
		// Only this helper checks for WeChat before sharing. When WeChat is missing, a short toast
		// is shown and nothing is sent.
		if (HtmlWeChatShare.isWXAppInstalled(context)) {
			ShareParams sp = new Platform.ShareParams();
			sp.setTitle("邀请加入友人找");
			sp.setText("朋友聚会就是好玩,快加入我们一起聚会吧！");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example"));
			sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_app_share, 180, 180));
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.share(sp);
		} else {
			Toast.makeText(context, "未安装微信应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs no Context because every asset is a URL; the title link and the site link both point
	 * at the app's home page.
	 */
	public static void appShareByQq() {
		ShareParams sp = new Platform.ShareParams();
		sp.setTitle("邀请加入友人找");
		// titleUrl是标题的网络链接
		sp.setTitleUrl(com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example"));
		sp.setText("朋友聚会就是好玩,快加入我们一起聚会吧！");
		sp.setImageUrl(com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example/ic_app_share.png"));
		sp.setSite("友人找");
		// siteUrl是分享此内容的网站地址
		sp.setSiteUrl(com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example"));
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.share(sp);
	}

}
