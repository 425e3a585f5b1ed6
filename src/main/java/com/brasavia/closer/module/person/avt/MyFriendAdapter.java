/*
 * Lists FriendEntity rows grouped by first letter for a ListView that also carries three header
 * rows. It implements SectionIndexer so that a letter index can jump to a group. getView reuses
 * rows through a ViewHolder tag, and initViewData shows a letter title only on the first row of
 * each run of the same letter, which needs the list sorted by first letter. Translation between
 * list indexes and ListView positions uses that fixed offset of three, both in onItemClicked and
 * in getPositionForSection.
 */
package com.brasavia.closer.module.person.avt;

import android.annotation.SuppressLint;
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
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter implements SectionIndexer
{
 
	BitmapCache.OnLoadBitmapListener mListener;
	private List<FriendEntity> list = null;
	private Context mContext;
	/**
	 * Stored and returned by the accessors below; nothing else in this class reads it.
	 */
	private int selectedPosition = -1;// 选中的位置

	public MyFriendAdapter(Context mContext, List<FriendEntity> list)
	{
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position)
	{
		
		return super.getItemViewType(position);
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so the ListView can be attached before data arrives.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public FriendEntity getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void onItemClicked(View itemView, int position)
	{
		// The position comes from the ListView, which counts the three header rows, so 3 is
		// subtracted; position 5 opens the friend at index 2.
		String friendId = getItem(position - 3).getFriendId();
		Intent it = new Intent(mContext, GuestMainAvt.class);
		// The id is stored as a string and passed as a long, so it must be numeric or parseLong
		// throws.
		it.putExtra("friendId", Long.parseLong(friendId));
		it.putExtra("friendName", getItem(position - 3).getFriendName());
		mContext.startActivity(it);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = initView();
		}
		initViewData(convertView, position);
		return convertView;
	}

	private View initView()
	{
		ViewHolder handler = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_person_conatct_item, null);
		handler.layoutTitle = (RelativeLayout) view.findViewById(R.id.layout_title);
		handler.tvfirstLetter = (TextView) view.findViewById(R.id.tv_first_letter);
		handler.ivHeadurl = (ImageView) view.findViewById(R.id.iv_party_headurl);
		handler.tvName = (TextView) view.findViewById(R.id.iv_party_name);
		view.setTag(handler);
		return view;
	}

	private void initViewData(final View view, final int position)
	{
		final FriendEntity friendEntity = list.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		// A title shows on the first row and wherever the letter differs from the previous row's;
		// letters A, A, B show titles at rows 0 and 2.
		if (position == 0)
		{
			holder.tvfirstLetter.setText(friendEntity.getFirstLetter());
			holder.layoutTitle.setVisibility(View.VISIBLE);
			
		} else
		{
			if (friendEntity.getFirstLetter().equals(getItem(position - 1).getFirstLetter()))
			{
				holder.layoutTitle.setVisibility(View.GONE);
			} else
			{
				holder.tvfirstLetter.setText(friendEntity.getFirstLetter());
				holder.layoutTitle.setVisibility(View.VISIBLE);
			}
		}
		XBitmapUtil.diaPlay(holder.ivHeadurl, friendEntity.getImageHeadUrl(), null);
		// The row shows the remark value rather than the friend name.
		holder.tvName.setText(friendEntity.getRemark());
	}

	static final class ViewHolder
	{
		RelativeLayout layoutTitle;
		TextView tvfirstLetter;
		ImageView ivHeadurl;
		TextView tvName;
	}

	@SuppressLint("DefaultLocale")
	public int getSectionForPosition(int sectionIndex)
	{
		// Returns the character code of the first letter of the item at the given index, so a row
		// under 'B' yields 66.
		return list.get(sectionIndex).getFirstLetter().charAt(0);
	}

	public int getPositionForSection(int pos)
	{
		// Linear scan for the first row whose upper-cased first letter equals the requested
		// character; -1 means no friend starts with it.
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = list.get(i).getFirstLetter() + "";
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == pos)
			{
				return i + 3;// header 占三个位置
			}
		}
		return -1;
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str)
	{
		// Upper-cases the first non-blank character and maps anything outside A–Z to "#"; an empty
		// or blank string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]"))
		{
			return sortStr;
		} else
		{
			return "#";
		}
	}

	@Override
	public Object[] getSections()
	{
		// Returns no section labels; index lookups go through the two methods above.
		return null;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}
}
