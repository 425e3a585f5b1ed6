/*
 * List adapter over OnceAFriendEntity items that inflates item_index_aparty rows and shows only
 * each friend's head image, loaded through XBitmapUtil.diaPlay. A null list shows as zero rows.
 * Each inflated row keeps a ViewHolder in its tag so that recycled rows skip the findViewById
 * lookup.
 */
package com.brasavia.closer.module.index.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.List;

public class AdapterContact extends BaseAdapter {

	Context mContext;
	List<OnceAFriendEntity> mFriendEntities;

	public AdapterContact(Context context, List<OnceAFriendEntity> friends) {
		this.mContext = context;
		this.mFriendEntities = friends;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position.
		return mFriendEntities == null ? 0 : mFriendEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendEntities == null ? null : mFriendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but it is replaced by the row's stored tag whenever
		// a recycled view is passed in.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_aparty, null);
			viewHolder.head = (CircleImageView)convertView.findViewById(R.id.item_index_ct_head);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (mFriendEntities != null) {
			OnceAFriendEntity entity = mFriendEntities.get(position);
			// 头像
			if (!"".equals(entity.getHeadUrl())) {
				XBitmapUtil.diaPlay(viewHolder.head, entity.getHeadUrl(), null);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public CircleImageView head;
	}

}
