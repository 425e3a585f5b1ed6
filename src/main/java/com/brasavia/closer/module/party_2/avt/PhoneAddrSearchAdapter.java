/*
 * Shows phone-contact search results as alternating-colour rows with name, number, a coloured
 * circle holding the name's first character, and a selection checkbox. Whether a contact can be
 * picked depends on the static PhoneAddrSearchAvt.containMap: numbers present there are shown
 * disabled. Picking a free contact, by its checkbox or by a list item click forwarded from the
 * activity, ticks the box and hands the number to PhoneAddrSearchAvt.selected, which ends the
 * search.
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
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;

import java.util.List;
import java.util.Random;

/**聚会中通讯录搜索的适配器*/
public class PhoneAddrSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhoneAddrBookEntity> mPhoneAddrList;
	/**
	 * Circle backgrounds for the initial; initViewData picks one at random on each bind, so a
	 * row's colour can change when it is redrawn.
	 */
	int[] colors = {R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3};

	public PhoneAddrSearchAdapter(Context context, List<PhoneAddrBookEntity> phoneAddrList) {
		mContext = context;
		mPhoneAddrList = phoneAddrList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mPhoneAddrList == null ? 0 : mPhoneAddrList.size();
	}

	@Override
	public PhoneAddrBookEntity getItem(int position) {
		return mPhoneAddrList == null ? null : mPhoneAddrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 选择条目回调
	 * 
	 * @param view
	 * @param index
	 */
	public void onItemClick(View view, int index) {
		PhoneAddrBookEntity friend = getItem(index);

		// Only presence matters: a number mapped to false still blocks selection, since any
		// non-null value skips the branch.
		Boolean contain = PhoneAddrSearchAvt.containMap.get(friend.getPhoneNumber());

		if (contain == null) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.cbSelector.setChecked(true);

			// Only that activity can receive the pick; under any other context the box is ticked
			// and nothing else happens.
			if (mContext instanceof PhoneAddrSearchAvt) {
				((PhoneAddrSearchAvt) mContext).selected(friend.getPhoneNumber());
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

	private class ViewHolder {
		public CheckBox cbSelector;// 是否选择
		private RelativeLayout layouItemContact;
		RelativeLayout head;// 头像
		TextView xing;// 头像上的姓
		ImageView headurl;
		TextView phone;
		TextView name;

	}

	private View initView() {
		final ViewHolder viewHolder = new ViewHolder();

		View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_juhui_conatct_search_item, null);
		viewHolder.layouItemContact = (RelativeLayout) view.findViewById(R.id.layoutItemContact);
		viewHolder.cbSelector = (CheckBox) view.findViewById(R.id.cb_party_select);
		viewHolder.head = (RelativeLayout) view.findViewById(R.id.iv_party_head);
		viewHolder.xing = (TextView) view.findViewById(R.id.tv_party_tv);
		viewHolder.headurl = (ImageView) view.findViewById(R.id.iv_party_headurl);

		viewHolder.phone = (TextView) view.findViewById(R.id.iv_party_phone);
		viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);

		view.setTag(viewHolder);
		return view;
	}

	private void initViewData(final View convertView, final int position) {
		final PhoneAddrBookEntity friend = mPhoneAddrList.get(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		// Rows alternate backgrounds: position 0 is white, 1 gray_white, 2 white again.
		if (position % 2 == 0) {
			viewHolder.layouItemContact.setBackgroundResource(R.color.white);
		} else {
			viewHolder.layouItemContact.setBackgroundResource(R.color.gray_white);
		}

		Boolean contain = PhoneAddrSearchAvt.containMap.get(friend.getPhoneNumber());

		if (contain != null) {
			// 1:不能选择
			viewHolder.cbSelector.setEnabled(false);
			viewHolder.cbSelector.setBackgroundResource(R.drawable.ic_contact_cannot_select);
		} else {
			// 3:可以选择
			viewHolder.cbSelector.setEnabled(true);
			viewHolder.cbSelector.setBackgroundResource(R.drawable.v2_radio_contact_selector);

			// The listener captures this row's view and position and is set again on each bind of
			// a selectable row, so a recycled row forwards the click for the contact it now shows.
			viewHolder.cbSelector.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(convertView, position);
				}
			});
		}

		viewHolder.name.setText(friend.getPhoneAddressName()); // 朋友的昵称或者备注
		viewHolder.phone.setText(friend.getPhoneNumber());

		String name = friend.getPhoneAddressName();

		// An empty name gives empty text.
		String xing = name.isEmpty() ? "" : name.substring(0, 1);

		viewHolder.xing.setText(xing);

		Random random = new Random();
		// nextInt(3) yields 0 to 2, matching the three entries of colors.
		viewHolder.head.setBackgroundResource(colors[random.nextInt(3)]);
	}
}
