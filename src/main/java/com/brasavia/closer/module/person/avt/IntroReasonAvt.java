/*
 * Lets the user edit a short reason text for one friend and save it to the server. It reads a
 * friend id and the current reason from the launching intent and shows the reason in an editor
 * limited to 18 characters, with a live "n/18" counter. The confirm button is hidden while the
 * trimmed text is blank. Confirming calls Server.updateIntroduce with the friend id and the text.
 * On success it returns RESULT_OK with the friend id and the saved text, then closes.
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
import com.brasavia.closer.R;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.views.CleanableEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 推荐理由
 */
public class IntroReasonAvt extends BaseActivity {
	
	@ViewInject(R.id.btn_left)
	Button mBtnLeft;
	
	@ViewInject(R.id.title_value)
	TextView mTitleValue; 
	
	@ViewInject(R.id.btn_right)
	Button mBtnRight;

	@ViewInject(R.id.et_nickname)
	CleanableEditText et_nickname;
	
	@ViewInject(R.id.tv_limit)
	TextView tv_limit;
	
	/**
	 * Shared by the length filter and the counter text, so with 5 characters typed the counter
	 * reads "5/18".
	 */
	int MAX_SIZE = 18;
	long mFriendId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_userinfo_nickname);
		// Without the extra the id stays 0 and is later sent as the string "0".
		mFriendId = getIntent().getLongExtra("friendId", 0L);
		// Must run before setupViews, because the injected view fields are null until this call.
		ViewUtils.inject(this);
		setupViews();
	}

	void setupViews(){
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setText("确定");
		mBtnRight.setVisibility(View.VISIBLE);
		mTitleValue.setText("推荐理由");
		
		et_nickname.setText(getIntent().getStringExtra("reason"));
		// A blank or whitespace-only starting reason means the screen opens with no confirm
		// button.
		if ("".equals(et_nickname.getText().toString().trim())) {
			mBtnRight.setVisibility(View.GONE);
		}
		
		// Puts the cursor after the prefilled text, so typing appends to it.
		et_nickname.setSelection(et_nickname.getText().toString().length());
		// The filter is set after setText, so it limits later edits only and leaves the prefilled
		// text as it was.
		et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SIZE)});
		et_nickname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter uses the raw length including spaces, while the visibility check
				// below uses the trimmed text.
				tv_limit.setText(et_nickname.length()+"/"+MAX_SIZE);
				if ("".equals(et_nickname.getText().toString().trim())) {
					mBtnRight.setVisibility(View.GONE);
				}else {
					mBtnRight.setVisibility(View.VISIBLE);
				}
			}
		});
		// Sets the counter for the prefilled text, because the watcher was added after setText and
		// did not fire for it.
		tv_limit.setText(et_nickname.length()+"/"+MAX_SIZE);
	}
	
	@OnClick(R.id.btn_left)
	void doBack(View view) {
		finish();
	}
	

	@OnClick(R.id.btn_right)
	void doFinish(View view) {
		updateIntro();
	}
	
	void updateIntro(){
		// The dialog is hidden again only in introListener.onSuccess.
		showLoadingDialog();
		// The id goes as its decimal string and the text goes untrimmed, exactly as it appears in
		// the editor.
		Server.updateIntroduce(introListener, mFriendId+"", et_nickname.getText().toString());
	}
	
	BasicHttpListener introListener = new BasicHttpListener(){

		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			Intent data = new Intent();
			data.putExtra("friendId", mFriendId);
			// The text is read from the editor when the response arrives, not captured when the
			// request was sent.
			data.putExtra("content", et_nickname.getText().toString());
			IntroReasonAvt.this.setResult(RESULT_OK, data);
			
			finish();
		}
	};
	
}
