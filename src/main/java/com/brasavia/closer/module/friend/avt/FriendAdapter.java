/*
 * Reuses MyFriendAdapter's rows and changes only the section lookup, moving it one row up to match
 * this list's header rows.
 */
package com.brasavia.closer.module.friend.avt;

import android.content.Context;

import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.person.avt.MyFriendAdapter;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

/**
 * FriendMainAvt's friend list: MyFriendAdapter's rows grouped by first letter. The rows load
 * their heads through XBitmapUtil, so the BitmapCache is not kept.
 */
public class FriendAdapter extends MyFriendAdapter
{
	public FriendAdapter(Context context, BitmapCache bitmapCache, List<FriendEntity> list)
	{
		super(context, list);
	}

	/**
	 * FriendMainAvt's list has two rows above the first friend (the list's pull header and the
	 * search box), one fewer than MyFriendAvt's list that MyFriendAdapter counts.
	 */
	@Override
	public int getPositionForSection(int pos)
	{
		int position = super.getPositionForSection(pos);
		// A result of -1 means no friend starts with that letter, and it passes through unchanged.
		// Otherwise, for example, position 5 as MyFriendAdapter counts it becomes 4 here.
		return position == -1 ? -1 : position - 1;
	}
}
