/*
 * Edits one text value of a party. The starting text, the screen title and a request type come
 * from the intent. The top-right confirm returns the edited text as "result", using the request
 * type as the result code. When the title is "修改备注", input is capped at MAX_SIZE characters with a
 * live counter, and the placeholder "暂无备注" becomes a hint instead of text. In both modes the
 * confirm button hides whenever the trimmed text becomes empty.
 */
package com.brasavia.closer.module.party_2.avt;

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

public class GatherDetailModifyAvt extends BaseActivity {

	CleanableEditText content;
	Button mBtnRight;
	TextView tvTitle,tv_limit;
	String strModify;
	String strTitle;
	/**
	 * Character limit, used both for the length filter and the counter text, such as "12/140".
	 */
	int MAX_SIZE = 140;
	
	int REQUEST_TYPE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.md_gather_set_modify);
		initView();
		strModify = getIntent().getStringExtra("content");
		strTitle = getIntent().getStringExtra("title");
		// GatherDetailSetAvt.REQUEST_CODE_THEME is used when the intent has no "requestType".
		REQUEST_TYPE = getIntent().getIntExtra("requestType", GatherDetailSetAvt.REQUEST_CODE_THEME);
		setupView();
		
		
	}


	public void initView() {
		content = (CleanableEditText) findViewById(R.id.et_content);
		// This moves the cursor to the end of the layout's text. setupView repeats it after
		// putting in the real text.
		content.setSelection(content.getText().length());
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		showTopLeftBtn(0, 0);
		mBtnRight = showTopRightBtn(R.string.str_ok, 0);
		tvTitle = showTopTitle(R.string.str_gather_set);
	}

	public void setupView() {
		content.setText(strModify);
		tvTitle.setText(strTitle);
		content.setSelection(content.getText().length());
		// The mode is chosen by exact title text, so only the remark screen gets the limit and the
		// counter.
		if(strTitle.equals("修改备注")){

			tv_limit.setVisibility(View.VISIBLE);
			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_SIZE) });
			if("暂无备注".equals(strModify)){
				System.out.println("暂无备注///");
				// Clears the placeholder so that it is not returned as a real remark, and shows it
				// as a hint instead.
				content.setText("");
				content.setHint("暂无备注");
			}


			content.addTextChangedListener(new TextWatcher() {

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
					tv_limit.setText(content.length() + "/" + MAX_SIZE);
					if ("".equals(content.getText().toString().trim())) {
						mBtnRight.setVisibility(View.GONE);
					} else {
						mBtnRight.setVisibility(View.VISIBLE);
					}
				}
			});

			// Sets the starting counter, because the watcher only runs on later edits.
			tv_limit.setText(content.length() + "/" + MAX_SIZE);

		}else{
			content.addTextChangedListener(new TextWatcher() {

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
					if ("".equals(content.getText().toString().trim())) {
						mBtnRight.setVisibility(View.GONE);
					} else {
						mBtnRight.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	@Override
	public void onTopRightClick(View view) {
		super.onTopRightClick(view);
		Intent intent = new Intent();
		intent.putExtra("result", content.getText().toString());
		// REQUEST_TYPE is the result code, so the caller tells which field was edited by the
		// result code.
		setResult(REQUEST_TYPE, intent);
		finish();
	}
	
	

}
