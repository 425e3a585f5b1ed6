/*
 * Binds a list of FriendEntity rows for a ListView, drawing from the list the caller passes in.
 * The caller keeps that same list and must call notifyDataSetChanged after changing it. getView
 * inflates a contact row only when no recycled view is given and stores a ViewHolder in its tag.
 * initViewData then rebinds the name, phone, avatar and an alternating background on every call.
 * The checkbox and phone views are hidden when a row is created.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.List;

public class IntroSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<FriendEntity> mPhoneAddrList;
	int[] colors = { R.drawable.shape_circle_color1,R.drawable.shape_circle_color2,R.drawable.shape_circle_color3 };
	
	public IntroSearchAdapter(Context context, List<FriendEntity> phoneAddrList) {
		this.mContext = context;
		this.mPhoneAddrList = phoneAddrList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position in that case.
		return mPhoneAddrList == null ? 0 : mPhoneAddrList.size();
	}

	@Override
	public FriendEntity getItem(int position) {
		// A position outside a non-null list throws rather than returning null.
		return mPhoneAddrList == null ? null : mPhoneAddrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The view must be a row built by initView, because its tag is cast to ViewHolder; this only
	 * ticks that row's checkbox.
	 */
	public void onItemClick(View view, int position) {
		getItem(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.cbSelector.setChecked(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when the ListView has no recycled view to hand back.
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		ViewHolder viewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_md_juhui_conatct_search_item, null);
		viewHolder.layouItemContact = (RelativeLayout) convertView.findViewById(R.id.layoutItemContact);
		viewHolder.cbSelector = (CheckBox) convertView.findViewById(R.id.cb_party_select);
		viewHolder.headurl = (CircleImageView) convertView.findViewById(R.id.iv_party_headurl);
		viewHolder.phone =  (TextView) convertView.findViewById(R.id.iv_party_phone);
		viewHolder.name = (TextView) convertView.findViewById(R.id.iv_party_name);
		// These two are hidden once here, and initViewData never changes their visibility, so they
		// stay hidden in recycled rows too.
		viewHolder.cbSelector.setVisibility(View.GONE);
		viewHolder.phone.setVisibility(View.GONE);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private void initViewData(final View view, final int position) {
		FriendEntity friendEntity = mPhoneAddrList.get(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// Even positions get white and odd ones gray_white, so position 3 is gray_white. This is
		// reset on every bind because a recycled row keeps its old background.
		if (position % 2 == 0) {
			viewHolder.layouItemContact.setBackgroundResource(R.color.white);
		} else {
			viewHolder.layouItemContact.setBackgroundResource(R.color.gray_white);
		}

		viewHolder.cbSelector.setEnabled(true);
		viewHolder.cbSelector.setBackgroundResource(R.drawable.v2_radio_contact_selector);
		// A new listener is set on each bind, so it always refers to this row's current view and
		// position.
		viewHolder.cbSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(view, position);
			}
		});

		viewHolder.name.setText(friendEntity.getFriendName());
		viewHolder.phone.setText(friendEntity.getPhoneNumber());
		
		// The avatar is reloaded from the entity's head URL on each bind, replacing whatever a
		// recycled row showed.
		XBitmapUtil.diaPlay(viewHolder.headurl, friendEntity.getImageHeadUrl(), null);

	}


	private class ViewHolder {
		CheckBox cbSelector;
		TextView name;
		CircleImageView headurl;
		RelativeLayout layouItemContact;
		TextView phone;
	}
}
