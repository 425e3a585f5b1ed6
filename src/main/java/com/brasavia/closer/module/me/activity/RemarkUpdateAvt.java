/*
 * Lets the user edit the remark shown for one friend. The friendId and current remark come from
 * the launching Intent, and a counter shows how many of 11 characters remain. Save sends the text
 * through Server.updateRemark. On success it writes the remark into the local tb_friend_relation
 * table, returns it to the caller as a "remark" extra with RESULT_OK, and closes. On failure the
 * screen stays open, and Cancel closes it without a result.
 */
package com.brasavia.closer.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.views.CleanableEditText;

import org.json.JSONObject;

public class RemarkUpdateAvt extends BaseActivity implements View.OnClickListener {
	
	Button mBtnLeft;
	Button mBtnRight;
	
	TextView mTitleValue;
	
	CleanableEditText et_nickname;
	
	TextView tv_limit;
	
	
	String mFriendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_userinfo_nickname);
		
		// Identifies whose remark is changed; it is used both in the server request and in the
		// local SQL update.
		mFriendId = getIntent().getStringExtra("friendId");
		
		setupViews();
	}
	
	void setupViews() {
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnLeft.setText("取消");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(this);
		
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnRight.setText("保存");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		
		mTitleValue = (TextView) findViewById(R.id.title_value);
		mTitleValue.setText("设置备注");
		mTitleValue.getPaint().setFakeBoldText(true);
		
		
		et_nickname = (CleanableEditText) findViewById(R.id.et_nickname);
		String remark=getIntent().getStringExtra("remark");
		et_nickname.setText(remark);
		// The launching Intent must carry a "remark" extra; its length puts the cursor at the end
		// of the prefilled text.
		et_nickname.setSelection(remark.length());
		// The watcher is added after the initial setText, so it never fires before tv_limit is
		// assigned at the end of this method.
		et_nickname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows characters left rather than used, e.g. a 4-character remark gives "7/11";
				// the counter does not itself stop longer input.
				tv_limit.setText((11-et_nickname.length())+"/"+11);
			}
		});
		
		
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		// Sets the counter once for the prefilled text, since the watcher only reacts to later
		// edits.
		tv_limit.setText((11-et_nickname.length())+"/"+11);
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
	
			default:
				break;
		}
	}
	
	
	
	void setRemark() {
		showLoadingDialog();
		
		// Sends the field text as it is at the moment Save is pressed.
		Server.updateRemark(remarkListener, mFriendId, et_nickname.getText().toString());
	}
	
	
	BasicHttpListener remarkListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			// Reads the field again here instead of reusing the value sent in the request.
			final String remark=et_nickname.getText().toString();
			// escape single quotes so the values cannot break out of the SQL literals
			String safeRemark = remark.replace("'", "''");
			// A null friendId stays null and is concatenated as the text null into the WHERE
			// clause.
			String safeFriendId = mFriendId == null ? null : mFriendId.replace("'", "''");
			String sql = "update tb_friend_relation set remark='"+safeRemark+"' where friendId='"+safeFriendId+"'";
			try {
				// A database error is only printed; the remark is still returned and the screen
				// still closes.
				DBHelper.execSQL(sql);
			} catch (DBException e) {
				e.printStackTrace();
			}
			
			Intent data=new Intent();
			data.putExtra("remark",remark);
			setResult(RESULT_OK, data );
			
			finish();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// Leaves the activity open with the edited text so the user can press Save again.
			hideLoadingDialog();
		}
	};
}
