/*
 * Lets the signed-in user edit their nickname and save it to the server. setupViews fills the
 * field from the stored account, caps its length and keeps a live count and the save button in
 * step with the text. Pressing the right button sends the trimmed text; on success remarkListener
 * writes it into the stored account, refreshes the local person record, broadcasts a name-change
 * intent and closes the screen.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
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
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.views.CleanableEditText;
import com.lidroid.xutils.DbUtils;

import org.json.JSONObject;

public class UserNickNameAvt extends BaseActivity implements View.OnClickListener {

	/**
	 * Maximum nickname length in characters, used both by the input filter and by the "n/6"
	 * counter.
	 */
	int MAX_SIZE = 6;

	Button mBtnLeft;
	Button mBtnRight;
	TextView mTitleValue;
	CleanableEditText et_nickname;
	TextView tv_limit;

	DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_userinfo_nickname);
		// Created before setupViews so that remarkListener has a database handle when the save
		// succeeds.
		dbUtils = DbUtils.create(this, "closer.db");
		setupViews();
	}

	void setupViews() {
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(this);

		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnRight.setText("保存");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);

		mTitleValue = (TextView) findViewById(R.id.title_value);
		mTitleValue.setText("昵称修改");

		et_nickname = (CleanableEditText) findViewById(R.id.et_nickname);
		et_nickname.setText(MSPreferenceManager.loadUserAccount().getName());
		et_nickname.setSelection(MSPreferenceManager.loadUserAccount().getName().length());
		// The filter only limits later edits and does not cut the name set above, so a stored name
		// longer than six characters shows a count such as 8/6.
		et_nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_SIZE) });
		et_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String nickName = et_nickname.getText().toString().trim();
				if ("".equals(nickName)) {
					mBtnRight.setVisibility(View.GONE);
				} else {
					mBtnRight.setVisibility(View.VISIBLE);
				}
				tv_limit.setText(nickName.length() + "/" + MAX_SIZE);
			}
		});

		tv_limit = (TextView) findViewById(R.id.tv_limit);
		// Set by hand because the text was put in before the watcher was attached, so the watcher
		// never saw it.
		tv_limit.setText(et_nickname.getText().toString().trim().length() + "/" + MAX_SIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			setRemark();
			break;

		case R.id.btn_left:
			finish();
			break;
		}
	}

	void setRemark() {
		// The dialog is hidden only in remarkListener.onSuccess.
		showLoadingDialog();
		Server.updateNickName(remarkListener, et_nickname.getText().toString().trim());
	}

	BasicHttpListener remarkListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			// Reads the field again rather than keeping the sent value, so the saved name is
			// whatever the field holds when the reply arrives.
			String remark = et_nickname.getText().toString().trim();
			UserAccount account = MSPreferenceManager.loadUserAccount();
			account.setName(remark);
			MSPreferenceManager.saveUserAccount(account);
			AnonymityEntity.doUpdatePersonInfo(dbUtils);
			sendBroadcast(new Intent("com.brasavia.close.action.person.name.update"));
			finish();
		}
	};
}
