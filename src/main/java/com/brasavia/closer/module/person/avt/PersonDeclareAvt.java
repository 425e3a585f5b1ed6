/*
 * Edits the user's declaration: loads it from the saved account into a text field capped at
 * MAX_SIZE characters, with a live "n/18" counter. Confirm sends the text through
 * Server.updateDeclare. On success the same text is stored in the saved account and the screen
 * closes, and on failure the server's message is shown.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.CleanableEditText;

import org.json.JSONObject;

/**
 * 设置聚会宣言
 */
public class PersonDeclareAvt extends BaseActivity implements View.OnClickListener {

	Button mBtnLeft;
	Button mBtnRight;
	TextView mTitleValue;
	CleanableEditText et_nickname;
	TextView tv_limit;

	/**
	 * Used both by the length filter and by the counter text, so changing it changes both
	 * together.
	 */
	int MAX_SIZE = 18;
	String mFriendId;
	UserAccount mUserAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_userinfo_nickname);
		mUserAccount = MSPreferenceManager.loadUserAccount();
		setupViews();
	}

	void setupViews() {
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(this);

		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnRight.setText("确定");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);

		mTitleValue = (TextView) findViewById(R.id.title_value);
		mTitleValue.setText("聚会宣言");

		et_nickname = (CleanableEditText) findViewById(R.id.et_nickname);
		// The text is set before the watcher is added, so this call does not fire afterTextChanged
		// while tv_limit is still unassigned.
		et_nickname.setText(mUserAccount.getDeclaration());
		et_nickname.setSelection(et_nickname.getText().toString().length());
		// LengthFilter limits what the user can enter to MAX_SIZE characters.
		et_nickname.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(
				MAX_SIZE) });
		et_nickname.addTextChangedListener(new TextWatcher() {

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
				// tv_limit is assigned further down, and this code relies on it being set before
				// the first user edit.
				tv_limit.setText(et_nickname.length() + "/" + MAX_SIZE);

			}
		});

		tv_limit = (TextView) findViewById(R.id.tv_limit);
		// Shows the starting count, for example "5/18" for a five-character declaration.
		tv_limit.setText(et_nickname.length() + "/" + MAX_SIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			setDeclare();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	void setDeclare() {
		showLoadingDialog();
		Server.updateDeclare(declareListener, et_nickname.getText().toString());
	}

	BasicHttpListener declareListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			// Saves the field's text as it stands when the response arrives, not a copy taken when
			// the request was sent.
			mUserAccount.setDeclaration(et_nickname.getText().toString());
			MSPreferenceManager.saveUserAccount(mUserAccount);
			finish();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			hideLoadingDialog();
			CustomerToast.show(errMsg);
		}
	};
}
