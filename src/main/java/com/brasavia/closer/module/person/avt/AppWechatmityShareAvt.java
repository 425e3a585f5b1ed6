/*
 * Shows an invite sheet that shares a fixed webpage card through ShareSDK, either to WeChat chat
 * or to WeChat Moments, or closes on cancel. xUtils binds the click handlers after the layout is
 * set. Each share handler builds an HtmlWeChatShare whose shareAnoymic override fills in the share
 * parameters and picks one platform. The handler then calls share() on it and finishes the
 * activity. Both handlers register the same listener field, and every callback in that listener is
 * empty.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.wxapi.HtmlWeChatShare;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 应用内微信分享界面
 */
public class AppWechatmityShareAvt extends BaseActivity{

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.md_anonymity_share);
    // Injection has to come after setContentView, because the @OnClick targets are looked up in
    // the inflated layout.
    ViewUtils.inject(this);
  }

  @OnClick(R.id.ll_wechat)
  public void wechatShareClick(View view){
    // All of the share logic is in shareAnoymic. shareActivity is overridden with an empty body,
    // so any path through it shares nothing.
    HtmlWeChatShare htmlWeChatShare = new HtmlWeChatShare(this){

      @Override
      public void shareAnoymic() {
        ShareParams wxParams = new ShareParams();
        wxParams.setTitle("邀请加入友人找");
        wxParams.setText("朋友聚会就是好玩,快加入我们一起聚会吧！");
        wxParams.setShareType(Platform.SHARE_WEBPAGE);
        // The app share icon is decoded with a requested size of 180 by 180 and passed as raw
        // image data.
        wxParams.setImageData(BitmapUtils.decodeSampledBitmapFromResource(AppWechatmityShareAvt.this.getResources(), R.drawable.ic_app_share, 180, 180));
        Platform wechat = ShareSDK.getPlatform("Wechat");
        wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        wechat.share(wxParams);
      }

      @Override
      public void shareActivity() {}
    };
    htmlWeChatShare.share();
    // The activity finishes as soon as share() is requested. It does not wait for any listener
    // callback.
    finish();
  }

  @OnClick(R.id.ll_wechat_moment)
  public void wechatShareMomentsClick(View view){
    // This is the same as the chat handler except that the platform name is WechatMoments.
    HtmlWeChatShare htmlWeChatShare = new HtmlWeChatShare(this){

      @Override
      public void shareAnoymic() {
        ShareParams wxParams = new ShareParams();
        wxParams.setTitle("邀请加入友人找");
        wxParams.setText("朋友聚会就是好玩,快加入我们一起聚会吧！");
        wxParams.setShareType(Platform.SHARE_WEBPAGE);
        wxParams.setImageData(BitmapUtils.decodeSampledBitmapFromResource(AppWechatmityShareAvt.this.getResources(), R.drawable.ic_app_share, 180, 180));
        Platform wechat = ShareSDK.getPlatform("WechatMoments");
        wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        wechat.share(wxParams);
      }

      @Override
      public void shareActivity() {}
    };
    htmlWeChatShare.share();
    finish();
  }

  @OnClick(R.id.iv_cancel)
  public void cancelClick(View view){
    finish();
  }

  /**
   * All three callbacks are empty, so a share that succeeds, fails or is cancelled has no visible
   * effect here.
   */
  private PlatformActionListener platformActionListener = new PlatformActionListener() {
    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    }
    @Override
    public void onCancel(Platform platform, int action) {
    }
  };
}
