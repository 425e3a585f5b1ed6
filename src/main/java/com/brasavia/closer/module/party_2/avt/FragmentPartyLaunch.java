/*
 * Shows the parties the user launched as a paged list fed by IPartyListPresenter, with pages of
 * PAGE_SIZE keyed by two date cursors: mEndDate (last row's start date) for load-more in mode 0
 * and mStartDate (first row's start date) for pull-to-refresh in mode 1. The success callbacks
 * append loaded pages, or reverse and prepend refreshed ones, then recompute both cursors from the
 * list ends. A receiver on its own action, registered in onCreate and unregistered in onDestroy,
 * restarts the list from a null cursor. Touch deltas and scroll states are rebroadcast for the
 * bottom bar, and tapping a row opens its group chat.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.OnceAFriendBottomHelp;
import com.brasavia.closer.module.party_2.PartyListEntity;
import com.brasavia.closer.module.party_2.presenter.IPartyListPresenter;
import com.brasavia.closer.module.party_2.presenter.PartyListPresenterImpl;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.views.DXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聚会-我发起的
 */
public class FragmentPartyLaunch extends BaseFragment implements IPartyListView, DXListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private DXListView mLvParty;
    private PartyListAdapter mAdapter;
    private TextView mTvNoResult;

    private View mPartyLaunchFragment;
    private List<PartyListEntity> mListData;
    private IPartyListPresenter mPartyListPresenter;
    private long mSystime;
    private RefreshReceiver mRedreshReceiver;

    private float mLastY;

    //每页显示条目个数
    public static final int PAGE_SIZE = 5;
    private int mPageNum = 1;// 当前请求的页数，默认为第一页
    private int mPageSize = PAGE_SIZE;// 每页显示的个数

    //加载失败控件
    private TextView mRepeat;
    private RelativeLayout rlRepeat;

    /**
     * Refresh cursor: the first row's start date as formatted by DateUtils; null before the first
     * page.
     */
    String mStartDate;
    /**
     * Load-more cursor: the last row's start date; null requests from the beginning.
     */
    String mEndDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSystime = System.currentTimeMillis();
        mPartyListPresenter = new PartyListPresenterImpl(this);
        mRedreshReceiver = new RefreshReceiver();
        // Registered on the activity; onDestroy unregisters it through the same activity.
        mRedreshReceiver.registerAction(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mSystime = System.currentTimeMillis();
        // Rebinds every row against the current clock each time the fragment is shown.
        mAdapter.setSystime(mSystime);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPartyLaunchFragment = inflater.inflate(R.layout.md_main_partylist_fragment, null);
        Logging.v("初始化-我发起的");
        // initView must run first because initAdapter attaches to mLvParty, and initAdapter must
        // precede initData, which clears mListData.
        initView(mPartyLaunchFragment);
        initAdapter();
        initData();
        mLvParty.setOnItemClickListener(this);
        initListener();
        return mPartyLaunchFragment;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mLvParty = (DXListView) view.findViewById(R.id.lv_party);
        mTvNoResult = (TextView) view.findViewById(R.id.tv_no_result);
        mRepeat = (TextView) view.findViewById(R.id.tv_repeat);
        rlRepeat = (RelativeLayout) view.findViewById(R.id.rl_repeat);
        // Enables the load-more footer so the list calls onLoadMore on this listener.
        mLvParty.setPullLoadEnable(true);
        mLvParty.setXListViewListener(this);
        mLvParty.setOnTouchListener(this);

        // 设置没有时数据时显示的内容
        mTvNoResult.setText("没有我发起的聚会");
        mLvParty.setEmptyView(mTvNoResult);

        // 重新加载
        mRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reruns the whole initial load.
                initData();
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mListData = new ArrayList<PartyListEntity>();
        mAdapter = new PartyListAdapter(getActivity(), mListData, mSystime);
        mLvParty.setAdapter(mAdapter);
    }

    /**
     * 获取数据
     */
    void initData() {
        // Empties the list, clears mEndDate and reuses the load-more path for the initial request.
        mListData.clear();
        mEndDate = null;
        showLoadingDialog();
        // The null cursor makes this a first-page request. Its reply arrives in onLoadSuccess,
        // which fills the list, sets the cursors and hides the dialog.
        this.onLoadMore();
    }

    private void initListener(){

        mLvParty.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle sends OPEN_MENU and finger scrolling sends CLEAR_MESSAGE. Other states send
                // nothing.
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    Intent intent = new Intent("com.brasavia.close.action.bottomoperate");
                    intent.putExtra("operate", OnceAFriendBottomHelp.OPEN_MENU);
                    getActivity().sendBroadcast(intent);
                }else if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    Intent intent = new Intent("com.brasavia.close.action.bottomoperate");
                    intent.putExtra("operate", OnceAFriendBottomHelp.CLEAR_MESSAGE);
                    getActivity().sendBroadcast(intent);
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    
    }

    /**
     * 广播接收器
     * 
     */
    private class RefreshReceiver extends BroadcastReceiver {
        public void registerAction(Context context) {
            IntentFilter filter = new IntentFilter();
            // Only this action restarts this list.
            filter.addAction("com.brasavia.closer.party.lanuch");
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the cursor and rows, then requests the first page without a loading dialog;
            // the reply refills the list through onLoadSuccess.
            mEndDate = null;
            mListData.clear();
            mAdapter.notifyDataSetChanged();
            mPartyListPresenter.getPartyListLaunch(mEndDate, PAGE_SIZE, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each move sends the Y change since the previous event; for example, a down at 120
        // followed by a move to 150 sends dexY 30.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            Intent intent = new Intent("com.brasavia.close.action.bottomstate");
            intent.putExtra("dexY", event.getY() - mLastY);
            getActivity().sendBroadcast(intent);
            mLastY = event.getY();
            break;
        }
        // Returning false leaves the event to the list, so scrolling is unaffected.
        return false;
    }

    @Override
    public void onRefresh() {
        // There is no pending-request check, so each pull sends a new refresh request. Before any
        // page has loaded, mStartDate is null.
        mPartyListPresenter.getPartyListLaunch(mStartDate, PAGE_SIZE, 1);
    }

    @Override
    public void onLoadMore() {
        mPartyListPresenter.getPartyListLaunch(mEndDate, PAGE_SIZE, 0);
       
    }

    @Override
    public void onRefreshSuccess(List<PartyListEntity> partyList, long systime) {
        // An empty reply only stops the refresh indicator; the rows and cursors are kept.
        if (partyList.size() == 0) {
            mLvParty.stopRefresh();
        } else {
            // The server time from the reply replaces the local clock value.
            mSystime = systime;
            // Reversed before prepending: a reply [A,B,C] puts C at row 0, and C then becomes the
            // source of mStartDate.
            Collections.reverse(partyList);
            mListData.addAll(0, partyList);
            // Same cursor computation as refreshStartEndData; the list is non-empty because a
            // non-empty page was just added.
            PartyListEntity firstParty = mListData.get(0);
            PartyListEntity lastParty = mListData.get(mListData.size() - 1);
            mStartDate = DateUtils.getLongTime(firstParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
            mEndDate = DateUtils.getLongTime(lastParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
            mLvParty.stopRefresh();
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadSuccess(List<PartyListEntity> partyList, long systime) {
        // An empty page only closes the footer; the retry layout and loading dialog are left
        // unchanged.
        if (partyList.size() == 0) {
            System.out.println("加载成功！！！");
            mLvParty.stopLoadMore();
        } else {
            // Any non-empty page hides the retry layout and brings the list back.
            rlRepeat.setVisibility(View.GONE);
            mLvParty.setVisibility(View.VISIBLE);
            mSystime = systime;
            mListData.addAll(partyList);
            PartyListEntity firstParty = mListData.get(0);
            PartyListEntity lastParty = mListData.get(mListData.size() - 1);
            mStartDate = DateUtils.getLongTime(firstParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
            mEndDate = DateUtils.getLongTime(lastParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
            mLvParty.stopLoadMore();
            mAdapter.notifyDataSetChanged();
            // Selects the position equal to the number of rows just received, for example 5 after
            // a full page.
            mLvParty.setSelection(partyList.size());
            hideLoadingDialog();
        }
    }

    /**
     * Requires a non-empty list, because get(0) would throw on an empty one.
     */
    void refreshStartEndData() {
        PartyListEntity firstParty = mListData.get(0);
        PartyListEntity lastParty = mListData.get(mListData.size() - 1);
        mStartDate = DateUtils.getLongTime(firstParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
        mEndDate = DateUtils.getLongTime(lastParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
        System.out.println("yyyy-MM-dd HH:mm:ss" + mStartDate + "  " + mEndDate);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row. Position n maps to mListData entry n-1, and its activity
        // id, group chat id and subject are passed to the chat screen.
        if (position != 0) {
            Intent intent = new Intent(getActivity(), ActivityGroupChat.class);
            PartyListEntity partyListEntity = mListData.get(position - 1);
            intent.putExtra("activityId", String.valueOf(partyListEntity.getActivityId()));
            intent.putExtra("groupChatId", String.valueOf(partyListEntity.getGroupChatId()));
            intent.putExtra("title", partyListEntity.getActivitySubject());
            startActivity(intent);
        }
    }

    @Override
    public void onRefreshFail(int errCode, String errMsg) {
        // Both indicators are stopped, so no spinner is left running whichever request failed.
        mLvParty.stopRefresh();
        mLvParty.stopLoadMore();
        System.out.println("关闭刷新");
    }

    @Override
    public void onLoadFail(int errCode, String errMsg) {
        mLvParty.stopLoadMore();
        mLvParty.stopRefresh();
        System.out.println("关闭刷新");
        hideLoadingDialog();
        // The retry layout replaces the list only when no rows are loaded; otherwise existing rows
        // stay visible.
        if (mListData.size() == 0) {
            mLvParty.setVisibility(View.GONE);
            rlRepeat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        getActivity().unregisterReceiver(mRedreshReceiver);
    }

    @Override
    public void hideDialog() {
        // Lets the presenter close the loading dialog.
        hideLoadingDialog();  
    }
}
