/*
 * Binds one letter group of friends to a grid of avatar cells and toggles each friend in or out of
 * the shared PartyAddAvt.selectedOnceList when tapped. The border colour is recomputed from that
 * list on each bind, while onItemClick recolours the tapped cell directly, so both paths must use
 * the same two colours. The cap on selected people comes from PartyAddAvt.getSelectedCount and
 * PartyAddAvt.FRIEND_COUNT.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.List;

/**
 * 发起聚会，一触好友gridview分组内子好友列表
 *
 */
public class JuHuiFromOnceItemAdapter extends BaseAdapter {

	private Context mContext;

	private List<OnceAFriendEntity> mFriendList;

	/**
	 * Border colour for an unselected friend; init sets it to rgb(255, 255, 255).
	 */
	private int mGrayColor;
	
	/**
	 * Border colour for a selected friend, rgb(59, 205, 47).
	 */
	private int mGreenColor;

	public JuHuiFromOnceItemAdapter(Context mContext, List<OnceAFriendEntity> mFriendList) {
		super();
		this.mContext = mContext;
		this.mFriendList = mFriendList;
		init();
	}

	private void init() {
	    mGrayColor = Color.rgb(255, 255, 255);
	    mGreenColor = Color.rgb(59, 205, 47);
	}

	@Override
	public int getCount() {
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

	/**
	 * Expects the tapped cell view from the grid, whose tag is the ViewHandle set in initView. A
	 * selected friend is removed with no limit check. An unselected friend is added only while the
	 * selected count is below FRIEND_COUNT; otherwise a toast shows and nothing changes.
	 */
	public void onItemClick(View container, int position) {
		ViewHandle viewHandle = (ViewHandle) container.getTag();
		final OnceAFriendEntity f = mFriendList.get(position);
		//是否已经被选中
		if (PartyAddAvt.selectedOnceList.contains(f)) {
			PartyAddAvt.selectedOnceList.remove(f);
			viewHandle.ivPhoto.setBorderColor(mGrayColor);
			//更新右上角提示
			PartyAddAvt.resetTopRightBtn();
			return;
		}
		//是否超过人数
		if (PartyAddAvt.getSelectedCount() < PartyAddAvt.FRIEND_COUNT) {
			PartyAddAvt.selectedOnceList.add(f);
			viewHandle.ivPhoto.setBorderColor(mGreenColor);
			//更新右上角提示
			PartyAddAvt.resetTopRightBtn();
		} else {
			Toast.makeText(mContext, "已达到人数上限！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = convertView;
		if (contentView == null) {
			contentView = initView();
		}
		initViewData(contentView, position);
		return contentView;
	}

	private View initView() {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_md_party_one_friend_item, null);
		ViewHandle viewHandle = new ViewHandle();
		viewHandle.ivPhoto = (CircleImageView) convertView.findViewById(R.id.iv_photo);
		viewHandle.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
		viewHandle.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		// Border width is set once per inflated cell, as 3 dp converted to pixels; only its colour
		// changes on bind or tap.
		viewHandle.ivPhoto.setBorderWidth(DensityUtil.dip2px(mContext, 3f));
		convertView.setTag(viewHandle);
		return convertView;
	}

	private void initViewData(View convertView, int position) {
		final OnceAFriendEntity f = mFriendList.get(position);
		ViewHandle viewHandle = (ViewHandle) convertView.getTag();
		XBitmapUtil.diaPlay(viewHandle.ivPhoto, f.getHeadUrl(), null);
		viewHandle.ivState.setBackgroundResource(OnceAFriendEntity.getStatusResourceId(f.getStatus()));
		viewHandle.tvName.setText(f.getDisPlayName());
		//是否已被选取
		if (PartyAddAvt.selectedOnceList.contains(f)) {
		   viewHandle.ivPhoto.setBorderColor(mGreenColor);
		} else {
		    viewHandle.ivPhoto.setBorderColor(mGrayColor);
		}

	}

	private class ViewHandle {
		public CircleImageView ivPhoto;
		public ImageView ivState;
		public TextView tvName;
	}

}
