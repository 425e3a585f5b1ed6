/*
 * Adapter for the friend search results. Each row shows a friend's name and avatar, and a tap
 * opens GuestMainAvt for that friend. It reads whatever list it was built with, so the owning
 * screen changes that list and then notifies the adapter.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class MyFriendSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendEntity> mFriendList;

	public MyFriendSearchAdapter(Context context, List<FriendEntity> friendList) {
		mContext = context;
		mFriendList = friendList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so a null list shows no rows instead of failing.
		return mFriendList == null ? 0 : mFriendList.size();
	}

	@Override
	public FriendEntity getItem(int position) {
		return mFriendList == null ? null : mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The friend id is sent as a long extra. It must therefore be a decimal number string, or
	 * Long.parseLong throws NumberFormatException.
	 */
	public void onItemClick(View convertView, int position) {

		final String friendId = getItem(position).getFriendId();
		Intent intent = new Intent(mContext, GuestMainAvt.class);
		intent.putExtra("friendId", Long.parseLong(friendId));
		intent.putExtra("friendName", getItem(position)
				.getFriendName());
		mContext.startActivity(intent);

	}

	/**
	 * A recycled row is reused as it is, and only its data is rebound. The ViewHolder stored in
	 * the tag spares a findViewById call for each bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.v2_md_person_my_friend_search_item, null);
		viewHolder.headurl = (ImageView) view
				.findViewById(R.id.iv_party_headurl);
		viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);
		view.setTag(viewHolder);
		return view;
	}

	private void initViewData(View view, int position) {

		FriendEntity item = getItem(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.name.setText(item.getFriendName());
		XBitmapUtil.diaPlay(viewHolder.headurl, item.getImageHeadUrl(), null);
	}

	private class ViewHolder {
		ImageView headurl;
		TextView name;
	}

}
