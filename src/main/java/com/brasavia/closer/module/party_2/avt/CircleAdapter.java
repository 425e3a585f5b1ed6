/*
 * Implements CircleLayoutAdapter over the list it is given, without copying it, so the count and
 * items are read live on every call. Each view is the CircleMenuImageView that CircleLayout passes
 * in, filled with the friend's head through XBitmapUtil. The menu's clear button is handed back to
 * the activity.
 */
package com.brasavia.closer.module.party_2.avt;

import android.view.View;
import android.view.ViewGroup;

import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleLayoutAdapter;
import com.brasavia.closer.views.CircleMenuImageView;

import java.util.List;

/**
 * Adapter of the circle menu in ApartyLunchAvt: one head per selected friend. It reads the
 * selection list of the friend grid itself, so the menu follows the grid after
 * notifyDataSetChange.
 */
public class CircleAdapter implements CircleLayoutAdapter {

	private ApartyLunchAvt mActivity;
	private List<OnceAFriendEntity> mSelectedList;

	public CircleAdapter(ApartyLunchAvt activity, List<OnceAFriendEntity> selectedList) {
		mActivity = activity;
		mSelectedList = selectedList;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty menu.
		return (mSelectedList == null) ? 0 : mSelectedList.size();
	}

	@Override
	public OnceAFriendEntity getItem(int position) {
		// There is no bounds check: a position outside 0 to getCount() - 1 throws from the list.
		return mSelectedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the order of the selection, not the
		// friends.
		return position;
	}

	/**
	 * CircleLayout owns the child views and passes one in to be filled; parent is always null.
	 */
	@Override
	public View getView(int position, CircleMenuImageView convertView, ViewGroup parent) {
		// Only the head image is set on the passed-in view, which is returned as it is.
		XBitmapUtil.diaPlay(convertView, getItem(position).getHeadUrl(), null);
		return convertView;
	}

	/**
	 * The menu's clear button drops the whole selection.
	 */
	@Override
	public void clearBtnClicked() {
		// The activity does the clearing, so the grid and the menu, which share one list, change
		// together.
		mActivity.clearAll();
	}
}
