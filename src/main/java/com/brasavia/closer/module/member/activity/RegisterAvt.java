/*
 * First registration step: it takes a phone number, validates it with spaces removed, confirms in
 * a dialog, and asks the presenter to send an auth code. On success it opens CheckAuthCodeAvt with
 * the register auth-code type; on failure it shows a toast. A text watcher keeps the next button
 * in step with the field. A FinishReceiver for the register action closes this screen once
 * registration completes further on.
 */
package com.brasavia.closer.module.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.presenter.RegisterPresenterImpl;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.PhoneStringUtil;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.ValidationUtils;

public class RegisterAvt extends BaseActivity implements IRegisterView,
		View.OnClickListener {

	private EditText mEtPhone;
	private Button mBtnNext;
	private RegisterPresenterImpl registerPresenterImpl;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_register);
		mContext = this;
		initUI();
		registerPresenterImpl = new RegisterPresenterImpl(this);
		finishReciver = new FinishReceiver(this);
		finishReciver.registerAction();
	}

	private void initUI() {
		showTopLeftBtn(0, R.drawable.icon_delete_all);
		showTopTitle(R.string.str_register_closer);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		addTextWhatch();
		// The field starts empty, so the button starts disabled.
		setNextBtnDisable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Spaces are removed first, so a number typed as "138 0000 0000" is validated as
			// "13800000000".
			final String phone = StringUtils.removeAllSpace(mEtPhone.getText().toString());
			boolean isValidate = ValidationUtils.isPhoneValidate(phone);
			if (isValidate) {
				showSendAutuCodeDialog();
			} else {
				DialogUtils.confirmNoTitle(mContext, "你输入的手机号码不存在，请重新输入。", null);
			}

			break;
		default:
			break;
		}
	}

	private void showSendAutuCodeDialog() {
		DialogUtils.DialogListerer listerer = new DialogUtils.DialogListerer() {

			@Override
			public void ok(String... params) {
				// 获取验证码逻辑
				String phone = StringUtils.removeAllSpace(mEtPhone.getText().toString());
				// The field is read again when OK is pressed, so the number sent is whatever the
				// field holds at that moment, without spaces.
				registerPresenterImpl.getAuthCode(phone);
				hideKeyBoard(mEtPhone);
			}

			@Override
			public void cancel() {
			}
		};
		// The confirmation text shows the number as typed, spaces included.
		String content = getString(R.string.str_register_send_message_to)
				+ mEtPhone.getText().toString();
		DialogUtils.choiceNoTitle(mContext, content, listerer);
	}

	private void addTextWhatch() {
		PhoneStringUtil.addTextWatch(mEtPhone);
		mEtPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only spaces are removed here, so any other character enables the button, even
				// one that later fails validation.
				String phoneNum = s.toString().replace(" ", "");
				if (phoneNum.length() > 0) {
					setNextBtnEnable();
				} else {
					setNextBtnDisable();
				}
			}
		});
	}

	private void setNextBtnEnable() {
		mBtnNext.setBackgroundResource(R.drawable.btn_next_selector);
		mBtnNext.setTextColor(getResources().getColor(R.color.white));
		mBtnNext.setEnabled(true);
	}

	private void setNextBtnDisable() {
		mBtnNext.setBackgroundResource(R.drawable.btn_none);
		mBtnNext.setEnabled(false);
		mBtnNext.setTextColor(getResources().getColor(R.color.text_normal));
	}

	// ----------------- implements IRegisterView.java method --------------//
	@Override
	public void getAuthCodeSucceed() {
		Intent intent = new Intent(this, CheckAuthCodeAvt.class);
		intent.putExtra("authCodeType", Constants.AUTH_CODE_REGISTER);
		// Passes the field text without stripping it, so any spaces travel to CheckAuthCodeAvt.
		intent.putExtra("tel", mEtPhone.getText().toString());
		intent.putExtra("comeFrom", Constants.FROM_REGISTER);
		startActivity(intent);
	}
	

	@Override
	public void getAuthCodeFailed(int errorCode, String errorMsg) {
		// For CODE_51007 the app's own text for the code is shown; for every other code, the
		// server's message is shown.
		CustomerToast.show(errorCode == HttpCode.Code.CODE_51007.getCode() ? 
				HttpCode.getCodeResString(errorCode) : errorMsg);
	}

	private void hadRegistered(String content) {
		DialogUtils.DialogListerer listerer = new DialogUtils.DialogListerer() {

			@Override
			public void ok(String... params) {
				finish();
				Intent intent = new Intent(RegisterAvt.this, LoginAvt.class);
				startActivity(intent);
			}

			@Override
			public void cancel() {
			}
		};

		DialogUtils.choiceNoTitle(mContext, content, listerer);
	}

	@Override
	public void onTopLeftClick(View view) {
		super.onTopLeftClick(view);
		// Uses the same push-bottom transition that the guide screen uses when it opens this one.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		hideKeyBoard(mEtPhone);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReciver);
	}

	public class FinishReceiver extends BroadcastReceiver {
		Context mContext;

		public FinishReceiver(Context context) {
			mContext = context;

		}

		public void registerAction() {
			IntentFilter filter = new IntentFilter();
			// Listens only for the register action, which SelectGenderAvt sends after a successful
			// registration.
			filter.addAction("com.brasavia.close.action.register");

			mContext.registerReceiver(this, filter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {

			finish();

		}

	}

	FinishReceiver finishReciver;

}
