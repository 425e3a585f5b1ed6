/*
 * Supplies the rows of a friend list. Row 0 is the signed-in user's own entry, and every later row
 * is a friend. getView inflates a row once and caches its child views in a ViewHandle tag.
 * initViewData then refills the row on each call: first the shared name, status and photo, then
 * either the self layout or the friend layout, then the mark button and photo click handling. The
 * entity list passed to the constructor is kept by reference and is only read here.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.person.avt.GuestMainAvt;
import com.brasavia.closer.module.person.avt.PersonMainAvt;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.List;

public class OnceAFriendAdapter extends BaseAdapter {

	private Context mContext;
	private List<OnceAFriendEntity> mFriendList;
	/**
	 * Mark count at or above which the fire icon shows. A count of 50 shows it, while 49 leaves it
	 * INVISIBLE so the row keeps its spacing.
	 */
	private final int FIRE_MARD_NUMBER = 50;
	private FragmentOnceAFriend mOnceaAFriend;

	public OnceAFriendAdapter(Context context, FragmentOnceAFriend onceaAFriend, List<OnceAFriendEntity> friendList) {
		super();
		this.mContext = context;
		this.mOnceaAFriend = onceaAFriend;
		this.mFriendList = friendList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list shows no rows.
		return mFriendList == null ? 0 : mFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendList == null ? null : mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated. Recycled rows already carry their ViewHandle tag and are
		// just refilled below.
		if (convertView == null) {
			convertView = initView();
		}

		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_md_main_once_a_friend_item, null);

		ViewHandle viewHandle = new ViewHandle();
		viewHandle.ivIamHere = (ImageView) convertView.findViewById(R.id.iv_i_am_here);
		viewHandle.ivPhoto = (CircleImageView) convertView.findViewById(R.id.iv_photo);
		viewHandle.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
		viewHandle.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		viewHandle.layoutFriend = (LinearLayout) convertView.findViewById(R.id.layout_friend);
		viewHandle.ivFireOfFriend = (ImageView) convertView.findViewById(R.id.iv_fire_of_friend);
		viewHandle.tvLocationCity = (TextView) convertView.findViewById(R.id.tv_location_city);
		viewHandle.rbMark = (RadioButton) convertView.findViewById(R.id.rb_mark);

		viewHandle.layoutMe = (RelativeLayout) convertView.findViewById(R.id.layout_me);
		viewHandle.ivFireOfMe = (ImageView) convertView.findViewById(R.id.iv_fire_of_me);
		viewHandle.tvMarkedNumber = (TextView) convertView.findViewById(R.id.tv_marked_number);

		// initViewData casts this tag back, so every row it fills must come from this method.
		convertView.setTag(viewHandle);

		return convertView;
	}

	private void initViewData(View convertView, int position) {
		final ViewHandle viewHandle = (ViewHandle) convertView.getTag();
		final OnceAFriendEntity entity = mFriendList.get(position);
		final int pos = position;
		initCommentMessage(viewHandle, entity);

		// Position 0 is treated as the user's own row. The photo click below makes the same split.
		if (pos == 0) {
			initMyMessage(viewHandle, entity);
		} else {
			initFriendMessage(viewHandle, entity);
		}

		// This reads the checked state that initFriendMessage has just set, so it must run after
		// that call. An unmarked friend leaves the button checked and clickable, and a marked one
		// leaves it unchecked and disabled.
		if (viewHandle.rbMark.isChecked()) {
			viewHandle.rbMark.setEnabled(true);
			viewHandle.rbMark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands the mark to the fragment and disables the button at once, so further
					// taps on this row do not call markFriend again.
					mOnceaAFriend.markFriend(entity.getFriendId());
					viewHandle.rbMark.setEnabled(false);
				}
			});

		} else {
			viewHandle.rbMark.setEnabled(false);
		}

		viewHandle.ivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the entity by the captured position when tapped. A friend row opens the
				// guest page with id, name and area. Row 0 opens the user's own page with no
				// extras.
				if (pos > 0) {
					Intent intent = new Intent(mContext, GuestMainAvt.class);
					OnceAFriendEntity entity = mFriendList.get(pos);
					intent.putExtra("friendId", entity.getFriendId());
					intent.putExtra("friendName", entity.getDisPlayName());
					intent.putExtra("areaName", entity.getAreaName());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, PersonMainAvt.class);
					mContext.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Every row resets its name, status icon and photo, so a recycled row does not keep the
	 * previous entity's values.
	 */
	private void initCommentMessage(ViewHandle viewHandle, OnceAFriendEntity entity) {

		// Names longer than seven characters are cut to the first six plus an ellipsis. An
		// eight-character name shows six characters and the ellipsis, and a seven-character name
		// is shown whole.
		if (entity.getDisPlayName().length() > 7) {
			viewHandle.tvName.setText(entity.getDisPlayName().subSequence(0, 6) + "\u2026");
		} else {
			viewHandle.tvName.setText(entity.getDisPlayName());
		}
		viewHandle.ivState.setBackgroundResource(OnceAFriendEntity.getStatusResourceId(entity.getStatus()));
		XBitmapUtil.diaPlay(viewHandle.ivPhoto, entity.getHeadUrl() + "?size=2", null);
	}

	/**
	 * 自己一样时初始化界面数据
	 * 
	 * @param viewHandle
	 * @param entity
	 */
	private void initMyMessage(ViewHandle viewHandle, OnceAFriendEntity entity) {

		viewHandle.layoutFriend.setVisibility(View.GONE);
		viewHandle.layoutMe.setVisibility(View.VISIBLE);
		viewHandle.ivIamHere.setVisibility(View.VISIBLE);

		// The border colour follows the signed-in account's gender from preferences, not the
		// entity. Any other gender value falls back to white.
		int gender = MSPreferenceManager.loadUserAccount().getGender();
		if (gender == Constants.FLAG_GENDER_FEMALE) {
			viewHandle.ivPhoto.setBorderColor(Color.rgb(255, 130, 170));
		} else if (gender == Constants.FLAG_GENDER_MALE) {
			viewHandle.ivPhoto.setBorderColor(Color.rgb(119, 194, 249));
		} else {
			viewHandle.ivPhoto.setBorderColor(mContext.getResources().getColor(R.color.white));
		}

		// The self layout shows the fire icon and the bare mark count. Friend rows show the count
		// inside the mark button instead.
		if (entity.getMarkNum() >= FIRE_MARD_NUMBER) {
			viewHandle.ivFireOfMe.setVisibility(View.VISIBLE);
		} else {
			viewHandle.ivFireOfMe.setVisibility(View.INVISIBLE);
		}
		viewHandle.tvMarkedNumber.setText(entity.getMarkNum() + "");
	}

	private void initFriendMessage(ViewHandle viewHandle, OnceAFriendEntity entity) {

		viewHandle.layoutFriend.setVisibility(View.VISIBLE);
		viewHandle.layoutMe.setVisibility(View.GONE);
		// Resets the border and hides the self marker, because this view may have been recycled
		// from row 0.
		viewHandle.ivPhoto.setBorderColor(mContext.getResources().getColor(R.color.white));
		viewHandle.ivIamHere.setVisibility(View.GONE);

		if (entity.getMarkNum() >= FIRE_MARD_NUMBER) {
			viewHandle.ivFireOfFriend.setVisibility(View.VISIBLE);
		} else {
			viewHandle.ivFireOfFriend.setVisibility(View.INVISIBLE);
		}
		// A null or empty area name shows a fixed placeholder text.
		if (entity.getAreaName() != null && !"".equals(entity.getAreaName())) {
			viewHandle.tvLocationCity.setText(entity.getAreaName());
		} else {
			viewHandle.tvLocationCity.setText("未知");
		}
		// Only these two mark values update the button. Both put the count in its label, so a
		// count of 12 appears as (12).
		if (entity.getMark() == BasicFriendEntity.UNMARK) { // 未码
			viewHandle.rbMark.setChecked(true);
			viewHandle.rbMark.setBackgroundResource(R.drawable.bg_mark);
			viewHandle.rbMark.setText("码客(" + entity.getMarkNum() + ")");
		} else if (entity.getMark() == BasicFriendEntity.MARKED) { // 已码
			viewHandle.rbMark.setChecked(false);
			viewHandle.rbMark.setBackgroundResource(R.drawable.bg_marked);
			viewHandle.rbMark.setText("已码客(" + entity.getMarkNum() + ")");
		}
	}

	/**
	 * Holds a row's child views so that refilling a recycled row needs no lookups. The friend
	 * group and the self group are switched by visibility for each position.
	 */
	public class ViewHandle {
		public ImageView ivIamHere;
		public CircleImageView ivPhoto;
		public ImageView ivState;
		public TextView tvName;

		// 好友布局
		public LinearLayout layoutFriend;
		public ImageView ivFireOfFriend;
		public TextView tvLocationCity;
		public RadioButton rbMark;

		// 自己布局
		public RelativeLayout layoutMe;
		public ImageView ivFireOfMe;
		public TextView tvMarkedNumber;
	}
}
