/*
 * Splits a friend list into rows by first letter and shows each row as a letter header over a grid
 * of those friends, drawn by JuHuiFromOnceItemAdapter. The constructor groups the list once. After
 * that, getCount, getItem and getView serve the groups by index. Selection state lives in the
 * static PartyAddAvt.selectedOnceList. selectPosition writes to that list, and the grid adapters
 * read it when binding, so each row reflects it after notifyDataSetChanged.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起聚会，一触好友列表
 */
public class JuHuiFromOnceAdapter extends BaseAdapter {

    private Context mContext;

    private int mCount;

    /**
     * Groups in display order. It stays null when the constructor got a null or empty list, and
     * mCount then stays 0, so no row is ever requested.
     */
    private List<List<OnceAFriendEntity>> mGroupList;

    public JuHuiFromOnceAdapter(Context mContext, List<OnceAFriendEntity> friendlist) {
        super();
        this.mContext = mContext;
        initData(friendlist);
    }

    /**
     * Only consecutive entries with the same first letter share a group, so the input is expected
     * to be ordered by letter: letters A, A, B, A give three groups [A,A], [B], [A]. Each group
     * holds at least one friend, which initViewData relies on when it reads the header letter from
     * the group's first entry.
     */
    private void initData(List<OnceAFriendEntity> friendlist) {
        if (friendlist == null || friendlist.size() <= 0) {
            return;
        }
        mGroupList = new ArrayList<List<OnceAFriendEntity>>();
        String firstletter = friendlist.get(0).getFirstLetter().intern();
        List<OnceAFriendEntity> oneGrouplist = new ArrayList<OnceAFriendEntity>();
        for (int i = 0; i < friendlist.size(); i++) {
            OnceAFriendEntity f = friendlist.get(i);
            // Both sides are interned, so equal letter strings are the same object and == compares
            // their content.
            if (firstletter == f.getFirstLetter().intern()) {
                oneGrouplist.add(f);
            } else {
                mGroupList.add(oneGrouplist);
                mCount++;
                oneGrouplist = new ArrayList<OnceAFriendEntity>();
                firstletter = f.getFirstLetter().intern();
                oneGrouplist.add(f);
            }
        }
        // The last open group is never closed inside the loop, so it is added here; mCount ends
        // equal to mGroupList.size().
        mCount++;
        mGroupList.add(oneGrouplist);
        // A leading "*" group is moved to the end: letters *, A, B give groups ordered A, B, *.
        // Only the first group is checked.
        if (mGroupList.get(0).get(0).getFirstLetter().intern() == "*") {
            mGroupList.add(mGroupList.remove(0));
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public List<OnceAFriendEntity> getItem(int position) {

        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the first group that contains the friend with this ID and adds that friend to the
     * shared selection. It then refreshes the rows and the top-right button and returns the
     * group's index. When no friend matches it returns -1 and changes nothing.
     */
    public int selectPosition(long friendId) {
        List<OnceAFriendEntity> list;
        for (int i = 0; i < mGroupList.size(); i++) {
            list = mGroupList.get(i);
            for (int j = 0; j < list.size(); j++) {
                OnceAFriendEntity f = list.get(j);
                if (friendId == f.getFriendId()) {
                    PartyAddAvt.selectedOnceList.add(f);
                    notifyDataSetChanged();
                    PartyAddAvt.resetTopRightBtn();
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = initView();
        }
        initViewData(contentView, position);

        return contentView;
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_juhui_from_once, null);
        ViewHandle viewhandle = new ViewHandle();
        viewhandle.tvOrderLetter = (TextView) view.findViewById(R.id.tv_order_letter);
        viewhandle.gvGroup = (GridView) view.findViewById(R.id.gv_group);
        view.setTag(viewhandle);
        return view;
    }

    private void initViewData(View convertView, int position) {
        ViewHandle viewhandle = (ViewHandle) convertView.getTag();
        List<OnceAFriendEntity> list = getItem(position);
        viewhandle.tvOrderLetter.setText(list.get(0).getFirstLetter());
        // A new grid adapter is built on every bind because a recycled row may now show a
        // different group. The listener forwards grid taps to that adapter, so the selection
        // toggles on the tapped cell.
        final JuHuiFromOnceItemAdapter gvAdapter = new JuHuiFromOnceItemAdapter(mContext, getItem(position));
        viewhandle.gvGroup.setAdapter(gvAdapter);
        viewhandle.gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                gvAdapter.onItemClick(itemView, itemPosition);

            }
        });

    }

    /**
     * Holds the row's views and is stored as the view tag, so recycled rows skip findViewById.
     */
    private class ViewHandle {
        public TextView tvOrderLetter;
        public GridView gvGroup;
    }

}
