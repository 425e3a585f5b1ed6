/*
 * Splits a friend list, already sorted by first letter, into runs of adjacent friends that share a
 * letter, and shows each run as one row with a letter header and a grid. The constructor builds
 * mGroupList and mCount once. getView inflates or reuses a row, then initViewData sets the header
 * and attaches a new JuHuiFromOnceItemAdapter, forwarding grid clicks to it. Selection state lives
 * in static lists on PartyAddAvt, which both adapters read. selectPosition adds a friend found by
 * id to that state, refreshes every row and returns the friend's group index.
 */
package com.brasavia.closer.module.party_2.avt.search;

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
 * 描述：新建聚会，最外层滚动页面适配器
 */

public class JuHuiFromOnceAdapter extends BaseAdapter {

    // 按首字母分好的组
    private List<List<OnceAFriendEntity>> mGroupList;

    // 总的组数
    private int mCount;

    // 上下文
    private Context mContext;

    // 加载外部模版视图
    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_juhui_from_once, null);
        ViewHandle viewHandle = new ViewHandle();
        viewHandle.tvOrderLetter  = (TextView) view.findViewById(R.id.tv_order_letter);
        viewHandle.gvGroup        = (GridView) view.findViewById(R.id.gv_group);

        // The holder is stored as the tag so that initViewData can reach the header and grid of a
        // reused row without another findViewById.
        view.setTag(viewHandle);
        return view;
    }

    public JuHuiFromOnceAdapter(Context context,  List<OnceAFriendEntity> friendList) {
        mContext = context;
        // With a null or empty list, initData returns early, so mGroupList stays null and getCount
        // reports 0 rows.
        initData(friendList);
    }

    /**
     *
     * 描    述：friendList需按首字母排好序，这里把首字母相同的相邻项分为一组
     */
    private void initData(List<OnceAFriendEntity> friendList) {
        if(friendList == null || friendList.size() <=0) {
            return;
        }

        mGroupList = new ArrayList<List<OnceAFriendEntity>>();
        // Interning makes equal letters the same reference, so the == checks below compare
        // content. For example, letters A, A, B, C give the groups [A, A], [B], [C] and mCount 3.
        String firstLetter = friendList.get(0).getFirstLetter().intern();
        List<OnceAFriendEntity> oneGrouplist = new ArrayList<OnceAFriendEntity>();
        for(int i = 0; i < friendList.size(); i++) {
            OnceAFriendEntity entity = friendList.get(i);

            if(firstLetter == entity.getFirstLetter().intern()) {
                oneGrouplist.add(entity);
            }
            else{
                // A change of letter closes the current run. This is why input not sorted by
                // letter would split one letter across several groups.
                mGroupList.add(oneGrouplist);
                mCount++;
                oneGrouplist = new ArrayList<OnceAFriendEntity>();
                firstLetter = entity.getFirstLetter().intern();
                oneGrouplist.add(entity);
            }
        }

        // The last run never meets a letter change inside the loop, so it is added here. After
        // this, mCount equals mGroupList.size().
        mCount++;
        mGroupList.add(oneGrouplist);

        // 如果存在*，则加到尾部
        if(mGroupList.get(0).get(0).getFirstLetter().intern() == "*") {
            // A sorted list puts "*" first, so its group is moved to the tail. For example, *, A,
            // B becomes A, B, *.
            mGroupList.add(mGroupList.remove(0));
        }

    }

    @Override
    public int getCount() {
        // Counts groups, not friends.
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
     *
     * 描    述：按friendId选中某个人，返回其所在组的位置，找不到返回-1
     */
    public int selectPosition(long friendId) {

        // Groups are scanned in order and the first id match wins. It is added without checking
        // whether it is already selected, then every row is refreshed so the grids redraw its
        // border.
        for(int i = 0; i < mGroupList.size(); i++) {
            List<OnceAFriendEntity> list = mGroupList.get(i);
            for(int j = 0; j < list.size(); j++) {
                OnceAFriendEntity entity = list.get(j);
                if(friendId == entity.getFriendId()) {
                    PartyAddAvt.selectedOnceList.add(entity);
                    notifyDataSetChanged();
                    PartyAddAvt.resetTopRightBtn();
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 总view
        View view = convertView;
        if(view == null) {
            view = initView();
        }

        initViewData(view, position);
        return view;
    }

    /**
     *
     * 描    述：初始化外部容器数据
     */
    private void initViewData(View view, int position) {

        ViewHandle viewHandle = (ViewHandle) view.getTag();
        // Each group is created with one entity already added, so get(0) always exists.
        viewHandle.tvOrderLetter.setText(getItem(position).get(0).getFirstLetter());
        // gvGrid适配器
        final JuHuiFromOnceItemAdapter gvAdapter = new JuHuiFromOnceItemAdapter(mContext, getItem(position));
        viewHandle.gvGroup.setAdapter(gvAdapter);
        viewHandle.gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passes the clicked cell view and its index within this group, not the outer row
                // position.
                gvAdapter.onItemClick(view, position);
            }
        });
    }

    // view管理类
    private class ViewHandle{
        public TextView tvOrderLetter;
        public GridView gvGroup;
    }

}
