/*
 * Backs the phone-contact picker list, where each row shows a letter header at the start of a
 * first-letter group, a checkbox, the contact's name and number, and a coloured circle holding the
 * name's first character. Selection is not stored in the adapter but in PartyAddAvt's static
 * lists. onItemClicked toggles an entity there, caps added plus selected entries at
 * PartyAddAvt.FRIEND_COUNT, and calls resetTopRightBtn after each change. As a SectionIndexer it
 * maps a row to the character code of its first letter and a code back to the first matching row.
 * Groups show correctly only when the list arrives sorted by first letter.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.content.Context;
import android.util.Log;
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
	BitmapCache.OnLoadBitmapListener mListener;
	// 数据
	private List<PhoneAddrBookEntity> list = null;

	/**
	 * Starts at -1; it is read and written only through the getter and setter below.
	 */
	private int selectedPosition = -1;// 选中的位置

	/**
	 * The three circle backgrounds that initViewData picks from at random for the avatar area.
	 */
	int[] colors = {R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3};

	public AdapterFriend(Context context, List<PhoneAddrBookEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * 该方法的返回值为要绑定的数据的个数
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * 获取该位置的数据
	 */
	@Override
	public PhoneAddrBookEntity getItem(int position) {
		// Has no null check, so call it only with a position below getCount().
		return list.get(position);
	}

	/**
	 * 获取该item对应的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The view's tag is cast to ViewHolder, so it must be a row built by initView. For example,
	 * with FRIEND_COUNT 10, 3 added and 7 selected: 3 + 7 is not below 10, so the checkbox is
	 * forced back off and a toast is shown.
	 */
	public void onItemClicked(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		PhoneAddrBookEntity entity = getItem(position);
		// Membership is decided by PhoneAddrBookEntity's equals, since List.contains and remove
		// use it.
		if (PartyAddAvt.selectedPhoneList.contains(entity)) {
			Log.d("", "view=" + view + ";remove position=" + position);
			holder.cbSelector.setChecked(false);
			PartyAddAvt.selectedPhoneList.remove(entity);
			PartyAddAvt.resetTopRightBtn();
		} else {
			if (PartyAddAvt.addedOnceList.size() + PartyAddAvt.selectedPhoneList.size() < PartyAddAvt.FRIEND_COUNT) {
				Log.d("", "view=" + view + ";add position=" + position);
				holder.cbSelector.setChecked(true);
				PartyAddAvt.selectedPhoneList.add(entity);
				PartyAddAvt.resetTopRightBtn();
			} else {
				Log.d("", "view=" + view + ";not position=" + position);
				// A CheckBox toggles itself before its click listener runs, so it has to be
				// unchecked again here when the cap blocks the add.
				holder.cbSelector.setChecked(false);
				Toast.makeText(mContext, "已达到人数上限！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Only a missing row is inflated; a recycled row keeps its holder and is simply rebound
		// below.
		if (convertView == null) {
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.v2_md_juhui_conatct_item, null);
		viewHolder.layouItemContact = (RelativeLayout) view.findViewById(R.id.layoutItemContact);
		viewHolder.layoutTop = (LinearLayout) view.findViewById(R.id.layout_top);//  首字母顶部搂叫
		viewHolder.tvSection = (TextView) view.findViewById(R.id.tvSection);//首字母
		viewHolder.cbSelector = (CheckBox) view.findViewById(R.id.cb_party_select);// 选择
		viewHolder.head = (RelativeLayout) view.findViewById(R.id.iv_party_head);//图文
		viewHolder.xing = (TextView) view.findViewById(R.id.tv_party_tv);// 昵称第一个字
		viewHolder.headurl = (ImageView) view.findViewById(R.id.iv_party_headurl);//图片
		viewHolder.phone = (TextView) view.findViewById(R.id.iv_party_phone);//手机号
		viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);//姓名
		view.setTag(viewHolder);
		return view;
	}

	private void initViewData(View view, final int position) {
		final PhoneAddrBookEntity friend = list.get(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// 分组第一项显示首字母
		if (position == 0 || getSectionForPosition(position) != getSectionForPosition(position - 1)) {
			getCount(position);
			viewHolder.layoutTop.setVisibility(View.VISIBLE);
			viewHolder.tvSection.setText(friend.getFirstLetter().toUpperCase());
		} else {
			viewHolder.layoutTop.setVisibility(View.GONE);
		}

		// The checkbox is set on every bind because recycled rows would otherwise keep the state
		// of whichever contact they showed before.
		if (PartyAddAvt.selectedPhoneList.contains(friend)) {
			viewHolder.cbSelector.setChecked(true);
		} else {
			viewHolder.cbSelector.setChecked(false);
		}
		// The listener is replaced on each bind so it carries this row's current position.
		viewHolder.cbSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClicked(view, position);
			}
		});
		//这里的name就是名字。姓。
		viewHolder.name.setText(friend.getPhoneAddressName());
		viewHolder.phone.setText(friend.getPhoneNumber());

		String name = friend.getPhoneAddressName();
		// An empty phone name gives empty text.
		String xing = name.isEmpty() ? "" : name.substring(0, 1);
		viewHolder.xing.setText(xing);
		Random r = new Random();
		// nextInt(3) yields 0, 1 or 2, matching the three entries in colors; the pick is made
		// again on every bind.
		viewHolder.head.setBackgroundResource(colors[r.nextInt(3)]);
	}

	static final class ViewHolder {
		RelativeLayout layouItemContact;// 按列

		LinearLayout layoutTop;// 字母按钮
		TextView tvSection;//字母
		CheckBox cbSelector;// 选择

		RelativeLayout head;//头像
		TextView xing;//姓  一个字
		ImageView headurl;//图片  XBitmapUtil
		TextView phone;//手机号
		TextView name;//名字
	}

	/**
	 * 从该位置起首字母相同的连续条目数
	 */
	private int getCount(int firstVisibleItem) {

		int count = 0;

		System.out.println("  friendList=" + list.size());

		String name = list.get(firstVisibleItem).getFirstLetter();

		System.out.println("str=" + name);

		// The count runs while rows keep the starting row's first letter and stops at the first
		// change or the list end. For example, with letters A, B, B, C, starting at 1 gives 2.
		for (int i = firstVisibleItem; i < list.size() && name.equals(list.get(i).getFirstLetter()); i++) {
			count += 1;
		}

		return count;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int firstVisibleItem) {// 得到行关键字的对应的index
		// Returns the raw character code without uppercasing, so a letter "b" gives 98 and "B"
		// gives 66.
		return list.get(firstVisibleItem).getFirstLetter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置 这个是根据index关键字得到第一个出现该关键字的行的index
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top that uppercases each row's first letter before comparing.
		// Section 66 matches the first row lettered "b" or "B"; if nothing matches, the result is
		// -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter() + "";
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 *
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims the string, takes its first character and uppercases it. "  zoe" gives "Z", while
		// a non-Latin character fails the [A-Z] test and gives "#". A string that is empty after
		// trimming makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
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
