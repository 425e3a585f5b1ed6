/*
 * getCount and getItem read mResultList rather than the list given to the parent, and
 * updateListView replaces that reference. A new search therefore swaps the whole result set
 * instead of editing a list in place.
 */
package com.brasavia.closer.module.friend.avt;

import android.content.Context;

import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.person.avt.MyFriendSearchAdapter;

import java.util.List;

/**
 * Search results in ContactSearchingFragment: MyFriendSearchAdapter's rows over a list that
 * updateListView replaces. A null list shows no rows.
 */
public class FriendSearchResultAdapter extends MyFriendSearchAdapter
{
	private List<FriendEntity> mResultList;

	public FriendSearchResultAdapter(Context context, List<FriendEntity> resultList)
	{
		super(context, resultList);
		mResultList = resultList;
	}

	public void updateListView(List<FriendEntity> resultList)
	{
		mResultList = resultList;
		// Needed after the swap so the list view asks again for the count and the rows. Without
		// it, the old results stay on screen.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mResultList == null ? 0 : mResultList.size();
	}

	@Override
	public FriendEntity getItem(int position)
	{
		// Returns null only for a null list. With a count of 0 the list view asks for no items at
		// all.
		return mResultList == null ? null : mResultList.get(position);
	}
}
