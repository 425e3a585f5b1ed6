/*
 * Screen with two tabs in one container, the message list fragment and the chat history fragment,
 * switched by showing one and hiding the other. On creation it reuses fragments found by
 * class-name tag or adds new ones, then picks the starting tab from two preference flags and
 * clears the flag it consumed. It also receives the result of the invite screen started by
 * MessageAdapter and asks the message fragment to reload.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.ChatAllHistoryFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

public class MessageTipAvt extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.iv_bell_tip)
	private ImageView mIvBellTip;

	@ViewInject(R.id.rg_message)
	private RadioGroup mRgMessage;
	/**
	 * Red dot on the chat tab, shown when the message tab opens while the communicate tip flag is
	 * still set.
	 */
	@ViewInject(R.id.iv_red_point)
	private ImageView mIvRedPoint;
	//聚会邦界面
	private MessageAvt mMessageAvt;
	//聚会群聊界面
	private ChatAllHistoryFragment mChatHistory;
	
	//请求码
	public static final int FLESH_DATA=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_message_tip);
		// Injection must happen before initFragment, which uses mRgMessage and mIvRedPoint.
		ViewUtils.inject(this);
		initFragment();
	}

	// ////////////////////////////////////////View初始化//////////////////////////////////////////

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// Fragments are looked up by class name, the tag addFragmentTo assigns, so fragments the
		// manager kept across recreation are reused instead of being added twice.
		mMessageAvt = (MessageAvt) fm.findFragmentByTag(MessageAvt.class.getName());
		if (mMessageAvt == null) {
			mMessageAvt = new MessageAvt();
			addFragmentTo(mMessageAvt, R.id.layout_message_content);
		}
		mChatHistory = (ChatAllHistoryFragment) fm.findFragmentByTag(ChatAllHistoryFragment.class.getName());
		if (mChatHistory == null) {
			mChatHistory = new ChatAllHistoryFragment();
			addFragmentTo(mChatHistory, R.id.layout_message_content);
		}
		// The activity tip flag wins: with both flags set, the message tab opens, only the
		// activity flag is cleared, and the red dot marks the pending chat tip. With only the
		// communicate flag, the chat tab opens and that flag is cleared; with neither flag, the
		// message tab opens.
		if (MSPreferenceManager.getActivityTip()) {
			showOrHideFragment(mMessageAvt, mChatHistory);
			MSPreferenceManager.saveActivityTip(false);
			mRgMessage.check(R.id.rb_juhui_bar);
			if(MSPreferenceManager.getComminucateTip()){
				mIvRedPoint.setVisibility(View.VISIBLE);
			}
		} else if (MSPreferenceManager.getComminucateTip()) {
			showOrHideFragment(mChatHistory, mMessageAvt);
			MSPreferenceManager.saveComminucateTip(false);
			mRgMessage.check(R.id.rb_juhui);
		} else {
			showOrHideFragment(mMessageAvt, mChatHistory);
			mRgMessage.check(R.id.rb_juhui_bar);
		}

	}

	// //////////////////////////////////////点击事件////////////////////////////////////////////

	@OnClick(R.id.iv_back)
	public void backClick(View view) {
		finish();
	}

	@OnRadioGroupCheckedChange(R.id.rg_message)
	public void messageCheckChange(RadioGroup view, int id) {
		if (id == R.id.rb_juhui_bar) {
			showOrHideFragment(mMessageAvt, mChatHistory);
		} else if (id == R.id.rb_juhui) {
			showOrHideFragment(mChatHistory, mMessageAvt);
			// Opening the chat tab consumes the communicate tip, clearing the flag and hiding the
			// red dot.
			if(MSPreferenceManager.getComminucateTip()){
				MSPreferenceManager.saveComminucateTip(false);
				mIvRedPoint.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent skips the reload, even for FLESH_DATA.
		if(data!=null){
			if(requestCode==FLESH_DATA){
				fleshData();
			}
		}
		
	}

	
	public void fleshData(){
		mMessageAvt.fleshData();
	}
	
	// //////////////////////////////////////切换界面////////////////////////////////////////////

	private void addFragmentTo(Fragment toFragment, int viewId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(viewId,
				toFragment, toFragment.getClass().getName());
		transaction.commit();
	}

	private void showOrHideFragment(Fragment showFragment, Fragment hideFragment) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// Either fragment may be null; both changes go into a single transaction and are committed
		// together.
		if (showFragment != null) {
			fTransaction.show(showFragment);
		}
		if (hideFragment != null) {
			fTransaction.hide(hideFragment);
		}

		fTransaction.commit();
	}

}
