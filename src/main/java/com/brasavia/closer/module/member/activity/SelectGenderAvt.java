/*
 * Last registration step: the user picks a gender, and the presenter registers with the phone
 * number and auth code from the launching intent. Checking a radio button enables the complete
 * button. On success the number is stored as lastLogin, and the register action is broadcast so
 * the earlier registration screens close. InitDataAvt is then opened.
 */
package com.brasavia.closer.module.member.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.member.presenter.ISeletGenderPresenter;
import com.brasavia.closer.module.member.presenter.SelectGenderPresenterImpl;
import com.brasavia.closer.utils.CustomerToast;

public class SelectGenderAvt extends BaseActivity implements ISelectGenderView,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup mGenderGroup;
	private Button mBtnComplete;
	private ISeletGenderPresenter seletGenderPresenter;
	/**
	 * Holds 0 until onCheckedChanged sets one of the gender flags.
	 */
	private int selectedGender;
	private String tel;
	private String authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_register_select_gender);
		tel = getIntent().getStringExtra("tel");
		authCode = getIntent().getStringExtra("authCode");

		initUI();

		seletGenderPresenter = new SelectGenderPresenterImpl(this);
	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_register_select_gender);
		mGenderGroup = (RadioGroup) findViewById(R.id.rg_select_gender);
		mBtnComplete = (Button) findViewById(R.id.btn_complete);
		mGenderGroup.setOnCheckedChangeListener(this);
		mBtnComplete.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id keeps the previous value, but the button is still enabled below.
		if (checkedId == R.id.rbtn_male) {
			selectedGender = Constants.FLAG_GENDER_MALE;
		} else if (checkedId == R.id.rbtn_female) {
			selectedGender = Constants.FLAG_GENDER_FEMALE;
		}
		mBtnComplete.setEnabled(true);
		mBtnComplete.setBackgroundResource(R.drawable.btn_next_selector);
		mBtnComplete.setTextColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			seletGenderPresenter.register(tel, authCode, selectedGender);
			break;
		default:
			break;
		}
	}

	@Override
	public void registerSucceed() {
		
		CustomerToast.show(getString(R.string.str_register_succeed));
		startActivity(new Intent(this, InitDataAvt.class));
		MSPreferenceManager.saveValue("lastLogin",tel);
		Intent intent = new Intent();
		// Closes RegisterAvt and RegisterAndLoginGuideAvt, which both listen for this action.
		intent.setAction("com.brasavia.close.action.register");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void registerFailure(int errCode, String errMsg) {

		// Shows the raw code and message, not a mapped string.
		CustomerToast.show("errCode="+errCode+";errMsg="+errMsg);
	}

}
