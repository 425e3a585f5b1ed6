/*
 * Shows the mark entries of presenter type 1 in a paged grid, with a tip line when there are
 * entries or an empty-state panel when there are none. The fragment builds a MarkInfoPresenterImpl
 * bound to itself and requests page mPageNum of pageSize items. Results come back through the
 * IMarkInfoView callbacks, which fill mMarkList for the adapter. Only pull-up loading is active.
 * It turns off once a non-empty page comes back shorter than pageSize. A receiver, registered in
 * onCreate and unregistered in onDestroy, resets paging to page 1 and reloads whenever the flesh
 * action is broadcast.
 */
package com.brasavia.closer.module.person.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.brasavia.closer.module.person.MarkInfoEntity;
import com.brasavia.closer.module.person.presenter.IMarkInfoPresenter;
import com.brasavia.closer.module.person.presenter.MarkInfoPresenterImpl;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户的码客
 * 
 */
public class FragmentMyMark extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
    PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnFleshTouchEvent, View.OnTouchListener,
    IMarkInfoView {
  /**
   * Used both as the request size and as the last-page limit. A non-empty page with fewer than 18
   * entries ends paging.
   */
  public static final int pageSize = 18;

  View fragmentMyMark;
  PullToRefreshView mPullToRefreshView;
  GridView gv_mark;
  RelativeLayout rl_empty;
  TextView tv_mark_tip;
  TextView tv_empty_tip;
  
  /**
   * The adapter reads this list directly. It is only cleared and appended to, never reassigned, so
   * notifyDataSetChanged refreshes the grid.
   */
  List<MarkInfoEntity> mMarkList=new ArrayList<>();
  MarkListAdapter mAdapter;

  /**
   * Next page to ask for. It starts at 1 and goes up after each successful load. A failed
   * load-more leaves it unchanged.
   */
  int mPageNum = 1;
  UpdateReceiver mUpdateReceiver;
  IMarkInfoPresenter markInfoPresenter;
  /**
   * Maps friend_id to remark. refreshRemarkMap fills it and getRemarkMap hands out this same
   * instance.
   */
  Map<String, String> remarkMap = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mUpdateReceiver = new UpdateReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.brasavia.closer.module.main_2.avt.flesh");
    getActivity().registerReceiver(mUpdateReceiver, intentFilter);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    fragmentMyMark = inflater.inflate(R.layout.md_person_mark_fragment, null);
    // Type 1 here, with the adapter's matching 1, is what sets this list apart from
    // FragmentMarkMe, which passes 0 to both.
    markInfoPresenter = new MarkInfoPresenterImpl(this, 1);
    initView(fragmentMyMark);
    initAdapter();
    initData();
    return fragmentMyMark;
  }

  private void initView(View contentView) {
    mPullToRefreshView = (PullToRefreshView) contentView.findViewById(R.id.layout_refresh_view);
    gv_mark = (GridView) contentView.findViewById(R.id.gv_mark);
    rl_empty = (RelativeLayout) contentView.findViewById(R.id.rl_empty);
    tv_mark_tip = (TextView) contentView.findViewById(R.id.tv_mark_tip);
    tv_mark_tip.setText("朋友没时间?码客Ta一下，让Ta有时间就来约你");
    tv_empty_tip = (TextView) contentView.findViewById(R.id.tv_empty_tip);
    tv_empty_tip.setText("去码客好友，让Ta主动找你聚会");
    
    mPullToRefreshView.setmFleshTouchEvent(this);
    mPullToRefreshView.setOnHeaderRefreshListener(this);
    mPullToRefreshView.setOnFooterRefreshListener(this);
    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
    // Pull-down refresh is disabled and onHeaderRefresh is empty. A restart from page 1 happens
    // only through the broadcast receiver.
    mPullToRefreshView.setEnablePullTorefresh(false);
    gv_mark.setOnTouchListener(this);
    gv_mark.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 16));
  }
  
  private void initAdapter() {
    mAdapter = new MarkListAdapter(this, mMarkList, 1);
    gv_mark.setAdapter(mAdapter);
  }
  
  void initData() {
    showLoadingDialog();
    // Shows the loading dialog first. Each success or load-more failure callback hides it.
    markInfoPresenter.loadMarkData(mPageNum,pageSize);
  }
  
  
  @Override
  public void onFleshTouch(MotionEvent event) {
  
  }

  @Override
  public void onFooterRefresh(PullToRefreshView view) {
    showLoadingDialog();
    // mPageNum already points past the last page loaded, so the first pull asks for page 2.
    markInfoPresenter.loadMoreMarkData(mPageNum,pageSize);
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
  
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    
    // Returns false so the grid still handles its own touches.
    return false;
  }

  @Override
  public void loadMarkInfoSuccess(List<MarkInfoEntity> markInfoList) {
    // Replaces the whole list, which lets the broadcast reload start over from page 1.
    mMarkList.clear();
    mMarkList.addAll(markInfoList);
    if(markInfoList.size()>0){
      rl_empty.setVisibility(View.GONE);
      tv_mark_tip.setVisibility(View.VISIBLE);
      // A short first page ends paging at once. For example, 7 entries turn load-more off and
      // mPageNum becomes 2. An empty first page shows the empty panel and leaves load-more on.
      if(markInfoList.size()<pageSize){
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
      }
    }else{
      rl_empty.setVisibility(View.VISIBLE);
      tv_mark_tip.setVisibility(View.GONE);
    }
    mPageNum++;
    mAdapter.notifyDataSetChanged();
    hideLoadingDialog();
  }

  @Override
  public void refreshRemarkMap(List<Map<String, Object>> oneFriendList) {
    for (int i = 0; i < oneFriendList.size(); i++) {
      Map<String, Object> map = oneFriendList.get(i);
      // Null or empty remarks are skipped. If a friend_id appears twice, the last remark is kept.
      // Entries are never removed here.
      String remark = (String) map.get("remark");
      if(remark!=null&&!"".equals(remark)){
        remarkMap.put((String)map.get("friend_id"), remark);
      }
    }
  }

  public Map<String, String> getRemarkMap() {
    return remarkMap;
  }

  @Override
  public void loadMoreMarkInfoSuccess(List<MarkInfoEntity> markInfoList) {
    mMarkList.addAll(markInfoList);
    // Only a non-empty short page turns load-more off. For example, 18 entries and then 4 turn it
    // off with mPageNum at 3, while an empty page keeps pulling enabled.
    if(markInfoList.size()>0&&markInfoList.size()<pageSize){
      mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
    }
    
    mPageNum++;
    mPullToRefreshView.onFooterRefreshComplete();
    mAdapter.notifyDataSetChanged();
    hideLoadingDialog();
  }

  @Override
  public void loadMoreMarkInfoFailure(int errCode, String errMsg) {
    // The footer is closed without moving mPageNum forward, so the next pull asks for the same
    // page again.
    mPullToRefreshView.onFooterRefreshComplete();
    hideLoadingDialog();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mUpdateReceiver != null) {
      // Unregisters from the activity that onCreate used for registration.
      getActivity().unregisterReceiver(mUpdateReceiver);
    }
  }
  
  /** [更新界面数据] */
  class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.brasavia.closer.module.main_2.avt.flesh".equals(intent.getAction())) {
        Logging.v("receiver========");
        // No loading dialog is shown for this reload, and a load-more switch already turned off
        // is turned back on.
        mPageNum = 1;
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        markInfoPresenter.loadMarkData(mPageNum, pageSize);
      }
    }
  }
}
