/*
 * Loading screen that plays a frame animation while the presenter's first-login data load runs.
 * Success and failure both lead to the main screen, which gets the login state this activity
 * received, and then this activity finishes.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.presenter.InitDataPresenter;
import com.brasavia.closer.module.main_2.presenter.MainPresenterImpl;

public class InitDataAvt extends BaseActivity implements IInitDataView {
	ImageView loading;
	/**
	 * Login state passed on to the main screen; defaults to MainAvt.LOGIN when the starting intent
	 * lacks it.
	 */
	int loginState;

	private InitDataPresenter mInitDataPresenter;
	private MainPresenterImpl mainPresenter;
	public static final String LOGIN_STATE = "loginState";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_init_data);
		loading = (ImageView) findViewById(R.id.loading);
		loginState = getIntent().getIntExtra(LOGIN_STATE,MainAvt.LOGIN);
		loading.setBackgroundResource(R.anim.frame_gif_loading);
		// The frame animation is set as the background and started here, so it runs until the
		// activity finishes.
		AnimationDrawable animationDrawable = (AnimationDrawable) loading
				.getBackground();
		animationDrawable.start();
		mInitDataPresenter = new InitDataPresenter(this);
		mInitDataPresenter.initFirstLogin();
	}

	@Override
	public void onInitOnceSucceed() {
		turnToMainAvt();
	}

	@Override
	public void onInitOnceFailure(int errCode, String errMsg) {
		Log.d("", "errCode=" + errCode + ";errMsg=" + errMsg);
		// A failed load is only logged; the user still goes on to the main screen.
		turnToMainAvt();
	}

	private void turnToMainAvt() {
		Intent intent = new Intent(this, MainAvt.class);
		intent.putExtra(LOGIN_STATE, loginState);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back does not return to the
		// loader.
		finish();
	}
}
