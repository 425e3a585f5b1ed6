/*
 * Entry screen offering login, registration and the terms page, and it jumps straight to MainAvt
 * when preferences mark the user as logged in. A FinishReceiver, registered in onCreate and
 * unregistered in onDestroy, closes this screen when the login, register or reset-password flows
 * broadcast their actions. JPush is told of each resume and pause so its state follows this
 * activity.
 */
package com.brasavia.closer.module.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.presenter.ILoginQuickPresenter;
import com.brasavia.closer.module.member.presenter.LoginPresenterImpl;
import com.brasavia.closer.module.member.presenter.LoginQuickPresenterImpl;
import com.brasavia.closer.utils.Logging;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class RegisterAndLoginGuideAvt extends BaseActivity implements View.OnClickListener, IGuideView {

	private Button mBtnLogin;
	private Button mBtnRegister;
	private ImageView mIvInfo;
	private ILoginQuickPresenter mLoginQuickPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_register_and_login_guide);
		mLoginQuickPresenter = new LoginQuickPresenterImpl(this);
		initUI();
		// autoLogin may call finish here, but onCreate still registers the receiver below, so
		// onDestroy always has a registered receiver to remove.
		autoLogin();
		finishReciver = new FinishReceiver(this);
		finishReciver.registerAction();

		AnalyticsConfig.enableEncrypt(true);// 设置发送数据加密
		MobclickAgent.updateOnlineConfig(this); // 友盟在线参数

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReciver);
	}

	private void initUI() {
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mIvInfo = (ImageView) findViewById(R.id.iv_info);
		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mIvInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Intent intent = new Intent(this, LoginAvt.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.btn_register:
			Intent registerIntent = new Intent(this, RegisterAvt.class);
			startActivity(registerIntent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.iv_info:
			startActivity(new Intent(this, TermsPrivateActivity.class));
			break;
		default:
			break;
		}
	}

	private void autoLogin() {

		// Only the exact string "1" counts as logged in; any other value, or no value at all,
		// keeps the guide visible.
		if ("1".equals(MSPreferenceManager.getStringValue("isLogin"))) {
			LoginPresenterImpl.updateAddrInfo();
			
			Intent intent = new Intent(this, MainAvt.class);
			intent.putExtra("loginState", MainAvt.LOGIN_QUICK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	/**
	 * This is an inner, non-static class, so finish in onReceive closes the enclosing activity.
	 */
	public class FinishReceiver extends BroadcastReceiver {
		Context mContext;

		public FinishReceiver(Context context) {
			mContext = context;

		}

		public void registerAction() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.close.action.login");
			filter.addAction("com.brasavia.close.action.register");
			filter.addAction("com.brasavia.close.action.resetpwd");

			// Registers through the context passed in, which is this activity, matching the
			// unregisterReceiver call in onDestroy.
			mContext.registerReceiver(this, filter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Logging.v("\u5173\u95ed\u524d\u9762\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			finish();
		}

	}

	/**
	 * Assigned in onCreate; onDestroy relies on it being non-null.
	 */
	FinishReceiver finishReciver;

	@Override
	public void onLoginQuickSucceed() {
		// Same navigation as autoLogin, reached when the quick-login presenter reports success.
		Intent intent = new Intent(this, MainAvt.class);
		intent.putExtra("loginState", MainAvt.LOGIN_QUICK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoginQuickFailure(int errCode, String errMsg) {

	}
}
