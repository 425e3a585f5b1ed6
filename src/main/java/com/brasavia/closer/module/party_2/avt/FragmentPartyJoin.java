/*
 * Shows the parties the user has joined as a paged list fed by IPartyListPresenter, using two date
 * cursors taken from the list ends: mEndDate (last row's start date) drives load-more requests in
 * mode 0, and mStartDate (first row's start date) drives pull-to-refresh requests in mode 1.
 * Replies arrive through the IPartyListView callbacks, where loaded pages are appended and
 * refreshed pages are reversed and prepended, and then refreshStartEndData recomputes both
 * cursors. A broadcast receiver registered in onCreate and unregistered in onDestroy restarts the
 * list from an empty cursor. Touch and scroll events are forwarded as broadcasts for the bottom
 * bar.
 */
package com.brasavia.closer.module.party_2.avt;

import android.app.Dialog;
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
 * 聚会-我参与的Fragment
 */
public class FragmentPartyJoin extends BaseFragment implements IPartyListView,DXListView.IXListViewListener,AdapterView.OnItemClickListener,View.OnTouchListener {
    private DXListView mLvParty;
    private PartyListAdapter mAdapter;
    private TextView mTvNoResult;
    
    //加载失败控件
    private TextView mRepeat;
    /**
     * Retry layout that replaces the list when a load fails with no rows. The next non-empty load
     * hides it again.
     */
    private RelativeLayout rlRepeat;
    
    View mJoinView;
    /**
     * Rows are added to and cleared from this list in place, and the adapter is notified after
     * each change.
     */
    private List<PartyListEntity> mListData;
    private IPartyListPresenter mPartyListPresenter;
    /**
     * Time handed to the adapter. It is set to the device clock in onCreate and onResume, and to
     * the server's systime after each non-empty load.
     */
    private long mSystime;
    private RefreshReceiver mRedreshReceiver;
    
    /**
     * Y of the previous touch event, used to turn moves into per-event deltas.
     */
    private float mLastY;
    
    /**
     * Refresh cursor: the first row's start date as formatted by DateUtils; null until a page has
     * arrived.
     */
    String mStartDate;
    /**
     * Load-more cursor: the last row's start date; null means request from the beginning.
     */
    String mEndDate;

    Dialog loadingDialog;
    
