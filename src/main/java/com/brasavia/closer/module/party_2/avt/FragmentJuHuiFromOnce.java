/*
 * Lists once-met friends for picking party invitees. Picks are kept in the static
 * PartyAddAvt.selectedOnceList, which the hosting activity shares. On each view creation the
 * fragment loads the friends, refills the picks from the comma-separated friend ids passed in, and
 * builds the adapter. The search icon passes the picked ids to a search screen, and selected lets
 * the adapter mark a friend returned from there.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.party_2.presenter.OnceAFriendPresenter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentJuHuiFromOnce extends Fragment implements OnClickListener{

	/**
	 * 一次朋友列表
	 */
	private ListView mLvFriend;
	private List<OnceAFriendEntity> mFriendList;
	private JuHuiFromOnceAdapter mOnceAdapter;
	/**
	 * 搜索图标
	 */
	private ImageView mIvSearch;
	
	private View mOnceAFriendFragent;
	private String mFriendIds;
	
	public FragmentJuHuiFromOnce(){

	}

	/**
	 * The ids go into the arguments bundle so they survive recreation through the empty
	 * constructor.
	 */
	public FragmentJuHuiFromOnce(String friendIds){
		Bundle args = new Bundle();
		args.putString(PartyAddAvt.FRIEND_IDS, friendIds);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		if (getArguments() != null) {
			mFriendIds = getArguments().getString(PartyAddAvt.FRIEND_IDS);
		}
		mOnceAFriendFragent = inflater.inflate(
				R.layout.md_main_party_select_fragment, null);
		initView(mOnceAFriendFragent);
		initAdapter();
		return mOnceAFriendFragent;
	}
	private void initView(View v) {
		mLvFriend = (ListView) v.findViewById(R.id.lv_friend);
		mIvSearch = (ImageView) v.findViewById(R.id.iv_search);
		mIvSearch.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			Map<Long, Boolean> selectedOnceFriendId = new HashMap<Long, Boolean>();
			for(OnceAFriendEntity entity:PartyAddAvt.selectedOnceList){
				// A map from id to true is passed as Serializable. Starting through the activity
				// routes the result to its onActivityResult with REQUEST_FOR_ONCE_SEARCH.
				selectedOnceFriendId.put(entity.getFriendId(), true);
			}
			Intent i = new Intent(getActivity(),
					OnceFriendSearchAvt.class);
			i.putExtra("selectedOnceFriendId",
					(Serializable) selectedOnceFriendId);
			getActivity().startActivityForResult(i, PartyAddAvt.REQUEST_FOR_ONCE_SEARCH);
			break;

		default:
			break;
		}
		
	}
	public void selected(long friendId) {
		// At or above FRIEND_COUNT, only a toast saying the limit is reached appears.
		if(PartyAddAvt.getSelectedCount()>=PartyAddAvt.FRIEND_COUNT){
			Toast.makeText(getActivity(), "已达到人数上限", Toast.LENGTH_SHORT)
					.show();
		}else{
			int position = mOnceAdapter.selectPosition(friendId);
			// A result of -1 is treated as no row, and the list does not scroll.
			if(position!=-1){
				mLvFriend.setSelection(position);
			}
		}
	}
	
	private void initAdapter() {
		OnceAFriendPresenter presenter = new OnceAFriendPresenter(
				getActivity());
		mFriendList = presenter.getOnceAFriendByFirstLetter();

		// Picks are refilled before the adapter is built over the same friend list.
		initSeletedOnceFriend(mFriendList);
		mOnceAdapter = new JuHuiFromOnceAdapter(
				getActivity(), mFriendList);
		mLvFriend.setAdapter(mOnceAdapter);
	}
	
	private void initSeletedOnceFriend(List<OnceAFriendEntity> friendList){
		// The list is static, so it is cleared first to drop earlier picks.
		PartyAddAvt.selectedOnceList.clear();
		if (mFriendIds != null && !"".equals(mFriendIds)) {
			String[] mfriendIds = mFriendIds.split(",");
			for (String tem : mfriendIds) {
				for (OnceAFriendEntity contact : friendList) {
					// An empty token, such as the middle one in "1,,2", ends the inner loop and
					// adds nothing. Any other non-numeric id makes parseLong throw
					// NumberFormatException.
					if("".equals(tem)){
						break;
					}
					if (Long.parseLong(tem) == contact.getFriendId()) {
						PartyAddAvt.selectedOnceList.add(contact);
						break;
					}
				}
			}
		}
		PartyAddAvt.resetTopRightBtn();
	}
}
