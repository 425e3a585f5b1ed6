/*
 * Shows a list of photo maps in grid cells, each map carrying a "photoUrl" and an "isSelected"
 * flag. getView inflates a cell only when no recycled view is offered, caching its two image views
 * in a ViewHandle set as the view's tag. It then binds the row's data onto that view. The adapter
 * keeps SelectPhotosAvt's list by reference, so changes there show after notifyDataSetChanged.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasavia.closer.R;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;
import java.util.Map;

/**
 * @Description 选择图片适配器
 */
public class SelectPhotoAdapter extends BaseAdapter {

	private Context mContext;

	private List<Map<String, String>> mPhotosUrl;

	private BitmapCache mBitmapCache;
	
	public SelectPhotoAdapter(Context context, List<Map<String, String>> photosUrl) {
		this.mContext = context;
		this.mPhotosUrl = photosUrl;
		mBitmapCache = new BitmapCache(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return mPhotosUrl == null ? 0 : mPhotosUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotosUrl == null ? null : mPhotosUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Only cells inflated here get a ViewHandle tag, and recycled cells come from earlier
			// calls, so initViewData can rely on the tag being present.
			convertView = initView();
		}

		initViewData(convertView, position);

		return convertView;
	}

	/** 视图句柄。为了复用视图，不用每次都findViewById()。 */
	private class ViewHandle {
		/** 显示的照片。 */
		public ImageView mIvPhoto;

		/** 是否选择了照片。 */
		public ImageView mIvSelected;
	}

	/**
	 * 初始化视图
	 * 
	 * @return 己初始化的视图
	 */
	private View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.md_dynamic_select_photo_item, null);
		ViewHandle viewHandle = new ViewHandle();
		
		viewHandle.mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		viewHandle.mIvSelected = (ImageView) view.findViewById(R.id.iv_selected);

		view.setTag(viewHandle);

		return view;
	}

	/**
	 * 将数据映射到界面
	 * 
	 * @param view 要作映射的视图
	 * @param position 实际数据对应的下标
	 */
	private void initViewData(View view, int position) {
		Map<String, String> map = mPhotosUrl.get(position);
		ViewHandle viewHandle = (ViewHandle) view.getTag();

		String photoUrl = map.get("photoUrl");
		// Every map must hold an "isSelected" value. A missing key makes intern() throw a
		// NullPointerException.
		String isSelected = map.get("isSelected").intern();

		if (photoUrl != null && !"".equals(photoUrl)) {
		}
		
		// The marker is hidden on rows whose "isSelected" flag is "0", the value every row starts with.
		viewHandle.mIvSelected.setVisibility("0".equals(isSelected) ? View.GONE : View.VISIBLE);
	}

}
