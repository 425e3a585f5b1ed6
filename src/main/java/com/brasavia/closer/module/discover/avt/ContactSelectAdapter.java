/*
 * List adapter for phone address-book contacts that also serves as the SectionIndexer for the
 * contact screen's side bar. getView inflates a row with a ViewHolder only when no recycled view
 * is given, then initViewData fills it. Each row gets a letter header where its first letter
 * changes from the row before. Contacts with "invite" status get a colored circle with their
 * initial; the others get their avatar loaded from a URL. The hosting activity forwards list
 * clicks to onItemClick.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

/**
 * 选择通讯录Adapter
 */
public class ContactSelectAdapter extends BaseAdapter implements SectionIndexer{

	
	private Context mContext;
	/**
	 * The caller's list is kept as given; a null list reports zero rows through getCount, while
	 * the other lookups index into it directly.
	 */
	private List<PhoneAddrBookEntity> list = null;
	/**
	 * Placeholder circles for "invite" contacts, picked by position modulo 3, so positions 0, 1,
	 * 2, 3 get colors 1, 2, 3, 1.
	 */
	final  int colors[]=new int[] { R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3};
	public ContactSelectAdapter(Context mContext, List<PhoneAddrBookEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	
	@Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
	
	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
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
	 * An "invite" contact opens TipoffSingleAvt with only the phone number; any other status opens
	 * TipoffDetAvt with id, name and head URL.
	 */
	public void onItemClick(View view , int  position){
		PhoneAddrBookEntity  friend	= getItem(position) ;
		// intern() returns the pooled instance, so == against the literal compares content here.
		if(friend.getUserStatus().intern()=="invite"){//通讯录中未注册的好友
			Intent intent = new Intent(mContext, TipoffSingleAvt.class);
			intent.putExtra("phoneNum", friend.getPhoneNumber());
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, TipoffDetAvt.class);
			intent.putExtra("friendId", friend.getFriendId());
			intent.putExtra("friendName", friend.getPhoneAddressName());
			intent.putExtra("headUrl", friend.getHeadUrl());
			mContext.startActivity(intent);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows already carry their ViewHolder in the tag and are only refilled.
		if (convertView == null) {
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		ViewHolder holder = new ViewHolder();
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_md_person_conatct_item, null);
		holder.layoutTitle = (RelativeLayout) convertView.findViewById(R.id.layout_title);
		holder.layouItemContact = (RelativeLayout) convertView.findViewById(R.id.layoutItemContact);
		holder.tvfirstLetter = (TextView) convertView.findViewById(R.id.tv_first_letter);
		holder.tvFirstName = (TextView) convertView.findViewById(R.id.tv_first_name);
		holder.ivHeadurl = (ImageView) convertView.findViewById(R.id.iv_party_headurl);
		holder.tvName = (TextView) convertView.findViewById(R.id.iv_party_name);
		convertView.setTag(holder);
		return convertView;
	}

	private void initViewData(View view,int position) {
		PhoneAddrBookEntity friend = list.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();

		// 首字母与上一项不同时显示分组标题
		if (position == 0) {
			holder.tvfirstLetter.setText(friend.getFirstLetter());
			holder.layoutTitle.setVisibility(View.VISIBLE);
		} else {
			// Comparing with the previous entry means headers mark group starts only if the list
			// is sorted by first letter; e.g. A, A, B shows headers at rows 0 and 2.
			PhoneAddrBookEntity fa = getItem(position - 1);
			if (friend.getFirstLetter().equals(fa.getFirstLetter())) {
				holder.layoutTitle.setVisibility(View.GONE);
			} else {
				holder.tvfirstLetter.setText(friend.getFirstLetter());
				holder.layoutTitle.setVisibility(View.VISIBLE);
			}
		}

		// 处理好友未注册头像和首字母替代问题
		if(friend.getUserStatus().intern()=="invite"){//如果为未注册
			holder.ivHeadurl.setImageResource(colors[position%colors.length]);
			if (friend.getPhoneAddressName()!=null && friend.getPhoneAddressName().length() > 0){
				// An empty or null name leaves whatever initial the recycled row already showed.
				holder.tvFirstName.setText(friend.getPhoneAddressName().charAt(0)+"");
				holder.tvFirstName.setTextColor(mContext.getResources().getColor(R.color.white));
			}

		}else{
			XBitmapUtil.diaPlay(holder.ivHeadurl, friend.getHeadUrl(),null);
			// Cleared so a row recycled from an invite contact does not keep its initial.
			holder.tvFirstName.setText("");
		}

		holder.tvName.setText(friend.getPhoneAddressName());
	}

	@Override
	public int getSectionForPosition(int position) {
		// Section numbers are the character codes of each entry's first letter as stored, without
		// upper-casing.
		return list.get(position).getFirstLetter().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans for the first entry whose upper-cased first letter equals the section code,
		// returns that index plus 3, or -1 when none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter() + "";
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i + 3;
			}
		}
		return -1;
	}


	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {// 正则表达式，判断首字母是否是英文字母
			return sortStr;
		} else {
			return "#";
		}
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	private int selectedPosition = -1;

	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	final static class ViewHolder {
		TextView tvfirstLetter;
		TextView tvFirstName;
		ImageView ivHeadurl;
		TextView tvName;
		RelativeLayout layoutTitle;
		RelativeLayout layouItemContact;
	}



}
