/*
 * Shows a share sheet for one party and sends an invitation to WeChat chat, WeChat Moments, QZone
 * or Sina Weibo through ShareSDK. The party id comes from the launching intent. The two WeChat
 * buttons use an HtmlWeChatShare subclass whose shareActivity hook builds a web-page card. That
 * card links to a page keyed by both the party id and the logged-in user's id. The QZone button
 * instead links to a page keyed only by the party id and uses a remote image. Every handler,
 * including cancel, closes the activity once its share call returns.
 */
package com.brasavia.closer.module.share.avt;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.wxapi.HtmlWeChatShare;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ActivityShareAvt extends BaseActivity {
	/**
	 * Intent key for the party id; the caller must put it as a String, because onCreate reads it
	 * with getStringExtra and parses it.
	 */
	public static final String EXTRA_ACTIVITY_ID = "activityId";
	private long mActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_activity_share);
		// Long.parseLong throws NumberFormatException when the extra is absent (getStringExtra
		// gives null) or not decimal text. For example "42" parses to 42, but an id put as a long
		// extra reads as null here.
		mActivityId = Long.parseLong(getIntent().getStringExtra(EXTRA_ACTIVITY_ID));
		// Must follow setContentView, since xUtils binds the @OnClick methods below to views found
		// in the inflated layout.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.activity_share_wechat)
	public void wechatShareClick(View view) {
		// Only shareActivity is filled in; shareAnoymic is left empty because this screen shares a
		// party.
		HtmlWeChatShare weChatShare = new HtmlWeChatShare(ActivityShareAvt.this) {
			@Override
			public void shareAnoymic() {

			}

			@Override
			public void shareActivity() {
				ShareParams sp = new Platform.ShareParams();
				sp.setTitle("来加入我的聚会吧！");
				sp.setText("hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// The link combines mActivityId with the user id from the saved account, so a
				// stored account is needed at this point.
				sp.setUrl(getActivityShareUrl(mActivityId, MSPreferenceManager.loadUserAccount().getUserId()));
				// The thumbnail is a bundled drawable decoded and sampled toward 180 by 180
				// pixels.
				sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_app_share, 180, 180));
				Platform weChat = ShareSDK.getPlatform("Wechat");
				weChat.share(sp);
			}
		};
		weChatShare.share();
		// The activity closes right after share() returns, without waiting for a share result.
		finish();
	}

	@OnClick(R.id.activity_share_wechat_moments)
	public void wechatShareMomentsClick(View view) {
		HtmlWeChatShare weChatShare = new HtmlWeChatShare(ActivityShareAvt.this) {
			@Override
			public void shareAnoymic() {
			}

			@Override
			public void shareActivity() {
				ShareParams sp = new Platform.ShareParams();
				sp.setTitle("来加入我的聚会吧！");
				sp.setText("hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(getActivityShareUrl(mActivityId, MSPreferenceManager.loadUserAccount().getUserId()));
				sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_app_share, 180, 180));
				// Same card as the chat button; only the platform name differs.
				Platform weChat = ShareSDK.getPlatform("WechatMoments");
				weChat.share(sp);
			}
		};
		weChatShare.share();
		finish();
	}

	@OnClick(R.id.activity_share_qq_zone)
	public void qqZoneShareClick(View view) {
		ShareParams sp = new Platform.ShareParams();
		sp.setTitle("来加入我的聚会吧！");
		sp.setText("hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！");
		// titleUrl是标题的网络链接
		sp.setTitleUrl(ShareHelper.getOtherActivityShareUrl(mActivityId)); 
		// QZone receives a server image address rather than bitmap data.
		sp.setImageUrl(com.brasavia.closer.network.ServerConfig.url("http://www.partyapp.example/ic_app_share.png"));
		sp.setSite("友人找");
		//siteUrl是分享此内容的网站地址
		sp.setSiteUrl(ShareHelper.getOtherActivityShareUrl(mActivityId)); 
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
		finish();
	}

	@OnClick(R.id.activity_share_sina_weibo)
	public void sinaWeiboShareClick(View view) {
		ShareParams sp = new Platform.ShareParams();
		sp.setText("来加入我的聚会吧！");
		sp.setUrl("http://mob.com/login");
		sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
		sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_app_share, 180, 180));
		// This replaces the text set above, so Weibo receives the longer greeting.
		sp.setText("hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！");
		sp.setSite("友人找");
		sp.setSiteUrl("http://mob.com/login");
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.share(sp);
		finish();
	}

	@OnClick(R.id.cancel)
	public void cancelClick(View view) {
		finish();
	}
}
