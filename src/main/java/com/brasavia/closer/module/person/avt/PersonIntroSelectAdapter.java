/*
 * Backs the selectable, letter-grouped friend list shown by PersonIntroSelectAvt. Rows assume the
 * list is sorted by first letter. A letter header appears on a row whose section value differs
 * from the row above, and always on row 0. Selection lives in the activity's select list and intro
 * map. checkList mirrors it per position for drawing the check boxes and is synced from the select
 * list in initViewData. Tapping a row toggles all three and refreshes the activity's top-right
 * button.
 */
package com.brasavia.closer.module.person.avt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonIntroSelectAdapter extends BaseAdapter implements SectionIndexer {
	private PersonIntroSelectAvt mContext;
	private List<FriendEntity> list = null;
	/**
	 * 检查框状态数组
	 */
	List<Boolean> checkList = new ArrayList<Boolean>();
	BitmapCache.OnLoadBitmapListener mListener;

	/**
	 * Only stored and returned by the accessors below.
	 */
	private int selectedPosition = -1;// 选中的位置
	int[] colors = { R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3 };

	/**
	 * Cached on each row view through setTag, so a recycled row skips findViewById.
	 */
	final static class ViewHolder {
		TextView tvSection;
		RelativeLayout head;
		CircleImageView headurl;
		TextView name;
		TextView phone;
		CheckBox cbSelector; // 选择框
		RelativeLayout layouItemContact;
	}

	/**
	 * checkList gets one false per friend at construction, so its indexes match list positions
	 * only while the list keeps that size.
	 */
	public PersonIntroSelectAdapter(PersonIntroSelectAvt mContext, List<FriendEntity> list) {
		this.mContext = mContext;
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			checkList.add(false);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public int getCount() {
		// A null list shows zero rows.
		return (list == null) ? 0 : list.size();
	}

	public FriendEntity getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		// A recycled view already carries its ViewHolder, so only new rows are inflated.
		if (view == null) {
			view = initView();
		}
		initViewData(view, position);
		return view;
	}

	private View initView() {
		ViewHolder viewHolder = new ViewHolder();
		final View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_juhui_conatct_item, null);
		viewHolder.layouItemContact = (RelativeLayout) view.findViewById(R.id.layoutItemContact);
		viewHolder.tvSection = (TextView) view.findViewById(R.id.tvSection);
		viewHolder.cbSelector = (CheckBox) view.findViewById(R.id.cb_party_select);
		viewHolder.head = (RelativeLayout) view.findViewById(R.id.iv_party_head);
		viewHolder.headurl = (CircleImageView) view.findViewById(R.id.iv_party_headurl);
		viewHolder.phone = (TextView) view.findViewById(R.id.iv_party_phone);
		viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);
		view.setTag(viewHolder);
		return view;
	}

	private void initViewData(View view, final int position) {
		final FriendEntity friend = list.get(position);
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		// For first letters A, A, B, rows 0 and 2 show a header and row 1 hides it.
		if (position == 0) {
			viewHolder.tvSection.setVisibility(View.VISIBLE);
			viewHolder.tvSection.setText(friend.getFirstLetter().toUpperCase());
		} else {
			int section = getSectionForPosition(position);
			int nextSection = getSectionForPosition(position - 1);
			if (section != nextSection) {
				viewHolder.tvSection.setVisibility(View.VISIBLE);
				viewHolder.tvSection.setText(friend.getFirstLetter().toUpperCase());
			} else {
				viewHolder.tvSection.setVisibility(View.GONE);
			}
		}

		// This only ever sets true. Unchecking happens only in the click handler below.
		if (mContext.getSelectList().contains(friend)) {
			checkList.set(position, true);
		}

		// The listener is replaced on every bind, so it always refers to the friend and position
		// currently shown.
		viewHolder.layouItemContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Already selected: uncheck, remove from the select list and intro map, and
				// refresh the top-right button. Otherwise do the reverse.
				if (mContext.getSelectList().contains(friend)) {
					viewHolder.cbSelector.setChecked(false);
					mContext.removeSelectList(friend);
					mContext.resetTopRightBtn();
					checkList.set(position, false);
					mContext.getmIntroMap().remove(friend.getFriendId());
				} else {
					viewHolder.cbSelector.setChecked(true);
					mContext.addSelectList(friend);
					mContext.resetTopRightBtn();
					checkList.set(position, true);
					mContext.getmIntroMap().put(friend.getFriendId(),true);
				}
			}
		});

		viewHolder.name.setText(friend.getFriendName());

		viewHolder.phone.setVisibility(View.GONE);
		// The check box is set from checkList on every bind, so a recycled row never keeps the
		// previous friend's state.
		if (checkList.get(position)) {
			viewHolder.cbSelector.setChecked(true);
		} else {
			viewHolder.cbSelector.setChecked(false);
		}
		XBitmapUtil.diaPlay(viewHolder.headurl,friend.getImageHeadUrl(),null);
	}

	/**
	 * Counts how many rows starting at position share its first letter. For A, A, B from position
	 * 0 the count is 2.
	 */
	private int getCount(int position) {
		int count = 0;
		String str = list.get(position).getFirstLetter();
		for (int i = position; i < list.size(); i++) {
			if (!str.equals(list.get(i).getFirstLetter())) {
				break;
			}
			count++;
		}
		return count;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */

	public int getSectionForPosition(int position) {

		// Returns the raw character code of the first letter without changing its case, so "a"
		// gives 97 and "A" gives 65.
		return list.get(position).getFirstLetter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */

	public int getPositionForSection(int section) {
		// Scans from the top and compares the upper-cased first letter with section, returning the
		// first matching row or -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter() + "";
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

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
