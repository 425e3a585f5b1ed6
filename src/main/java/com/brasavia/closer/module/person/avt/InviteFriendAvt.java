/*
 * Entry screen for adding friends: it sets the title and top-left button, then routes each tap.
 * Search opens InviteFriendSearchAvt, the phone-contacts row opens AddrAvt, and the two share
 * icons call ShareHelper for WeChat and QQ.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.AddrAvt;
import com.brasavia.closer.module.share.avt.ShareHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加好友
 * 
 */
public class InviteFriendAvt extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_md_person_invite_friend);
		// Binds the @OnClick handlers below; until this runs, taps on those views reach none of
		// them.
		ViewUtils.inject(this);
		initUI();
	}
	
	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_add_friend);
	}
	
	/**
	 * 搜索
	 * @param view
	 */
	@OnClick(R.id.rl_search)
	public void searchClick(View view) {
		Intent starter = new Intent(this,InviteFriendSearchAvt.class);
		startActivity(starter);
	}
	
	/**
	 * 手机联系人
	 * @param view
	 */
	@OnClick(R.id.layout_phone_friend)
	public void phoneFriendClick(View view) {
		Intent starter = new Intent(this,AddrAvt.class);
		startActivity(starter);
	}
	
	/**
	 * 微信分享
	 * @param view
	 */
	@OnClick(R.id.iv_wechat_share)
	public void weShareClick(View view) {
		// The WeChat share gets this activity as an argument, while the QQ share below is called
		// with none.
		ShareHelper.appShareByWechat(this);
	}
	
	
	/**
	 * QQ分享
	 */
	@OnClick(R.id.iv_qq_share)
	public void qqShareClick(View view) {
		ShareHelper.appShareByQq();
	}
	
}
