/*
 * Binds address-book entries to rows with a photo, a name, a phone line and one state button whose
 * look and action follow the entry's user status. getView reuses recycled rows built by initView
 * and always rebinds through initViewData. initViewData first resets the button to an enabled
 * default, then applies the add, added or invite branch. In add state a tap opens ValidAvt with
 * the friend's details, in invite state it opens an SMS composer with a preset message, and added
 * disables the button.
 */
package com.brasavia.closer.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.Constants;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

public class AddNewFriendsAdapter extends BaseAdapter {

	public AddNewFriendsAdapter(Context mContext,
			List<PhoneAddrBookEntity> mAddrBookList, BitmapCache mBitmapCache) {
		this.mContext = mContext;
		this.mAddrBookList = mAddrBookList;
		this.mBitmapCache = mBitmapCache;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are never asked for a position.
		return mAddrBookList == null ? 0 : mAddrBookList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddrBookList == null ? null : mAddrBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if ( view == null ) {
			view = initView();
		}

		initViewData(view, position);
		return view;
	}

	private void initViewData(View view, int position) {
		ViewHolder viewHandle = (ViewHolder) view.getTag();
		final PhoneAddrBookEntity entity = mAddrBookList.get(position);
		// intern() returns the pooled copy of the text, so the == comparisons against string
		// literals below match equal statuses. Any other status keeps the defaults set next, and a
		// tap on its button does nothing.
		final String userStatus = entity.getUserStatus().intern();
		mBitmapCache.loadBitmaps(viewHandle.mIvPhoto, entity.getHeadUrl());
		viewHandle.mTvMessage.setText(entity.getPhoneNumber());
		// Reset before the branches, because add and added may hide the phone line and added
		// disables and greys the button; a recycled row would otherwise keep that state.
		viewHandle.mTvMessage.setVisibility(View.VISIBLE);
		// 配置按钮和名字显示
		viewHandle.mBtnState.setText(Constants.userStatusNameMap.get(userStatus));
		viewHandle.mBtnState.setBackgroundResource(R.drawable.btn_item_selector);
		viewHandle.mBtnState.setTextColor(mContext.getResources().getColorStateList(R.color.color_main_btn_selector));
		viewHandle.mBtnState.setEnabled(true);
		if ( "add" == userStatus ) {// 加好友
			addStatus(viewHandle, entity);
		} else if ( "added" == userStatus ) {// 已经是好友
			addedStatus(viewHandle, entity);
		} else if ( "invite" == userStatus ) {// 邀请
			inviteStatus(viewHandle, entity);
		}
		viewHandle.mBtnState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( "add" == userStatus ) {// 加好友
					Log.i("", "searchResult:" + entity.toString());
					Intent intent = new Intent(mContext, ValidAvt.class);
					intent.putExtra("headUrl", entity.getHeadUrl());
					intent.putExtra("friendId", entity.getFriendId());
					intent.putExtra("friendName", entity.getFriendName());
					intent.putExtra("remark", entity.getPhoneAddressName());
					mContext.startActivity(intent);
				} else if ( "invite" == userStatus ) {// 邀请
					String content = mContext
							.getString(R.string.str_main_init_phone_message);
					sendMessageTo(entity.getPhoneNumber(), content);
				}
			}
		});
	}

	/**
	 * 加好友
	 */
	private void addStatus(ViewHolder viewHandle, final PhoneAddrBookEntity entity) {
		viewHandle.mIvPhoto.setVisibility(View.VISIBLE);
		String remark = entity.getPhoneAddressName();
		// With no address-book name, only the friend name shows and the phone line is hidden.
		// Otherwise the row shows the friend name, then the contacts label and address-book name
		// in parentheses.
		if ( remark == null ) {
			viewHandle.mTvName.setText(entity.getFriendName());
			viewHandle.mTvMessage.setVisibility(View.GONE);
		} else {
			viewHandle.mTvName.setText(entity.getFriendName() + "(" + mContext.getString(R.string.str_main_phone_contacts) + entity.getPhoneAddressName() + ")");
		}
	}

	/**
	 * 已经是好友
	 */
	private void addedStatus(ViewHolder viewHandle, final PhoneAddrBookEntity entity) {
		viewHandle.mIvPhoto.setVisibility(View.VISIBLE);
		String remark = entity.getPhoneAddressName();
		if ( remark == null ) {
			viewHandle.mTvName.setText(entity.getFriendName());
			viewHandle.mTvMessage.setVisibility(View.GONE);
		} else {
			viewHandle.mTvName.setText(entity.getFriendName() + "(" + mContext.getString(R.string.str_main_phone_contacts) + entity.getPhoneAddressName() + ")");
		}
		// Resource 0 clears the background drawable, and disabling the button makes an existing
		// friend's row inert.
		viewHandle.mBtnState.setBackgroundResource(0);
		viewHandle.mBtnState.setTextColor(mContext.getResources().getColor(R.color.md_main_gray));
		viewHandle.mBtnState.setEnabled(false);
	}

	/**
	 * 邀请好友
	 */
	private void inviteStatus(ViewHolder viewHandle, final PhoneAddrBookEntity entity) {
		// Invite rows hide the photo and show the contacts label followed by the address-book
		// name.
		viewHandle.mIvPhoto.setVisibility(View.GONE);
		viewHandle.mTvName
				.setText(mContext.getString(R.string.str_main_phone_contacts)
						+ entity.getPhoneAddressName());
	}

	private void sendMessageTo(String phones, String content) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with an smsto: URI targets a messaging app for that number, and the
		// sms_body extra prefills the text.
		intent.setData(Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body", content);
		mContext.startActivity(intent);
	}

	private View initView() {
		View view = null;
		// The ViewHolder is stored as the tag, so initViewData reaches the child views without
		// looking them up again.
		view = LayoutInflater.from(mContext).inflate(R.layout.md_main_friend_item, null);
		ViewHolder viewHandle = new ViewHolder();
		viewHandle.mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		viewHandle.mTvName = (TextView) view.findViewById(R.id.tv_name);
		viewHandle.mTvMessage = (TextView) view.findViewById(R.id.tv_message);
		viewHandle.mBtnState = (Button) view.findViewById(R.id.btn_state);
		view.setTag(viewHandle);
		return view;
	}

	private class ViewHolder {
		public ImageView mIvPhoto;
		public TextView mTvName;
		public TextView mTvMessage;
		public Button mBtnState;
	}

	private Context mContext;
	private List<PhoneAddrBookEntity> mAddrBookList;
	private BitmapCache mBitmapCache;

}
