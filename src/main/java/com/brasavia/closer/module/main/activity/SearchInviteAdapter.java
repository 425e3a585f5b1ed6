/*
 * Binds ActivityDetailEntity items to invitation rows. The first text combines the inviting
 * member's name with the activity subject. The second shows the activity's start date formatted by
 * DateUtils.getLongTime. Rows are inflated only when no recycled view is offered, and a ViewHolder
 * in the tag holds the found views.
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
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

public class SearchInviteAdapter extends BaseAdapter {

	List<ActivityDetailEntity> mInviteEntities;
	Context mContext;
	BitmapCache mBitmapCache;

	public SearchInviteAdapter(Context context,
			List<ActivityDetailEntity> inviteEntities, BitmapCache bitmapCache) {
		mInviteEntities = inviteEntities;
		mContext = context;
		mBitmapCache = bitmapCache;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mInviteEntities == null ? 0 : mInviteEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mInviteEntities == null ? null : mInviteEntities.get(position);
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
					R.layout.item_md_search_invite, null);
			holder.head = (ImageView) convertView
					.findViewById(R.id.item_sr_it_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_sr_it_theme);
			holder.invite = (TextView) convertView
					.findViewById(R.id.item_sr_it_from);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mInviteEntities != null) {
			ActivityDetailEntity mEntity = mInviteEntities.get(position);
			// For a member named A and the subject Picnic, the text reads "A 邀请您参加  Picnic", with
			// two spaces before the subject.
			holder.name.setText(mEntity.getMemberName() + " 邀请您参加  "
					+ mEntity.getActivitySubject());
			// The start date goes through Long.valueOf before being formatted, so the view looked
			// up as the "from" text ends up holding the start time.
			holder.invite.setText(DateUtils.getLongTime(Long.valueOf(mEntity
					.getStartDate())));
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView invite;
	}
}
