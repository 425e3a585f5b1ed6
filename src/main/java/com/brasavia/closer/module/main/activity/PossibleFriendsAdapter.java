/*
 * Binds the possible-friends list. Each row shows a user's photo, name and mutual friend count,
 * and its button opens ValidAvt to send a friend request. getView inflates a row only when no
 * recycled view is given, caches its widgets in a ViewHolder tag, and rebinds every row through
 * initViewData. Photos load through the BitmapCache the caller passes in.
 */
package com.brasavia.closer.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.main.UserEntity;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

/**
 * 可能认识的人数据适配器
 *
 */
public class PossibleFriendsAdapter extends BaseAdapter
{

	private Context mContext;

	private List<UserEntity> mUserList;

	private BitmapCache mBitmapCache;

	public PossibleFriendsAdapter(Context context, List<UserEntity> userList, BitmapCache bitmapCache)
	{
		mContext = context;
		mUserList = userList;
		mBitmapCache = bitmapCache;
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty.
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mUserList == null ? null : mUserList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
		{
			view = initView();
		}
		initViewData(view, position);
		return view;
	}

	private void initViewData(View view, int position)
	{
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		final UserEntity entity = mUserList.get(position);
		// Photo loading for the row's head URL is handed to the shared cache.
		mBitmapCache.loadBitmaps(viewHolder.mIvPhoto, entity.getHeadUrl());
		viewHolder.mTvName.setText(entity.getName());
		// For example, a count of 3 shows 有3位共同好友.
		viewHolder.mTvMessage.setText("有" + entity.getCount() + "位共同好友");
		// A new listener replaces the old one on each bind, so a recycled row's button sends the
		// request for the entity it now shows, not the one it first held.
		viewHolder.mBtnState.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 发出添加好友的请求
				Intent intent = new Intent(mContext,ValidAvt.class);
				intent.putExtra("friendId", entity.getFriendId());
				intent.putExtra("friendName", entity.getName());
				mContext.startActivity(intent);
			}
		});
	}
	
	private View initView()
	{
		// Uses the same row layout as NewFriendsAdapter; the button keeps whatever text that
		// layout defines, since nothing here sets it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.md_main_friend_item, null);
		ViewHolder viewHandle = new ViewHolder();
		viewHandle.mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		viewHandle.mTvName = (TextView) view.findViewById(R.id.tv_name);
		viewHandle.mTvMessage = (TextView) view.findViewById(R.id.tv_message);
		viewHandle.mBtnState = (Button) view.findViewById(R.id.btn_state);
		view.setTag(viewHandle);
		return view;
	}

	private class ViewHolder
	{
		public ImageView mIvPhoto;// 头像
		public TextView mTvName;// 好友名
		public TextView mTvMessage;// 其他信息
		public Button mBtnState;// 添加按钮
	}
}
