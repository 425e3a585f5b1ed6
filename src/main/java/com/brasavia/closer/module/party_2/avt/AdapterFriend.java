/*
 * List adapter for phone contacts grouped by first letter. Each row has a section header, a
 * selection checkbox, a name, a number and a coloured initial avatar. Selection is not stored here
 * but in the static PartyAddAvt.selectPhoneList, capped at PartyAddAvt.FRIEND_COUNT. Each bind
 * reads that list to set the checkbox, and onItemClicked changes it and refreshes the top-right
 * button. A header shows on a row whose section code differs from the row above, so each letter
 * gets one header only when the list is sorted by first letter.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;
import java.util.Random;

public class AdapterFriend extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<PhoneAddrBookEntity> list = null;
	/**
	 * Only stored and returned through the accessors below.
	 */
	private int selectedPosition = -1;
	/**
	 * Avatar backgrounds, picked at random on each bind.
	 */
	int colors[] = { R.drawable.shape_circle_color1,
			R.drawable.shape_circle_color2, R.drawable.shape_circle_color3 };
	BitmapCache.OnLoadBitmapListener mListener;

	public AdapterFriend(Context context, List<PhoneAddrBookEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public PhoneAddrBookEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached on each row view through setTag so rebinding skips findViewById.
	 */
	static final class ViewHolder {
		RelativeLayout layouItemContact;
		TextView tvSection;
		CheckBox cbSelector;
		RelativeLayout head;
		TextView xing;
		ImageView headurl;
		TextView phone;
		TextView name;
		LinearLayout layoutTop;

	}
	/**
	 * Toggles the contact in the shared selection. It removes the contact if present; otherwise it
	 * adds it only while below the cap, and at the cap it unchecks the box and shows a limit
	 * toast. contains and remove go through the entity's equals.
	 */
	public void onItemClicked(View view,int position){
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		PhoneAddrBookEntity friend = getItem(position);
		if (PartyAddAvt.selectPhoneList.contains(friend)) {
			viewHolder.cbSelector.setChecked(false);
			PartyAddAvt.selectPhoneList.remove(friend);
			PartyAddAvt.resetTopRightBtn();
		} else {
			if (PartyAddAvt.getSelectedCount() < PartyAddAvt.FRIEND_COUNT) {
				viewHolder.cbSelector.setChecked(true);
				PartyAddAvt.selectPhoneList.add(friend);
				PartyAddAvt.resetTopRightBtn();
			} else {
				viewHolder.cbSelector.setChecked(false);
				Toast.makeText(mContext, "已达到人数上限！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// A recycled view already carries its ViewHolder, so only fresh views are inflated.
		if (view == null) {
			view = initView();
		}
		initViewData(view, position);
		return view;
	}

	private View initView() {
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.v2_md_juhui_conatct_item, null);
		viewHolder.layouItemContact = (RelativeLayout) view
				.findViewById(R.id.layoutItemContact);
		viewHolder.tvSection = (TextView) view.findViewById(R.id.tvSection);
		viewHolder.cbSelector = (CheckBox) view
				.findViewById(R.id.cb_party_select);
		viewHolder.layoutTop = (LinearLayout) view
				.findViewById(R.id.layout_top);
		viewHolder.head = (RelativeLayout) view.findViewById(R.id.iv_party_head);
		viewHolder.xing = (TextView) view.findViewById(R.id.tv_party_tv);
		viewHolder.headurl = (ImageView) view
				.findViewById(R.id.iv_party_headurl);
		viewHolder.phone = (TextView) view
				.findViewById(R.id.iv_party_phone);
		viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);
		view.setTag(viewHolder);
		return view;
	}

	private void initViewData(final View view, final int position) {
		PhoneAddrBookEntity friend = list.get(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// With first letters a, a, b, row 0 shows header "A", row 1 hides it, and row 2 shows "B".
		if (position == 0
				|| getSectionForPosition(position) != getSectionForPosition(position - 1)) {
			getCount(position);
			viewHolder.layoutTop.setVisibility(View.VISIBLE);
			viewHolder.tvSection.setText(friend.getFirstLetter().toUpperCase());
		} else {
			viewHolder.layoutTop.setVisibility(View.GONE);
		}
		if (PartyAddAvt.selectPhoneList.contains(friend)) {
			viewHolder.cbSelector.setChecked(true);
		} else {
			viewHolder.cbSelector.setChecked(false);
		}
		// Set on every bind so a recycled view's checkbox acts on its current position, not the
		// one it was first bound to.
		viewHolder.cbSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClicked(view, position);
			}
		});
		
		viewHolder.name.setText(friend.getPhoneAddressName());
		viewHolder.phone.setText(friend.getPhoneNumber());
		// The avatar text is the first character of the name. An empty name gives empty text.
		String fullName = friend.getPhoneAddressName();
		String name = fullName.isEmpty() ? "" : fullName.substring(0, 1);
		viewHolder.xing.setText(name);
		// A new colour is drawn on each bind, so a row's avatar colour can change when it is
		// redrawn.
		Random random = new Random();
		viewHolder.head.setBackgroundResource(colors[random
				.nextInt(3)]);
	}

	/**
	 * Counts consecutive entries from position that share its first letter and stops at the first
	 * different one. With letters a, b, b, c, position 1 gives 2.
	 */
	private int getCount(int position) {
		int count = 0;
		System.out.println("  friendList=" + list.size());
		String str = list.get(position).getFirstLetter();
		System.out.println("str=" + str);
		for (int i = position; i < list.size(); i++) {
			if (!str.equals(list.get(i).getFirstLetter())) {
				break;
			} else {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the stored first letter with no case change; "a" gives
		// 97. Throws if the letter is empty.
		return (int) list.get(position).getFirstLetter().charAt(0);
	}

	/**
	 * Linear scan for the first entry whose upper-cased first letter equals section, so 65 matches
	 * "a" or "A". Returns -1 when no entry matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = new StringBuilder(String.valueOf(list.get(i).getFirstLetter()))
					.toString();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Trims, takes the first character and upper-cases it, or returns "#" if it is not A–Z. " bob"
	 * gives "B", and "3x" gives "#". A blank string throws, since substring(0, 1) needs a
	 * character.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
