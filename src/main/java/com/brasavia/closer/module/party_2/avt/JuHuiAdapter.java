/*
 * Backs a list of friends to pick for a party, drawing each with a photo, status icon and name. It
 * tracks a selection that is shown as a green photo border, white when unselected. The selection
 * lives in mSelectedList, apart from the friend list. itemClicked toggles it and repaints the
 * tapped row at once, while getView repaints recycled rows from it. The selection can be preset
 * from, and read back as, a comma-separated id string.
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

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JuHuiAdapter extends BaseAdapter {

	private Context mContext;
	private List<OnceAFriendEntity> mFriendList;
	
	private int mGrayColor;
	private int mGreenColor;
	
	private List<OnceAFriendEntity> mSelectedList;
	
	public JuHuiAdapter(Context context, List<OnceAFriendEntity> friendList) {
		mContext = context;
		mFriendList = friendList;	
		
		init();
	}
	
	private void init() {
		mSelectedList = new ArrayList<OnceAFriendEntity>();		
		// The unselected border is white, rgb(255, 255, 255), despite the field name; the selected
		// border is green, rgb(59, 205, 47).
		mGrayColor = Color.rgb(255, 255, 255);
		mGreenColor = Color.rgb(59, 205, 47);
	}
	
	/**
	 * 初始化选择的聚会对象
	 * @param selectedIds
	 */
	public void initSelectedIds(String selectedIds) {
		// Null or empty input selects nothing; otherwise matching friends are added to the
		// existing selection rather than replacing it, so "12,34" adds the friends whose friendId
		// is 12 or 34, and unknown ids are ignored.
		if(selectedIds == null || "".equals(selectedIds))
			return;
		List<String> selectedIdList = new ArrayList<String>();
		for(String selectedId : selectedIds.split(",")) {
			selectedIdList.add(selectedId);
		}
		
		for(OnceAFriendEntity entity : mFriendList) {
			if(selectedIdList.contains(entity.getFriendId() + "")) {
				mSelectedList.add(entity);
			}
		}
	
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mFriendList == null) ? 0 : mFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mFriendList == null) ? null : mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void itemClicked(View view, int position) {
		// view must be a row built by getView, since its tag holds the ViewHandle; the border is
		// changed directly, without notifyDataSetChanged.
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		OnceAFriendEntity entity = mFriendList.get(position);
		if(mSelectedList.contains(entity)) {
			mSelectedList.remove(entity);
			viewHandle.ivPhoto.setBorderColor(mGrayColor);
		} else {
			mSelectedList.add(entity);
			viewHandle.ivPhoto.setBorderColor(mGreenColor);
		}
		
	}
	
	public void removeSelected(OnceAFriendEntity entity) {
		// Like removeAllSelected and clearAllSelected, this does not notify the adapter, so the
		// borders change on the next redraw.
		mSelectedList.remove(entity);
		
	}
	
	public void removeAllSelected() {
		mSelectedList.clear();
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given; data and border are rebound every
		// time because a recycled row may have shown another friend.
		if(convertView == null) {
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}
	
	private View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_party_one_friend_item, null);
		ViewHandle viewHandle = new ViewHandle();
		viewHandle.ivPhoto = (CircleImageView) view.findViewById(R.id.iv_photo);
		viewHandle.ivState = (ImageView) view.findViewById(R.id.iv_state);
		viewHandle.tvName = (TextView) view.findViewById(R.id.tv_name);
		viewHandle.ivPhoto.setBorderWidth(DensityUtil.dip2px(mContext, 3));
		view.setTag(viewHandle);
		return view;
	}
	
	private void initViewData(View view, int position) {
		OnceAFriendEntity entity = mFriendList.get(position);
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		XBitmapUtil.diaPlay(viewHandle.ivPhoto, entity.getHeadUrl(), null);
		viewHandle.ivState.setBackgroundResource(OnceAFriendEntity.getStatusResourceId(entity.getStatus()));
		viewHandle.tvName.setText(entity.getDisPlayName());
		
		// Selection is tested with contains, so it relies on OnceAFriendEntity equality.
		if(mSelectedList.contains(entity)) {
			viewHandle.ivPhoto.setBorderColor(mGreenColor);
		} else {
			viewHandle.ivPhoto.setBorderColor(mGrayColor);
		}
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter the adapter's selection.
	 */
	public List<OnceAFriendEntity> getSelectedList() {
		return mSelectedList;
	}
	
	public void clearAllSelected() {
		mSelectedList.clear();
	}
	
	public int getSelectedCount() {
		return mSelectedList.size();
	}
	
	public String getSelectedIds() {		
		StringBuilder builder = new StringBuilder();
		for(OnceAFriendEntity entity : mSelectedList) {
			builder.append(entity.getFriendId()).append(",");
		}	
		// Drops the trailing comma: friends 12 and 34 build "12,34,", which is returned as
		// "12,34"; no selection gives an empty string.
		return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1); 
	}

	private class ViewHandle {
		public CircleImageView ivPhoto;
		public ImageView ivState;
		public TextView tvName;
	}
	
}
