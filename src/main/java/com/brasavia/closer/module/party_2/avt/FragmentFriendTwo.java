/*
 * Inflates the party-select layout and gives its gv_friend grid the adapter held in mAdapter. The
 * fragment loads no data and handles no clicks.
 */
package com.brasavia.closer.module.party_2.avt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brasavia.closer.R;

public class FragmentFriendTwo extends Fragment {

	private View mOnceAFriendFragent;

	private GridView mGvFriend;

	private JuHuiAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mOnceAFriendFragent = inflater.inflate(
				R.layout.md_main_party_select_fragment, null);
		initView(mOnceAFriendFragent);
		initAdapter();
		return mOnceAFriendFragent;
	}

	/**
	 * initView must run first, because initAdapter uses the grid found here.
	 */
	private void initView(View v) {
		mGvFriend = (GridView) v.findViewById(R.id.gv_friend);
	}

	private void initAdapter() {
	    mGvFriend.setAdapter(mAdapter);
	}

}
