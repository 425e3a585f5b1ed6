/*
 * Lets the user edit a verification message and a remark before sending a friend request for a
 * contact passed in the launching intent. onCreate reads extras from AddrAdapter.sendValidInfo or
 * AddrAvt.sendValidInfo. The top-right button forwards the edited fields to the presenter, which
 * reports back through the IValidView callbacks. A receiver registered in onCreate and
 * unregistered in onDestroy closes the screen when a "com.token.unvalid" broadcast arrives.
 */
package com.brasavia.closer.module.addrbook.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.presenter.AddrPresenterImpl;
import com.brasavia.closer.module.addrbook.presenter.IAddrPresenter;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DialogUtils;

public class ValidAvt extends BaseActivity implements IValidView {

	private TextView mTvTitle;
	private Button mBtnRight;
	private EditText mEtValidInfo;
	private EditText mEtRemark;
	private String mFriendId;
	private String mFriendName;
	private String remark;
	private String headUrl;
	private String phoneNumber;
	private IAddrPresenter addrPresenter;
	Context mContext;
	FriendReceiver mFriendReceiver;// 登录失效的广播接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_addr_valid_info);
		mFriendId = getIntent().getStringExtra("friendId");
		mFriendName = getIntent().getStringExtra("friendName");
		remark = getIntent().getStringExtra("remark");
		headUrl = getIntent().getStringExtra("headUrl");
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// A missing or empty remark falls back to the friend name; AddrAvt.sendValidInfo sends no
		// remark, so its requests always take this path.
		if (remark == null || "".equals(remark)) {
			remark = mFriendName;
		}
		mContext = this;
		// Must run before the title is set, and it reads the remark prepared above.
		setupViews();
		addrPresenter = new AddrPresenterImpl(this);
		mTvTitle.setText("好友验证");
		
		mFriendReceiver = new FriendReceiver();
		// addAction repeats the constructor's action, so the filter matches that single action.
		IntentFilter intentFilter = new IntentFilter("com.token.unvalid");
		intentFilter.addAction("com.token.unvalid");
		registerReceiver(mFriendReceiver, intentFilter);	
	}

	void setupViews() {
		showTopLeftBtn(0, 0);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnRight.setText("发送");
		mBtnRight.setVisibility(View.VISIBLE);
		mTvTitle = (TextView) findViewById(R.id.title_value);
		mEtValidInfo = (EditText) findViewById(R.id.et_valid_info);
		mEtRemark = (EditText) findViewById(R.id.et_remark);

		// update valid info
		String valideInfo = MSPreferenceManager.loadUserAccount().getName();
		// Pre-fills the message with "我是" followed by the account name; with no name, the field
		// stays empty.
		if (valideInfo != null && !valideInfo.isEmpty()) {
			mEtValidInfo.setText("我是" + valideInfo);
		}
		// update remark
		if (remark != null && !"".equals(remark)) {
			mEtRemark.setText(remark);
		} else {
			if (mFriendName != null && !"".equals(mFriendName)) {
				mEtRemark.setText(mFriendName);
			}
		}
	}

	@Override
	public void onTopLeftClick(View v) {
		super.onTopLeftClick(v);
		hideKeyBoard();
	}

	@Override
	public void onTopRightClick(View v) {
		super.onTopRightClick(v);
		String validInfo = mEtValidInfo.getText().toString();
		String remark = mEtRemark.getText().toString();
		// A cleared remark field falls back to the friend name, so the request always carries a
		// remark when a friend name was passed.
		if (remark == null || "".equals(remark)) {
			remark = mFriendName;
		}
		// The verification text is sent as typed, even when empty.
		addrPresenter.validFriendOK(mFriendId, mFriendName, phoneNumber, validInfo, remark, headUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
		// Pairs with registerReceiver in onCreate, so each created screen unregisters exactly the
		// receiver it registered.
		unregisterReceiver(mFriendReceiver);
	}

	@Override
	public void addFriendRequestSucceed() {
		// Only the OK choice hides the keyboard and closes the screen; cancel leaves it open.
		DialogUtils.confirmNoTitle(mContext, "发送好友验证成功！",new DialogUtils.DialogListerer() {
			
			@Override
			public void ok(String... datas) {
				hideKeyBoard();
				finish();
			}
			
			@Override
			public void cancel() {
			}

		});
	}

	@Override
	public void addFriendRequestFailure(int errCode, String errMsg) {
		// Shows the message text only; the error code does not change the behavior.
		CustomerToast.show(errMsg);
	}

	private class FriendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取动作
			String action = intent.getAction();
			// Checks the action before closing, so any other intent delivered to this receiver is
			// ignored.
			if ("com.token.unvalid".equals(action)) {
				finish();
			}
		}

	}

}
