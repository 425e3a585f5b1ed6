/*
 * Lists friend search results, each row with an avatar, a name and a checkbox. A tap on a friend
 * not yet chosen becomes a pick returned to OnceFriendSearchAvt. Friends already chosen are keys
 * in the static OnceFriendSearchAvt.containMap; their checkbox is disabled and taps on them do
 * nothing. The list is held by reference, so the activity changes its contents and then calls
 * notifyDataSetChanged.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class OnceFriendSearchAdapter extends BaseAdapter {
	
	private Context mContext;
	
    private List<OnceAFriendEntity> mFriendList;
    
	public OnceFriendSearchAdapter(Context context, List<OnceAFriendEntity> friendList) {
		mContext = context;
		this.mFriendList = friendList;
	}

	@Override
	public int getCount() {
		return mFriendList == null ? 0 : mFriendList.size();
	}

	@Override
	public OnceAFriendEntity getItem(int position) {
		return mFriendList == null ? null : mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Called both from the list's item click and from the checkbox's own listener. A friend not in
	 * containMap gets its checkbox checked and, when the context is the search activity, is passed
	 * to selected, which closes the screen with that friend as the result.
	 */
	public void onItemClick(View view, int position) {
		OnceAFriendEntity f = getItem(position);
		Boolean isSignup = OnceFriendSearchAvt.containMap.get(f.getFriendId());
		if (isSignup == null) {
			ViewHolder h = (ViewHolder) view.getTag();
			h.cbSelector.setChecked(true);
			if (mContext instanceof OnceFriendSearchAvt) {
				((OnceFriendSearchAvt) mContext).selected(f.getFriendId());
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_juhui_once_search_item, null);
		holder.layouItemContact = (RelativeLayout) view.findViewById(R.id.layoutItemContact);
		holder.cbSelector = (CheckBox) view.findViewById(R.id.cb_party_select);
		holder.headurl = (ImageView) view.findViewById(R.id.iv_party_headurl);
		holder.name = (TextView) view.findViewById(R.id.iv_party_name);
		view.setTag(holder);
		return view;
	}

	private void initViewData(final View view, final int position) {
		OnceAFriendEntity f = getItem(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		// Even rows get a white background and odd rows gray_white, so rows alternate. It is set
		// on every bind because views are recycled.
		if (position % 2 == 0) {
			holder.layouItemContact.setBackgroundResource(R.color.white);
		} else {
			holder.layouItemContact.setBackgroundResource(R.color.gray_white);
		}
		Boolean isSign = OnceFriendSearchAvt.containMap.get(Long.valueOf(f.getFriendId()));
		// Only the presence of the key matters, not the Boolean stored with it.
		if (isSign != null) {
			holder.cbSelector.setEnabled(false);
			holder.cbSelector.setBackgroundResource(R.drawable.ic_contact_cannot_select);
		} else {
			holder.cbSelector.setEnabled(true);
			holder.cbSelector.setBackgroundResource(R.drawable.v2_radio_contact_selector);
			// The checkbox takes its own clicks, so it needs a listener that runs the same path as
			// a row click. The view and position are captured for this bind.
			holder.cbSelector.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(view, position);

				}
			});
		}
		holder.name.setText(f.getDisPlayName());
		XBitmapUtil.diaPlay(holder.headurl, f.getHeadUrl(), null);
	}

	private class ViewHolder {
		RelativeLayout layouItemContact;
		CheckBox cbSelector;
		ImageView headurl;
		TextView name;
	}


}
