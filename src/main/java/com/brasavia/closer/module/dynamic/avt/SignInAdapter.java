/*
 * Lists place maps with "name" and "address" keys and highlights one selected row. getView reuses
 * a recycled view or inflates one whose child views are cached in a ViewHandle tag. initViewData
 * then fills the texts and paints the row in the selected or unselected color according to
 * mSelectedIndex. The list is held by reference, so the caller's additions show after
 * notifyDataSetChanged, and setmSelectedIndex triggers that redraw itself.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;

import java.util.List;
import java.util.Map;

public class SignInAdapter extends BaseAdapter {

	private Context mContext;

	private List<Map<String, String>> mLocations;

	/**
	 * Overwritten with the row being drawn on each bind. It holds no state between calls.
	 */
	private Map<String, String> mLocationItem;

	/**
	 * Both colors are resolved once, in the constructor, from resources.
	 */
	private int mSelectedColor;
	private int mUnSelectedColor;

	/** 是否居中 */
	private boolean isInCenter;
	
	/** 标示选中的位置。-1 表示全部没选中 */
	private int mSelectedIndex = -1;

	public SignInAdapter(Context context, List<Map<String, String>> locations) {
		mContext = context;
		mLocations = locations;
		mSelectedColor = mContext.getResources().getColor(
				R.color.md_dynamic_address_selected);
		mUnSelectedColor = mContext.getResources().getColor(
				R.color.white);
	}

	@Override
	public int getCount() {
		return mLocations == null ? 0 : mLocations.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocations == null ? null : mLocations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = initView();
		}

		initViewData(convertView, position);

		return convertView;
	}

	/**
	 * 将数据映射到界面
	 * 
	 * @param view
	 * @param position
	 */
	private void initViewData(View view, int position) {
		// position is a data index here. SearchLocationAvt passes list position minus one into
		// setmSelectedIndex, so the two agree.
		mLocationItem = mLocations.get(position);
		ViewHandle viewHandle = (ViewHandle) view.getTag();

		viewHandle.mTvName.setText(mLocationItem.get("name"));
		viewHandle.mTvAddress.setText(mLocationItem.get("address"));
		
		// Both branches set the background and the marker, so a recycled view never keeps the
		// highlight of the row it showed before.
		if (position == mSelectedIndex) {
			viewHandle.mLayoutMain.setBackgroundColor(mSelectedColor);
			viewHandle.mIvSelected.setVisibility(View.VISIBLE);
		} else {
			viewHandle.mLayoutMain.setBackgroundColor(mUnSelectedColor);
			viewHandle.mIvSelected.setVisibility(View.GONE);
		}
		
		// Data row 0 hides its address only when it has none. In launch mode it is the entry
		// whose address is null.
		if (position == 0 && mLocationItem.get("address") == null) {
			viewHandle.mTvAddress.setVisibility(View.GONE);
		} else {
			viewHandle.mTvAddress.setVisibility(View.VISIBLE);
		}
	}

	/** 视图控件句柄，这样每次都不用去重复 findviewById()。 */
	private class ViewHandle {
		/** 名称。 */
		public TextView mTvName;
		/** 地址。 */
		public TextView mTvAddress;
		/** 选中图标。 */
		public ImageView mIvSelected;
		/** 主布局。 */
		public RelativeLayout mLayoutMain;
	}

	/**
	 * 初始化视图
	 * 
	 * @return 己初始化的视图
	 */
	private View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.md_dynamic_sign_in_item, null);
		ViewHandle viewHandle = new ViewHandle();

		viewHandle.mTvName = (TextView) view.findViewById(R.id.tv_name);
		viewHandle.mTvAddress = (TextView) view.findViewById(R.id.tv_address);
		viewHandle.mLayoutMain = (RelativeLayout) view.findViewById(R.id.layout_main);
		viewHandle.mIvSelected = (ImageView) view.findViewById(R.id.iv_selected);
		
		// isInCenter is read only when a view is inflated. Calling setInCenter after rows exist
		// leaves views already created, including recycled ones, with their old gravity.
		if (isInCenter) {
			viewHandle.mTvName.setGravity(Gravity.CENTER);
			viewHandle.mTvAddress.setGravity(Gravity.CENTER);
		}

		view.setTag(viewHandle);

		return view;
	}

	/**
	 * @return the isInCenter
	 */
	public boolean isInCenter() {
		return isInCenter;
	}

	/**
	 * @param isInCenter
	 *            the isInCenter to set
	 */
	public void setInCenter(boolean isInCenter) {
		this.isInCenter = isInCenter;
	}

	public int getmSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * Takes a data index. -1 clears the selection, and an index past the end of the list matches
	 * no row, so nothing is highlighted.
	 */
	public void setmSelectedIndex(int mSelectedIndex) {
		this.mSelectedIndex = mSelectedIndex;
		
		// 当设置选中的索引时，需要重绘
		notifyDataSetChanged();
	}
}
