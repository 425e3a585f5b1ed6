/*
 * Builds the tab of earlier-met friends in the party invite picker. The second constructor stores
 * the already-added friend ids in the fragment arguments, and onCreateView reads them back, so
 * they survive the fragment being recreated. initAdapter loads the list from OnceAFriendPresenter,
 * fills PartyAddAvt.addedOnceList from those ids, and attaches JuHuiFromOnceAdapter. The search
 * button sends every added and selected friend id to OnceFriendSearchAvt, and selected() applies
 * an id returned from there, subject to the FRIEND_COUNT cap.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.party_2.presenter.OnceAFriendPresenter;

import java.util.HashMap;
import java.util.List;

public class FragmentJuHuiFromOnce extends Fragment implements View.OnClickListener {
    private View mOnceAFriendFragent;
    private ListView mLvFriend;
    private List<OnceAFriendEntity> mFriendList;
    private JuHuiFromOnceAdapter mOnceAdapter;
    private String mFriendIds;
    private ImageView mIvSearch;

    public FragmentJuHuiFromOnce() {
    }

    public FragmentJuHuiFromOnce(String friendIds) {
        Bundle args = new Bundle();
        // Kept in the arguments because an instance the system recreates through the empty
        // constructor still gets its Bundle back.
        args.putString(PartyAddAvt.FRIEND_IDS, friendIds);
        setArguments(args);
        Log.d("", "friendIds=" + friendIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mFriendIds = getArguments().getString(PartyAddAvt.FRIEND_IDS);
        }
        mOnceAFriendFragent = inflater.inflate(R.layout.md_party_fragment_once, null);
        initView(mOnceAFriendFragent);
        initAdapter();
        return mOnceAFriendFragent;
    }

    private void initView(View view) {
        mLvFriend = (ListView) view.findViewById(R.id.lv_friend);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Merges added and selected ids into one map keyed by friend id, so a friend
                // present in both lists gives a single entry.
                HashMap<Long, Boolean> selectedMap = new HashMap<>();
                for (OnceAFriendEntity onceAFriendEntity : PartyAddAvt.addedOnceList) {
                    selectedMap.put(onceAFriendEntity.getFriendId(), true);
                }
                for (OnceAFriendEntity onceAFriendEntity : PartyAddAvt.selectedOnceList) {
                    selectedMap.put(onceAFriendEntity.getFriendId(), true);
                }
                Intent intent = new Intent(getActivity(), OnceFriendSearchAvt.class);
                intent.putExtra("selectedOnceFriendId", selectedMap);
                // 跳到搜索界面
                getActivity().startActivityForResult(intent, PartyAddAvt.REQUEST_FOR_ONCE_SEARCH);
                break;
        }
    }

    /**
     * 刷新界面
     */
    public void selected(long friendId) {
        // When the count already equals or exceeds FRIEND_COUNT, only a toast is shown and nothing
        // is selected.
        int count = PartyAddAvt.getSelectedCount();
        if (count >= PartyAddAvt.FRIEND_COUNT) {
            Toast.makeText(getActivity(), "已达到人数上限", Toast.LENGTH_SHORT).show();
        } else {
            // The adapter reports the row index or -1 when the id is not in its list, and the list
            // scrolls only on a hit.
            int index = mOnceAdapter.selectPosition(friendId);
            if (index != -1) {
                mLvFriend.setSelection(index);
            }
        }
    }

    private void initAdapter() {
        mFriendList = new OnceAFriendPresenter(getActivity()).getOnceAFriendByFirstLetter();
        // Runs before the adapter is created, so the first draw already sees the added friends.
        initSeletedOnceFriend(mFriendList);
        mOnceAdapter = new JuHuiFromOnceAdapter(getActivity(), mFriendList);
        mLvFriend.setAdapter(mOnceAdapter);
    }

    /**
     * 刷新
     */
    public void fleshUI() {
        mOnceAdapter.notifyDataSetChanged();
    }

    private void initSeletedOnceFriend(List<OnceAFriendEntity> datas){
        PartyAddAvt.addedOnceList.clear();
        if (mFriendIds != null && !"".equals(mFriendIds)) {
            // For example, "12,,30" splits into "12", "" and "30": the empty piece is skipped
            // below, and 12 and 30 are each matched to the first friend with that id. Trailing
            // commas produce no pieces, but a non-numeric piece makes Long.parseLong throw.
            String[] arr = mFriendIds.split(",");
            for (String one : arr) {
                for (OnceAFriendEntity onceAFriendEntity : datas) {
                    // 跳过空的 id
                    if ("".equals(one)) {
                        break;
                    }
                    if (Long.parseLong(one) == onceAFriendEntity.getFriendId()) {
                        PartyAddAvt.addedOnceList.add(onceAFriendEntity);
                        break;
                    }
                }
            }
        }
        // 更新提交按钮
        PartyAddAvt.resetTopRightBtn();
    }
}
