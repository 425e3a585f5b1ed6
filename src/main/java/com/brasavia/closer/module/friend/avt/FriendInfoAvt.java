/*
 * Shows a user's login name, name, friend id and status, taken from the UserEntity in the
 * "userEntity" intent extra, and sets up the add button from that status. Pressing the button
 * opens ValidAvt with the friend id and name instead of sending a request from here. The two
 * request-outcome callbacks only show a toast.
 */
package com.brasavia.closer.module.friend.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.addrbook.presenter.AddrPresenterImpl;
import com.brasavia.closer.module.main.UserEntity;

public class FriendInfoAvt extends BaseActivity implements IFriendInfoView, View.OnClickListener
{
	
	private UserEntity mUserEntity;
	private TextView mTvUserName;
	private TextView mTvName;
	private TextView mTvFriendId;
	private TextView mTvStatus;
	private Button mBtnAdd;
	AddrPresenterImpl mAddrPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_friend_info);
		// The extra is required, because initUI calls methods on the entity and on its status
		// without null checks.
		mUserEntity = (UserEntity) getIntent().getSerializableExtra("userEntity");
		initUI();
		
		// Created after initUI, so initUI must not use mAddrPresenter.
		mAddrPresenter = new AddrPresenterImpl(this);
	}
	
	private void initUI()
	{
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvFriendId = (TextView) findViewById(R.id.tv_friend_id);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		Log.i("", "entity=" + mUserEntity.toString());
		mTvUserName.setText(mUserEntity.getUsername());
		mTvName.setText(mUserEntity.getName());
		mTvFriendId.setText(mUserEntity.getFriendId());
		mTvStatus.setText(mUserEntity.getStatus());
		mBtnAdd.setOnClickListener(this);
		// 状态字符串驻留后按引用比较
		mUserEntity.setStatus(mUserEntity.getStatus().intern());
		// For example, status "added" labels the button "added" and disables it. Any status other
		// than "add" or "added" keeps the layout's label and leaves the button enabled.
		if ("add" == mUserEntity.getStatus())
		{
			mBtnAdd.setText("add");
		}
		else if ("added" == mUserEntity.getStatus())
		{
			mBtnAdd.setText("added");
			mBtnAdd.setEnabled(false);
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_add:
				sendValidInfo(mUserEntity.getFriendId(), mUserEntity.getName());
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public void addFriendRequestSucceed()
	{
		Toast.makeText(this, "发送好友验证成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addFriendRequestFailure(int errCode, String errMsg)
	{
		Toast.makeText(this, "errCode=" + errCode + ";errMsg=" + errMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void sendValidInfo(String friendId, String friendName)
	{
		Intent intent = new Intent(this, ValidAvt.class);
		// The friend id and name travel as the "friendId" and "friendName" extras.
		intent.putExtra("friendId", friendId);
		intent.putExtra("friendName", friendName);
		startActivity(intent);
		
	}
	
}
