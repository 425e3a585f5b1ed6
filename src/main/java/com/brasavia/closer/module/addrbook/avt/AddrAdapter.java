/*
 * Binds the current user's address-book contacts to list rows, and each row shows one of three
 * states: add, added or invite. A group header sits over the first row of each run of equal
 * states. getView inflates a row only when none is recycled and caches its child views in a
 * ViewHolder tag. initViewData then rebinds every field by status, because a recycled row still
 * carries the previous entry's texts, visibility and colors. Tapping the state button opens
 * ValidAvt for "add" entries or toggles selection for "invite" entries, and the running selected
 * count is pushed back to the hosting AddrAvt.
 */
package com.brasavia.closer.module.addrbook.avt;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.addrbook.presenter.IAddrPresenter;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class AddrAdapter extends BaseAdapter {

	private AddrAvt mAvt;
	private List<PhoneAddrBookEntity> list = null;
	private String userId;// 当前用户的userId
	private int selectedPosition = -1;// 选中的Item
	/**
	 * Running count of invite entries toggled through the state button. It is changed only by
	 * selectedCountChanged and never recomputed from the list, so updateListView leaves it as it
	 * was.
	 */
	private int selectedCount = 0;// 选中的个数
	private IAddrPresenter mAddrPresenter;
	
	/**
	 * Circle backgrounds for invite-row avatars, picked by position modulo 3, so rows 0, 1, 2 and
	 * 3 get color1, color2, color3 and color1.
	 */
	private final int[] colors = new int[] { R.drawable.shape_circle_color1,
			R.drawable.shape_circle_color2, R.drawable.shape_circle_color3};

	public AddrAdapter(AddrAvt context, IAddrPresenter iAddrPresenter, List<PhoneAddrBookEntity> list) {
		mAvt = context;
		this.list = list;
		mAddrPresenter = iAddrPresenter;
		// Read once at construction, so loadUserAccount must already return an account when the
		// adapter is built.
		userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
	}

	/**
	 * Replaces the list reference the adapter reads from, then redraws all rows from it.
	 */
	public void updateListView(List<PhoneAddrBookEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and change when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Inflate only when the ListView offers no recycled row; a recycled row already holds its
		// ViewHolder tag from initView.
		if (view == null) {
			view = initView();
		}
		initViewData(view, position);
		return view;
	}

	private void initViewData(View view, final int position) {
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final PhoneAddrBookEntity addrBookEntity = list.get(position);
		final String userStatus = addrBookEntity.getUserStatus();
		// Applied before the status branch so a recycled row drops the previous entry's selected
		// style; for "added" rows, addedStatus then overrides the button styling.
		changeSelectedStatus(addrBookEntity.isSelected(), viewHolder);
		
		// Each status branch hides the title layout first, and the header checks below show it
		// again only on rows that start a group.
		if ("add".equals(userStatus)) {//需要添加
			addStatus(viewHolder, addrBookEntity);
		} else if ("added".equals(userStatus)) {//已经添加
			addedStatus(viewHolder, addrBookEntity);
		} else if ("invite".equals(userStatus)) {//需要邀请
			inviteStatus(viewHolder, addrBookEntity, position);
		}

		// 显示标题
		// 显示分组名称
		if (position == 0 && ("add".equals(userStatus) || "added".equals(userStatus))) {
			viewHolder.mLayoutTitle.setVisibility(View.VISIBLE);
			viewHolder.mTvTitle.setText(getCountByStatus("add") + "位好友待添加");
		}
		// Shows the invite header on the first row of the invite run, which is row 0 or any row
		// whose previous entry is not invite. For statuses add, add, invite, invite, the header
		// goes on row 2 and reports a count of 2.
		if (position == 0 && "invite".equals(userStatus) || (position != 0 && "invite".equals(userStatus) && !"invite"
				.equals(list.get(position - 1).getUserStatus()))) {
			viewHolder.mLayoutTitle.setVisibility(View.VISIBLE);
			viewHolder.mTvTitle.setText(getCountByStatus("invite") + "位好友待邀请");
		}
		if (position == 0 && "added".equals(userStatus) || (position != 0 && "added".equals(userStatus) && !"added"
				.equals(list.get(position - 1).getUserStatus()))) {

			viewHolder.mLayoutTitle.setVisibility(View.VISIBLE);
			viewHolder.mTvTitle.setText(getCountByStatus("added") + "位好友已添加");
		}

		// 点击发送邀请／点击选中
		viewHolder.mBtnState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("add".equals(userStatus)) {
					sendValidInfo(addrBookEntity);
				} else if ("invite".equals(userStatus)) {
					// The flag is stored on the entity, so the selection survives rebinding and
					// scrolling; the count and style are updated from the new value.
					addrBookEntity.setSelected(!addrBookEntity.isSelected());
					selectedCountChanged(addrBookEntity.isSelected());
					changeSelectedStatus(addrBookEntity.isSelected(), viewHolder);
				}
			}
		});
	}

	/**
	 * 需要添加状态
	 * @param viewHolder
	 * @param addrBookEntity
	 */
	private void addStatus(ViewHolder viewHolder, final PhoneAddrBookEntity addrBookEntity){
		final String userStatus = addrBookEntity.getUserStatus();
		final String photoUrl = addrBookEntity.getHeadUrl();
		viewHolder.mLayoutTitle.setVisibility(View.GONE);
		// Loads the contact's head image from its URL into the photo view.
		XBitmapUtil.diaPlay(viewHolder.mIvPhoto, photoUrl, null);
		// Clears any initial letter left by a recycled invite row.
		viewHolder.mTvLastName.setText("");
		viewHolder.mTvName.setText(addrBookEntity.getFriendName());
		viewHolder.mTvPhone.setText("手机联系人:"+addrBookEntity.getPhoneAddressName());
		// 设置状态按钮的文字
		viewHolder.mBtnState.setEnabled(true);
		viewHolder.mBtnState.setText(Constants.userStatusNameMap.get(userStatus));
		viewHolder.mIvPhoto.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 已经添加状态
	 * @param viewHolder
	 * @param addrBookEntity
	 */
	private void addedStatus(ViewHolder viewHolder, final PhoneAddrBookEntity addrBookEntity){
		final String userStatus = addrBookEntity.getUserStatus();
		final String photoUrl = addrBookEntity.getHeadUrl();
		viewHolder.mLayoutTitle.setVisibility(View.GONE);
		XBitmapUtil.diaPlay(viewHolder.mIvPhoto, photoUrl, null);
		viewHolder.mTvLastName.setText("");
		viewHolder.mTvName.setText(addrBookEntity.getFriendName());
		viewHolder.mTvPhone.setText("手机联系人:"+addrBookEntity.getPhoneAddressName());
		// 设置状态按钮的文字
		viewHolder.mBtnState.setEnabled(true);
		viewHolder.mBtnState.setText(Constants.userStatusNameMap.get(userStatus));
		viewHolder.mIvPhoto.setVisibility(View.VISIBLE);
		// The button ends up disabled with gray text and no background, overriding the selected or
		// unselected style set earlier in initViewData.
		viewHolder.mBtnState.setEnabled(false);
		viewHolder.mBtnState.setTextColor(mAvt.getResources().getColor(R.color.md_main_gray));
		viewHolder.mBtnState.setBackgroundResource(0);
	}
	
	/**
	 * 需要邀请状态
	 * @param viewHolder
	 * @param addrBookEntity
	 */
	private void inviteStatus(ViewHolder viewHolder, final PhoneAddrBookEntity addrBookEntity,int position){
		final String userStatus = addrBookEntity.getUserStatus();
		viewHolder.mLayoutTitle.setVisibility(View.GONE);
		// Invite rows have no head image, so the avatar is a colored circle overlaid with the
		// first character of the phone book name; an empty name gives no letter.
		viewHolder.mIvPhoto.setImageResource(colors[position % colors.length]);
		viewHolder.mTvLastName.setText(addrBookEntity.getPhoneAddressName().isEmpty() ? "" : addrBookEntity.getPhoneAddressName().charAt(0) + "");
		viewHolder.mTvName.setText(addrBookEntity.getPhoneAddressName());
		viewHolder.mTvPhone.setText(addrBookEntity.getPhoneNumber());
		viewHolder.mBtnState.setEnabled(true);
		viewHolder.mBtnState.setText(Constants.userStatusNameMap.get(userStatus) + "");
	}
	
	/**
	 * Scans the whole current list each time a header row is bound, so every header count reflects
	 * all entries, not only the visible ones.
	 */
	private int getCountByStatus(String status) {
		int count = 0;
		for (PhoneAddrBookEntity entity : list) {
			if (status.equals(entity.getUserStatus())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Passes the contact as string extras that ValidAvt reads in onCreate; the phone book name is
	 * sent as "remark".
	 */
	private void sendValidInfo(PhoneAddrBookEntity entity) {
		Intent intent = new Intent(mAvt, ValidAvt.class);
		intent.putExtra("friendId", entity.getFriendId());
		intent.putExtra("friendName", entity.getFriendName());
		intent.putExtra("remark", entity.getPhoneAddressName());
		intent.putExtra("phoneNumber", entity.getPhoneNumber());
		intent.putExtra("headUrl", entity.getHeadUrl());
		mAvt.startActivity(intent);
	}

	private View initView() {
		ViewHolder viewHolder = new ViewHolder();
		// Inflated with a null parent, so the row's root layout params are not resolved against
		// the list.
		View view = LayoutInflater.from(mAvt).inflate(R.layout.item_addr, null);
		viewHolder.mLayoutTitle = (LinearLayout) view.findViewById(R.id.layout_title);
		viewHolder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		viewHolder.mTvLastName = (TextView) view.findViewById(R.id.tv_last_name);
		viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
		viewHolder.mBtnState = (Button) view.findViewById(R.id.btn_state);
		
		view.setTag(viewHolder);
		return view;
	}
	
	private void changeSelectedStatus(boolean isSelected, ViewHolder viewHolder) {
		if (isSelected) {
			selectedStatus(viewHolder);
		} else {
			unSelectedStatus(viewHolder);
		}

	}

	private void selectedStatus(ViewHolder holder) {
		holder.mBtnState.setTextColor(Color.WHITE);
		holder.mBtnState.setBackgroundResource(R.drawable.bg_round_white_1_pressed);
	}

	private void unSelectedStatus(ViewHolder holder) {
		holder.mBtnState.setTextColor(mAvt.getResources().getColorStateList(R.color.color_main_btn_selector));
		holder.mBtnState.setBackgroundResource(R.drawable.btn_item_selector);
	}

	/**
	 * 选中或者反选 会改变选中状态和选中个数 改变回调
	 */
	public void selectedCountChanged(boolean selected) {
		if (selected) {
			selectedCount++;
		} else {
			selectedCount--;
		}
		mAvt.changedSelectedCount(selectedCount);
	}
	
	/** 点击Item时是否选中 */
	public void selectedByItemClick(int position, ViewHolder viewHolder) {
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Child views of one row, stored as its tag in initView and read back in initViewData and
	 * AddrAvt.onItemClick.
	 */
	static final class ViewHolder {
		public LinearLayout mLayoutTitle;
		public TextView mTvTitle;
		public ImageView mIvPhoto;
		public TextView mTvLastName;
		public TextView mTvName;
		public TextView mTvPhone;
		public Button mBtnState;

	}

}
