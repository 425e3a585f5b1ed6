/*
 * Shows the mark entries of presenter type 0 in a paged grid. A tip line appears when there are
 * entries and an empty-state panel when there are none. The fragment creates a
 * MarkInfoPresenterImpl bound to itself and asks it for page mPageNum of pageSize items. The
 * presenter answers through the IMarkInfoView callbacks, which fill mMarkList, the list the
 * adapter reads. Only pull-up loading is enabled. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, restarts paging from page 1 whenever the flesh action arrives.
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
import com.brasavia.closer.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户的码客
 * 
 */
public class FragmentMarkMe extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
    PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnFleshTouchEvent, View.OnTouchListener,
    IMarkInfoView {
  /**
   * Used as the size of every page request and as the limit for spotting the last page.
   */
  public static final int pageSize = 18;

  View fragmentMarkMe;
  PullToRefreshView mPullToRefreshView;
  GridView gv_mark;
  RelativeLayout rl_empty;
  TextView tv_mark_tip;
  TextView tv_empty_tip;

  /**
   * The adapter holds this same list. It is cleared and appended to but never reassigned, so
   * notifyDataSetChanged is enough to refresh the grid.
   */
  List<MarkInfoEntity> mMarkList = new ArrayList<>();
  MarkListAdapter mAdapter;

  /**
   * Next page to request. It starts at 1 and goes up by one after each successful load. After a
   * failed load-more it stays the same, so the same page is asked for again.
   */
  int mPageNum = 1;
  UpdateReceiver mUpdateReceiver;
  IMarkInfoPresenter markInfoPresenter;
  /**
   * Maps friend_id to remark. refreshRemarkMap fills it and getRemarkMap returns this same map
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
    fragmentMarkMe = inflater.inflate(R.layout.md_person_mark_fragment, null);
    // Type 0 here, with the matching 0 passed to the adapter, is what sets this list apart from
    // FragmentMyMark, which passes 1 to both.
    markInfoPresenter = new MarkInfoPresenterImpl(this, 0);
    initView(fragmentMarkMe);
    initAdapter();
    initData();
    return fragmentMarkMe;
  }

  private void initView(View contentView) {
    mPullToRefreshView = (PullToRefreshView) contentView.findViewById(R.id.layout_refresh_view);
    gv_mark = (GridView) contentView.findViewById(R.id.gv_mark);
    rl_empty = (RelativeLayout) contentView.findViewById(R.id.rl_empty);
    tv_mark_tip = (TextView) contentView.findViewById(R.id.tv_mark_tip);
    tv_mark_tip.setText("码客你,表示想和你聚会,邀请好友为自己涨人气吧");
    tv_empty_tip = (TextView) contentView.findViewById(R.id.tv_empty_tip);
    tv_empty_tip.setText("真遗憾，还没有好友码客你\n去扩大自己的影响力让更多人和你聚会");

    mPullToRefreshView.setmFleshTouchEvent(this);
    mPullToRefreshView.setOnHeaderRefreshListener(this);
    mPullToRefreshView.setOnFooterRefreshListener(this);
    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
    // Pull-down refresh is off, matching the empty onHeaderRefresh. Reloads from page 1 come
    // through the broadcast receiver instead.
    mPullToRefreshView.setEnablePullTorefresh(false);
    gv_mark.setOnTouchListener(this);
    gv_mark.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 16));
  }

  private void initAdapter() {
    mAdapter = new MarkListAdapter(this, mMarkList, 0);
    gv_mark.setAdapter(mAdapter);
  }

  void initData() {
    showLoadingDialog();
    markInfoPresenter.loadMarkData(mPageNum, pageSize);
  }

  @Override
  public void onFleshTouch(MotionEvent event) {
  }

  @Override
  public void onFooterRefresh(PullToRefreshView view) {
    showLoadingDialog();
    // Asks for the current mPageNum, which the last success already moved forward. After the first
    // load this is page 2.
    markInfoPresenter.loadMoreMarkData(mPageNum, pageSize);
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false leaves the touch to the grid's own scrolling and clicks.
    return false;
  }

  @Override
  public void loadMarkInfoSuccess(List<MarkInfoEntity> markInfoList) {
    // A first-page load replaces the list instead of appending to it, so a reload after the
    // broadcast drops the pages loaded before.
    mMarkList.clear();
    mMarkList.addAll(markInfoList);
    // Unlike FragmentMyMark, a short first page does not turn load-more off here. In this class
    // only loadMoreMarkInfoSuccess turns it off.
    if(markInfoList.size()>0){
      rl_empty.setVisibility(View.GONE);
      tv_mark_tip.setVisibility(View.VISIBLE);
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
      // Entries with a null or empty remark are skipped. If a friend_id appears twice, the last
      // remark wins. Nothing here removes entries between calls.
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
    // A page shorter than 18 marks the end. For example, a full first page of 18 followed by a
    // second page of 5 turns load-more off and leaves mPageNum at 3. An empty page leaves
    // load-more on.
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
    // mPageNum is not moved forward, so the next pull asks for the same page again.
    mPullToRefreshView.onFooterRefreshComplete();
    hideLoadingDialog();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters from the same activity that onCreate registered on.
    if (mUpdateReceiver != null) {
      getActivity().unregisterReceiver(mUpdateReceiver);
    }
  }
  
  /** [更新界面数据] */
  class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.brasavia.closer.module.main_2.avt.flesh".equals(intent.getAction())) {
        // No loading dialog is shown for this reload, and load-more is switched back on.
        mPageNum = 1;
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        markInfoPresenter.loadMarkData(mPageNum, pageSize);
      }
    }
  }

}
