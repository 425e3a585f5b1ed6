/*
 * Lets the user edit the remark shown for one friend, whose id and current name arrive as the
 * intent extras "friendId" and "friendName". The text field is capped at MAX_SIZE characters and
 * shows a live counter. The confirm button hides while the text is blank. Confirming sends the
 * remark to the server. On success the same text is written into the matching friend,
 * once-a-friend and anonymity rows of the local closer.db, a broadcast is sent, and the screen
 * closes with RESULT_OK.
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
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.views.CleanableEditText;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class GuestRemarkAvt extends BaseActivity {
	
	@ViewInject(R.id.btn_left)
	Button mBtnLeft;
	@ViewInject(R.id.btn_right)
	Button mBtnRight;
	@ViewInject(R.id.title_value)
	TextView mTitleValue;
	UserAccount mUserAccount;
	
	@ViewInject(R.id.et_nickname)
	CleanableEditText et_nickname;
	@ViewInject(R.id.tv_limit)
	TextView tv_limit;
	
	/**
	 * Character cap for the remark, used by both the LengthFilter and the counter text; for
	 * example, three typed characters show "3/6".
	 */
	int MAX_SIZE=6;
	
	long mFriendId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_userinfo_nickname);
		ViewUtils.inject(this);
		
		// Defaults to 0 when the extra is absent; the id is sent to the server as a decimal string
		// and is the key for every local update.
		mFriendId=getIntent().getLongExtra("friendId",0);
		tv_limit.setText(et_nickname.length() + "/" + MAX_SIZE);
		
		// Supplies the user id that, together with mFriendId, selects the local rows to update
		// after a successful save.
		mUserAccount=MSPreferenceManager.loadUserAccount();
		setupViews();
	}
	
	void setupViews() {
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setText("确定");
		mBtnRight.setVisibility(View.VISIBLE);
		mTitleValue.setText("修改备注");
		
		
		et_nickname.setText(getIntent().getStringExtra("friendName"));
		// Puts the cursor after the last character of the prefilled name.
		et_nickname.setSelection(et_nickname.getText().toString().length());
		// The filter is installed after the prefill, so it limits the edits that follow.
		et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SIZE)});
		// The watcher is added after setText, so the prefill does not trigger it; the counter
		// refresh at the end of this method covers the prefilled text.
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
				tv_limit.setText(et_nickname.length() + "/" + MAX_SIZE);
				// A remark made only of spaces counts as empty and hides the confirm button, so it
				// cannot be submitted from that button.
				if (s.toString().trim().length() == 0) {
					mBtnRight
							.setVisibility(View.GONE);
				} else
					mBtnRight
							.setVisibility(View.VISIBLE);
			}
		});
		tv_limit.setText(et_nickname.length() + "/" + MAX_SIZE);
	}
	
	@OnClick(R.id.btn_left)
	void doBack(View v) {
		finish();
	}
	@OnClick(R.id.btn_right)
	void doFinish(View v) {
		updateRemark();
	}
	
	void updateRemark() {
		// Both listener callbacks hide this dialog again.
		showLoadingDialog();
		Server.updateRemark(remarkListener,mFriendId+"", et_nickname.getText().toString());
	}

	BasicHttpListener remarkListener=new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			DbUtils dbUtil=DbUtils.create(GuestRemarkAvt.this, "closer.db");
			// Read when the server answers, so it is whatever the field holds at that moment.
			String remarkName= et_nickname.getText().toString();
			try {
				// Each of the three tables names its key columns differently (userId/friendId,
				// friend_id/user_id, friend_id/userId); a table with no matching row is skipped.
				FriendEntity friendEntity=dbUtil.findFirst(Selector.from(FriendEntity.class).where("userId", "=", mUserAccount.getUserId())
						.and("friendId", "=", mFriendId));
				if(friendEntity!=null){
					friendEntity.setRemark(remarkName);
					dbUtil.update(friendEntity, WhereBuilder.b("friendId", "=", mFriendId).and("userId", "=", mUserAccount.getUserId()));
				}
				
				OnceAFriendEntity oneFriendEntity=dbUtil.findFirst(Selector.from(OnceAFriendEntity.class).where("friend_id", "=", mFriendId)
					.and("user_id", "=", mUserAccount.getUserId()));
				if(oneFriendEntity!=null){
					oneFriendEntity.setRemark(remarkName);
					dbUtil.update(oneFriendEntity, WhereBuilder.b("friend_id", "=", mFriendId).and("user_id", "=", mUserAccount.getUserId()));
				}
				
				AnonymityEntity anonyEntity=dbUtil.findFirst(Selector.from(AnonymityEntity.class).where("friend_id", "=", mFriendId)
						.and("userId", "=", mUserAccount.getUserId()));
				if(anonyEntity!=null){
					// Anonymity rows keep the remark in their name field.
					anonyEntity.setName(remarkName);
					dbUtil.update(anonyEntity, WhereBuilder.b("friend_id", "=",mFriendId).and("userId", "=", mUserAccount.getUserId()));
				}
				
				
			} catch (DbException e) {
				// A database error skips the remaining local updates, but the broadcast, result
				// and finish below still run.
				e.printStackTrace();
			}
			// Other screens listening for this action can reload; the caller then gets RESULT_OK
			// with an empty intent.
			sendBroadcast(new Intent("com.brasavia.closer.module.main_2.avt.flesh"));
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			hideLoadingDialog();
			Toast.makeText(GuestRemarkAvt.this, "备注失败", Toast.LENGTH_SHORT).show();
		}
		
	};
}
