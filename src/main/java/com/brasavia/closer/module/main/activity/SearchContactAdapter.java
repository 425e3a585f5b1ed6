/*
 * Binds FriendEntity items to rows that show a friend name and a head image; the image is loaded
 * through the shared BitmapCache. A row is inflated only when no recycled view is offered, and its
 * ViewHolder is kept as the view's tag so reused rows skip the view lookups.
 */
package com.brasavia.closer.module.main.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

public class SearchContactAdapter extends BaseAdapter {

	List<FriendEntity> mFriendEntities;
	Context mContext;
	BitmapCache mBitmapCache;
	public SearchContactAdapter(Context context,
			List<FriendEntity> friendEntities, BitmapCache bitmapCache) {
		mFriendEntities = friendEntities;
		mContext = context;
		mBitmapCache = bitmapCache;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mFriendEntities == null ? 0 : mFriendEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendEntities == null ? null : mFriendEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new holder is filled only for a freshly inflated row; for a recycled row it is
		// replaced by the holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_md_search_contact, null);
			holder.head = (ImageView) convertView
					.findViewById(R.id.item_sr_ct_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_sr_ct_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mFriendEntities != null) {
			FriendEntity mEntity = mFriendEntities.get(position);
			holder.name.setText(mEntity.getFriendName());
			// The target ImageView and URL are handed to BitmapCache, which decides how the image
			// is fetched and cached.
			mBitmapCache.loadBitmaps(holder.head, mEntity.getImageHeadUrl());
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView head;
		public TextView name;
	}
}
