/*
 * Lets the user type an answer of up to 50 characters. A counter and the right top button follow
 * the text as it changes, and pressing that button returns the answer with the incoming "id" under
 * result code 31.
 */
package com.brasavia.closer.module.chat.avt;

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
import com.brasavia.closer.views.CleanableEditText;

public class ChatAnswerAvt extends BaseActivity {
	CleanableEditText etChatContent;
	Button mBtnRight;
	String id;

	TextView tv_limit;
	int MAX_SIZE = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_chat_answer);
		// Not shown on screen; it is only sent back in the result alongside the answer.
		id = getIntent().getStringExtra("id");
		initView();
	}

	public void initView() {
		etChatContent = (CleanableEditText) findViewById(R.id.et_answer);
		showTopLeftBtn(0, 0);
		mBtnRight = showTopRightBtn(R.string.str_topright, 0);
		showTopTitle(R.string.str_chat_answer);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		tv_limit.setVisibility(TextView.VISIBLE);

		// The length filter rejects input past MAX_SIZE, so the counter never goes above 50/50.
		etChatContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_SIZE) });

		etChatContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_limit.setText(etChatContent.length() + "/" + MAX_SIZE);

				// Whitespace-only text counts as empty, so "   " hides the send button while the
				// counter still reads 3/50.
				if ("".equals(etChatContent.getText().toString().trim()))
					mBtnRight.setVisibility(Button.GONE);
				else
					mBtnRight.setVisibility(Button.VISIBLE);
			}
		});
		// Sets the starting counter, for example 0/50, because the watcher runs only after the
		// text changes.
		tv_limit.setText(etChatContent.length() + "/" + MAX_SIZE);
	}

	@Override
	public void onTopRightClick(View v) {
		super.onTopRightClick(v);
		// The untrimmed text is sent exactly as typed.
		String content = etChatContent.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("answer", content);
		setResult(31, intent);
		this.finish();
	}
}
