/*
 * Offers a share sheet that invites friends to post anonymous gossip, sending a web-page card to
 * WeChat chat or WeChat Moments via ShareSDK. Each button builds an HtmlWeChatShare subclass that
 * fills only the shareAnoymic hook, with a link built from the logged-in user's id. Each button
 * then calls share() and closes the activity.
 */
package com.brasavia.closer.module.share.avt;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.wxapi.HtmlWeChatShare;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AnonymityShareAvt extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_anonymity_share);
		// No intent extras are read, because the anonymous link needs only the user id.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.activity_share_wechat)
	public void wechatShareClick(View view) {
		HtmlWeChatShare weChatShare = new HtmlWeChatShare(AnonymityShareAvt.this) {
			@Override
			public void shareAnoymic() {
				ShareParams sp = new Platform.ShareParams();
				sp.setTitle("敢不敢来爆一些猛料");
				sp.setText("快来爆料那些不为人知的糗事吧！");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// The link is keyed by the current user's id alone, taken from the saved account.
				sp.setUrl(getAnoymicShareUrl(MSPreferenceManager.loadUserAccount().getUserId()));
				sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_app_share, 180, 180));
				Platform weChat = ShareSDK.getPlatform("Wechat");
				weChat.share(sp);
			}

			// Left empty because this screen shares no party.
			@Override
			public void shareActivity() {

			}
		};
		weChatShare.share();
		// The activity closes immediately after share() returns.
		finish();
	}

	@OnClick(R.id.activity_share_wechat_moments)
	public void wechatShareMomentsClick(View view) {
		HtmlWeChatShare weChatShare = new HtmlWeChatShare(AnonymityShareAvt.this) {
			@Override
			public void shareAnoymic() {
				ShareParams sp = new Platform.ShareParams();
				sp.setTitle("敢不敢来爆一些猛料");
				sp.setText("快来爆料那些不为人知的糗事吧！");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(getAnoymicShareUrl(MSPreferenceManager.loadUserAccount().getUserId()));
				sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_app_share, 180, 180));
				// Only the platform name differs from the chat button.
				Platform weChat = ShareSDK.getPlatform("WechatMoments");
				weChat.share(sp);
			}

			@Override
			public void shareActivity() {
			}
		};
		weChatShare.share();
		finish();
	}

	@OnClick(R.id.cancel)
	public void cancelClick(View view) {
		finish();
	}
}
