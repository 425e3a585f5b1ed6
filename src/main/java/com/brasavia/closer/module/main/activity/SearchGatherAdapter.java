/*
 * Binds ActivityDetailEntity items to rows built from the gather layout. Each bind writes the
 * activity subject into the theme text. It then fetches the group's last message through IMApi by
 * the entity's group id and prints it to standard output. Rows are inflated only when no recycled
 * view is offered, and a ViewHolder kept in the tag holds the found views.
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
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

public class SearchGatherAdapter extends BaseAdapter {

	List<ActivityDetailEntity> mGatherEntities;
	Context mContext;
	BitmapCache mBitmapCache ;
	public SearchGatherAdapter(Context context,
			List<ActivityDetailEntity> gatherEntities,BitmapCache bitmapCache) {
		mGatherEntities = gatherEntities;
		mContext = context;
		mBitmapCache = bitmapCache;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mGatherEntities == null ? 0 : mGatherEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mGatherEntities == null ? null : mGatherEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A recycled view skips inflation and reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_md_search_gather, null);
			holder.head = (ImageView) convertView
					.findViewById(R.id.item_sr_gt_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_sr_gt_theme);
			holder.msg = (TextView) convertView.findViewById(R.id.item_sr_gt_msg);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_sr_gt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mGatherEntities != null) {
			ActivityDetailEntity mEntity = mGatherEntities.get(position);
			holder.name.setText(mEntity.getActivitySubject());
			// This runs on every bind, so scrolling repeats the lookup for each row that becomes
			// visible.
			String mmsg = IMApi.getGroupLastMsg(mEntity.getGroupId());
			System.out.println("mmsg = "+mmsg);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView msg;
		public TextView time;
	}
}