    @Override
    public void onResume() {
        super.onResume();
        mSystime = System.currentTimeMillis();
        mAdapter.setSystime(mSystime);
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back to this fragment through the IPartyListView callbacks.
        mPartyListPresenter = new PartyListPresenterImpl(this);
        mSystime = System.currentTimeMillis();
        mRedreshReceiver = new RefreshReceiver();
        // Registered on the activity, so onDestroy must unregister it through the same activity.
        mRedreshReceiver.registerAction(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logging.v("初始化-我参与的");
        mJoinView = inflater.inflate(R.layout.md_main_partylist_fragment, null);
        // Order matters: initView finds mLvParty, which initAdapter needs, and initAdapter creates
        // mListData, which initData clears.
        initView();
        initAdapter();
        initData();
        initListener();
        return mJoinView;
    }

    /**
     * 初始化控件
     */
    public void initView(){
        mLvParty = (DXListView)mJoinView.findViewById(R.id.lv_party);
        mTvNoResult = (TextView)mJoinView.findViewById(R.id.tv_no_result);
        // Enables the load-more footer so the list calls onLoadMore on this listener.
        mLvParty.setPullLoadEnable(true);
        mLvParty.setXListViewListener(this);
        mLvParty.setOnItemClickListener(this);
        mLvParty.setOnTouchListener(this);
        
        //设置没有时数据时显示的内容
        mTvNoResult.setText("没有我参与的聚会");
        mLvParty.setEmptyView(mTvNoResult);
        
        //加载失败时的初始化页面
        mRepeat = (TextView) mJoinView.findViewById(R.id.tv_repeat);
        rlRepeat = (RelativeLayout) mJoinView.findViewById(R.id.rl_repeat);
        //重新加载
        mRepeat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retry reruns the whole initial load: dialog, cleared list, null cursor.
                initData();
            }
        });
    }
    
    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        mListData = new ArrayList<PartyListEntity>();
        mAdapter = new PartyListAdapter(getActivity(), mListData, mSystime);
        mLvParty.setAdapter(mAdapter);
    }
    
    /**
     * 获取数据
     */
    void initData() {
        // Empties the list, clears mEndDate and then requests through the load-more path.
        Logging.v("开始加载"+System.currentTimeMillis());
        showLoadingDialog();
        mListData.clear();
        mEndDate = null;
        // With mEndDate null, this asks for the first page in mode 0. The reply lands in
        // onLoadSuccess, which fills the emptied list, sets both cursors and hides the dialog.
        this.onLoadMore();
    }
    
    private void initListener(){
        mLvParty.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle sends OPEN_MENU and finger-driven scrolling sends CLEAR_MESSAGE. Other
                // scroll states, such as fling, send nothing.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        
    }

    /**
     * 广播接收器
     *
     */
    private class RefreshReceiver extends BroadcastReceiver{
        public void registerAction(Context context){
            IntentFilter filter=new IntentFilter();
            filter.addAction("com.brasavia.closer.party.joinin");
            context.registerReceiver(this, filter);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts from scratch without the loading dialog. The mode-0 reply goes through
            // onLoadSuccess into the emptied list.
            mEndDate = null;
            mListData.clear();
            mAdapter.notifyDataSetChanged();
            mPartyListPresenter.getPartyListPartin(mEndDate, 5, 0);
            
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each move broadcasts the Y change since the last event; for example, a down at 300
        // followed by a move to 280 sends dexY -20.
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            mLastY=event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
          Intent intent = new Intent("com.brasavia.close.action.bottomstate");
          intent.putExtra("dexY", event.getY()-mLastY);
          getActivity().sendBroadcast(intent);
          mLastY=event.getY();
            break;
        }
        // Returning false lets the list go on handling the event, so scrolling still works.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row. Position n maps to mListData entry n-1.
        if(position!=0){
            Intent intent=new Intent(getActivity(),ActivityGroupChat.class);
            PartyListEntity partyListEntity=mListData.get(position-1);
            intent.putExtra("groupChatId", String.valueOf(partyListEntity.getGroupChatId()));
            intent.putExtra("title", partyListEntity.getActivitySubject());
            startActivity(intent);
        }      
    }
    
    /**
     * Lets only one refresh request be outstanding. onRefresh clears it, and both onRefreshSuccess
     * and onRefreshFail set it back.
     */
    public boolean isRefresh = true;
    void refreshStartEndData(){
        // Requires a non-empty list; both callers run it only after adding a non-empty page.
        PartyListEntity firstParty=mListData.get(0);
        PartyListEntity lastParty=mListData.get(mListData.size()-1);
        mStartDate = DateUtils.getLongTime(firstParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
        mEndDate = DateUtils.getLongTime(lastParty.getStartDate(), "yyyy-MM-dd HH:mm:ss");
        System.out.println("yyyy-MM-dd HH:mm:ss"+mStartDate+"  "+mEndDate);
    }

    @Override
    public void onRefresh() {
        // A pull made while a refresh is still pending sends no request.
        if(isRefresh){
            mPartyListPresenter.getPartyListPartin(mStartDate, 5, 1);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore() {
        mPartyListPresenter.getPartyListPartin(mEndDate, 5, 0);
    }

    @Override
    public void onRefreshSuccess(List<PartyListEntity> partyList, long systime) {
        // An empty reply only stops the indicator and reopens the refresh gate; the cursors are
        // kept.
        if(partyList.size()==0){
            mLvParty.stopRefresh();
            isRefresh = true;
        }else{
            // Reversed before prepending: a reply [A,B,C] becomes rows C,B,A at the top, so C is
            // now the first row and sets mStartDate.
            Collections.reverse(partyList);
            mListData.addAll(0, partyList);
            refreshStartEndData();
            mLvParty.stopRefresh();
            mAdapter.notifyDataSetChanged();
            isRefresh = true;
        }
    }

    @Override
    public void onLoadSuccess(List<PartyListEntity> partyList, long systime) {
        // An empty page only closes the footer; the retry layout and loading dialog are left as
        // they were.
        if(partyList.size()==0){
            mLvParty.stopLoadMore();
        }else{
            rlRepeat.setVisibility(View.GONE);
            mLvParty.setVisibility(View.VISIBLE);
            mSystime = systime;
            mListData.addAll(partyList);
            refreshStartEndData();
            mLvParty.stopLoadMore();
            mAdapter.notifyDataSetChanged();
            // Selects the position equal to the number of new rows, for example 5 after a full
            // page.
            mLvParty.setSelection(partyList.size());
            hideLoadingDialog();
        }    
    }
   
    @Override
    public void onRefreshFail(int errCode, String errMsg) {
        mLvParty.stopRefresh();
        // Reopens the gate so the next pull can send a request.
        isRefresh=true;
    }

    @Override
    public void onLoadFail(int errCode, String errMsg) {
        Logging.v("加载失败"+System.currentTimeMillis());
        mLvParty.stopLoadMore();
        mLvParty.stopRefresh();
        hideLoadingDialog();
        // The retry layout replaces the list only when there is nothing to show; rows already
        // loaded stay visible.
        if(mListData.size()==0){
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
