/*
 * Shows a paged feed of dynamic entries in a pull-to-refresh list and keeps the counts on those
 * entries in step with other screens. Pages are fetched through the presenter using mPageNum and
 * mPageSize; onGetDynamicSucceed appends each page to mDynamics, the list shared with the adapter,
 * and moves the page forward. Changes made elsewhere come back two ways: results from
 * SpecificDynamicAvt through onActivityResult, and broadcasts caught by DynamicReceiver. Both find
 * the entry by topic id and either edit its counts in place or reload from page one. getJoinFlag
 * asks the presenter whether the user has joined, then opens either the group chat or
 * ApplyActivityAvt. A badge shows the stored count of entries about the user and is cleared when
 * that list is opened.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.GroupChatActivity;
import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.presenter.DynamicSpacePresenterImpl;
import com.brasavia.closer.module.dynamic.presenter.IDynamicSpacePresenter;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentDynamic extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,IFragmentDynamicView {
	/**
	 * One shared instance: newInstance creates it on the first call and returns the same object
	 * after that.
	 */
	static FragmentDynamic mFragmentDynamic;
	private TextView mTvNoResult;
	private TextView mTvAboutMe,mTvAboutMeNum;
	private XXListView mLvDynamic;
	/**
	 * The same list object the adapter holds; it is cleared and appended in place so the adapter
	 * always sees the current entries.
	 */
	private List<DynamicEntity> mDynamics;
	private FragmentDynamicAdapter mDynamicAdapter;
	private IDynamicSpacePresenter mDynamicSpacePresenter;
	/**
	 * Next page to request, counted from 1; it advances only after a non-empty page arrives and is
	 * set back to 1 by refleshData.
	 */
	private int mPageNum = 1;
	/**
	 * Also the end marker: a page shorter than this means there are no more pages to load.
	 */
	private int mPageSize = 10;
	/**
	 * Remembered by getJoinFlag so onGetJoinFlagSucceed can pass it on to ApplyActivityAvt.
	 */
	private DynamicEntity mSelectedDynamic;
	private DynamicReceiver mDynamicReceiver;
	
	public static FragmentDynamic newInstance(){
		if(mFragmentDynamic == null){
			mFragmentDynamic = new FragmentDynamic();
		}
		return mFragmentDynamic;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDynamics = new ArrayList<DynamicEntity>();
		mDynamicAdapter = new FragmentDynamicAdapter(getActivity(), mDynamics, this);
		mDynamicSpacePresenter = new DynamicSpacePresenterImpl(this);
		mDynamicReceiver = new DynamicReceiver();
		// Registered here and unregistered in onDestroy, so it follows the fragment's life rather
		// than its view's.
		mDynamicReceiver.registerReceiver(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mDynamicAdapter != null){
			// Several handlers below change counts without notifying the adapter, and this redraw
			// shows those changes when the screen comes back.
			mDynamicAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.md_main_fragment_discover, container, false);
		initView(view);
		initViewData();
		showAboutMeNum();
		return view;
	}

	private void initViewData() {
		mLvDynamic.setPullLoadEnable(true);
		mLvDynamic.setPullRefreshEnable(true);
		mLvDynamic.setXListViewListener(listViewListener);
		// mPageNum is still 1 only before the first page arrives, so a view rebuilt later reuses
		// the loaded list instead of fetching again.
		if(mPageNum == 1){ //只有进入界面的时候，才需要访问网络
			mDynamicSpacePresenter.getDynamic(mPageNum, mPageSize);
		}
		mLvDynamic.setAdapter(mDynamicAdapter);
		mLvDynamic.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView lv, int scrollState) {
				// The list is redrawn each time scrolling comes to rest.
				if(scrollState == SCROLL_STATE_IDLE){
					mDynamicAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 显示有多少条与我相关的动态
	 */
	private void showAboutMeNum(){
		int count = MSPreferenceManager.getCountForDynamicAboutMe();
		// A count of zero or less leaves the badge as it is; it is not hidden here.
		if(count > 0){
			mTvAboutMeNum.setVisibility(View.VISIBLE);
			mTvAboutMeNum.setText(count+"");
		}
	}
	
	/**隐藏有多少条与我相关的动态
	 */
	private void hideAboutMeNum(){
		int count = MSPreferenceManager.getCountForDynamicAboutMe();
		if(count > 0){
			// Storing 0 means later calls to showAboutMeNum leave the badge hidden until the count
			// grows again.
			MSPreferenceManager.saveCountForDynamicAboutMe(0);
			mTvAboutMeNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE){
			mDynamicAdapter.notifyDataSetChanged();
		}
	}

	private XXListView.IXListViewListener listViewListener = new XXListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refleshData();
		}

		@Override
		public void onLoadMore() {
			// Asks for mPageNum, which has already moved past the last page received.
			mDynamicSpacePresenter.getDynamic(mPageNum, mPageSize);
		}
	};
	
	/**
	 * 刷新动态信息
	 */
	private void refleshData(){
		mPageNum = 1;
		// The old entries are dropped before the request so page one is not added after them; load
		// more stays off until the answer decides whether more pages exist.
		mDynamics.clear();
		mDynamicAdapter.notifyDataSetChanged();
		mLvDynamic.setPullLoadEnable(false);
		mDynamicSpacePresenter.getDynamic(mPageNum, mPageSize);
	}
	
	private void initView(View view) {
		mTvNoResult = (TextView) view.findViewById(R.id.tv_no_result);
		mTvAboutMe = (TextView) view.findViewById(R.id.tv_about_me);
		mTvAboutMeNum = (TextView) view.findViewById(R.id.tv_about_me_num);
		mLvDynamic = (XXListView) view.findViewById(R.id.lv_dynamic);
		mLvDynamic.setEmptyView(mTvNoResult);
		mLvDynamic.setCanScroll(true);
		mTvAboutMe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about_me:
			startActivity(new Intent(getActivity(), MyDynamicAvt.class));
			// Opening the list of entries about the user also clears the badge and its stored
			// count.
			hideAboutMeNum();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data, topicId stays null, so equals never matches in the helpers below and those
		// branches change nothing.
		String topicId = null;
		if(data != null){
			topicId = data.getStringExtra("topicId");
		}
		if(resultCode == SpecificDynamicAvt.RESULT_CODE_OF_DELETE && data != null){ //动态已被删除时，返回resultCode=1
			deleteDynamic(topicId);
		}else if(resultCode == SpecificDynamicAvt.RESULT_CODE_OF_PRAISE){ //点赞时，返回resultCode=2
			praiseDynamic(topicId);
		}else if(resultCode == SpecificDynamicAvt.RESULT_CODE_OF_REFLESH){ //刷新动态时，返回resultCode=3
			fleshDynamic(topicId,data);
		}else if(resultCode == SpecificDynamicAvt.RESULT_CODE_OF_COMMENT){ //添加评论时，返回resultCode=4
			addComment(topicId,data);
		}
	}
	
	//动态被删除，需要从链表中删除
	private void deleteDynamic(String topicId){
		for (DynamicEntity entity : mDynamics) {
			if(entity.getTopicId().equals(topicId)){
				// The break right after the remove ends the loop, so the iterator never steps on
				// after the list has changed.
				mDynamics.remove(entity);
				mDynamicAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	//点赞，需要把链表中的点赞数加1，并且把点赞标记设置为true (已点过赞)
	private void praiseDynamic(String topicId){
		for (DynamicEntity entity : mDynamics) {
			if(entity.getTopicId().equals(topicId)){
				entity.setPraiseFlag(true);
				// Marks the entry as liked and adds one, so 4 likes become 5; the redraw in
				// onResume shows it.
				entity.setPraiseCount(entity.getPraiseCount()+1);
				break;
			}
		}
	}
	
	//返回刷新界面指令，需要更新点赞数，评论数
	private void fleshDynamic(String topicId,Intent data){
		for (DynamicEntity entity : mDynamics) {
			if(!entity.getTopicId().equals(topicId)){
				continue;
			}
			// A missing extra keeps the entry's current value, so only the counts actually sent
			// are replaced.
			int praiseCount = data.getIntExtra("praiseCount", entity.getPraiseCount());
			int commentCount = data.getIntExtra("commentCount", entity.getCommentCount());
			entity.setPraiseCount(praiseCount);
			entity.setCommentCount(commentCount);
			break;
		}
	}
	
	//对动态添加评论后，把动态的评论数加1
	private void addComment(String topicId,Intent data){
		for (DynamicEntity entity : mDynamics) {
			if(entity.getTopicId().equals(topicId)){
				entity.setCommentCount(entity.getCommentCount()+1);
				break;
			}
		}
	}
	
	@Override
	public void onGetDynamicSucceed(List<DynamicEntity> dynamicList) {
		// A non-empty page is appended and moves the page forward; with a page size of 10, a page
		// of 7 turns load more off while a page of 10 keeps it on. A null or empty answer turns
		// load more off and leaves mPageNum alone.
		if(dynamicList != null && dynamicList.size() > 0){ //当获取到数据时，重写绘制界面
			mDynamics.addAll(dynamicList);
			mDynamicAdapter.setmDynamics(mDynamics);
			mDynamicAdapter.notifyDataSetChanged();
			mPageNum ++ ;
			if(dynamicList.size() < mPageSize){
				mLvDynamic.setPullLoadEnable(false);
			}else{
				mLvDynamic.setPullLoadEnable(true);
			}
		}else{ //当没有获取到数据时，禁止上拉加载
			mLvDynamic.setPullLoadEnable(false);
		}
		// Both stop calls run on every outcome, so whichever of the two indicators is spinning
		// gets closed.
		mLvDynamic.stopLoadMore();
		mLvDynamic.stopRefresh();
	}

	@Override
	public void onGetDynamicFailure(int errCode, String errMsg) {
		Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic","errCode="+errCode+";errMsg="+errMsg);
		mLvDynamic.stopLoadMore();
		mLvDynamic.stopRefresh();
	}

	@Override
	public void onDeleteDynamicSucceed() {
		Toast.makeText(getActivity(), "刪除动态成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDeleteDynamicFailure(int errCode, String errMsg) {
		Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic","errCode="+errCode+";errMsg="+errMsg);
	}

	@Override
	public void onPraiseActivitySucceed() {
		Log.i("dynamic","点赞 或 取消点赞 成功 ！");
	}

	@Override
	public void onPraiseActivityFailure(int errCode, String errMsg) {
		Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic","errCode="+errCode+";errMsg="+errMsg);
	}

	public IDynamicSpacePresenter getmDynamicSpacePresenter() {
		return mDynamicSpacePresenter;
	}

	public void setmDynamicSpacePresenter(IDynamicSpacePresenter mDynamicSpacePresenter) {
		this.mDynamicSpacePresenter = mDynamicSpacePresenter;
	}
	
	/**
	 * Remembers the entry first, because the answer in onGetJoinFlagSucceed carries only the join
	 * flag and group chat id.
	 */
	public void getJoinFlag(DynamicEntity entity){
		mSelectedDynamic = entity;
		mDynamicSpacePresenter.isJoinActivity(entity.getActivityId());
	}


	@Override
	public void onGetJoinFlagSucceed(boolean isJoin,long groupChatId) {
		if(isJoin){
			Intent intent = new Intent(getActivity(), GroupChatActivity.class);
			// The group chat id is sent as a string, with chatType 2.
			intent.putExtra("groupId", groupChatId+"");
			intent.putExtra("chatType", 2);
			getActivity().startActivity(intent);
		}else{
			Intent turnTo = new Intent(getActivity(),ApplyActivityAvt.class);
			turnTo.putExtra("dynamicEntity",mSelectedDynamic);
			getActivity().startActivity(turnTo);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mDynamicReceiver);
	}
	
	@Override
	public void onGetJoinFlagFailure(int errCode, String errMsg) {
		Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic","errCode="+errCode+";errMsg="+errMsg);
		
	}
	
	private class DynamicReceiver extends BroadcastReceiver{
		
		/**
		 * Registers the outer field mDynamicReceiver, which is this object once onCreate has
		 * assigned it.
		 */
		public void registerReceiver(Context context){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brasavia.close.action.signinsucceed");
			intentFilter.addAction("com.brasavia.close.action.launchdynamicsucceed");
			intentFilter.addAction("com.brasavia.close.action.addcommentsucceed");
			intentFilter.addAction("com.brasavia.close.action.fleshdynamicaboutme");
			context.registerReceiver(mDynamicReceiver, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.brasavia.close.action.signinsucceed".equals(intent.getAction())){
				refleshData(); //签到成功后，需要重新刷新界面
			}else if("com.brasavia.close.action.launchdynamicsucceed".equals(intent.getAction())){
				refleshData(); //动态发布成功后，需要重新刷新界面
			}else if("com.brasavia.close.action.addcommentsucceed".equals(intent.getAction())){
				//动态评论成功后，应该更新赞数和评论数目
				String type = intent.getStringExtra("type").intern();
				String topicId = intent.getStringExtra("topicId");
				if("likeAndReplyCount" == type){
					fleshLikeAndReplyCount(topicId, intent);
				}else if("liked" == type){
					fleshPraiseCount(topicId);
				}else if("replied" == type){
					fleshRepliedCount(topicId);
				}else if("delete" == type){
					// A "delete" type reloads the whole feed from page one instead of removing one
					// entry.
					refleshData();
				}
			}else if("com.brasavia.close.action.fleshdynamicaboutme".equals(intent.getAction())){
				showAboutMeNum();
			}
		}
		
		private void fleshLikeAndReplyCount(String topicId,Intent data){
			for (DynamicEntity entity : mDynamics) {
				if(!entity.getTopicId().equals(topicId)){
					continue;
				}
				int praiseCount = data.getIntExtra("praiseCount", entity.getPraiseCount());
				int commentCount = data.getIntExtra("commentCount", entity.getCommentCount());
				entity.setPraiseCount(praiseCount);
				entity.setCommentCount(commentCount);
				break;
			}
		}
		
		//点赞，需要把链表中的点赞数加1
		private void fleshPraiseCount(String topicId){
			for (DynamicEntity entity : mDynamics) {
				if(entity.getTopicId().equals(topicId)){
					// Unlike praiseDynamic, this adds one to the count without setting the entry's
					// liked flag.
					entity.setPraiseCount(entity.getPraiseCount()+1);
					break;
				}
			}
		}
		
		private void fleshRepliedCount(String topicId){
			for (DynamicEntity entity : mDynamics) {
				if(entity.getTopicId().equals(topicId)){
					entity.setCommentCount(entity.getCommentCount()+1);
					break;
				}
			}
		}

	}
	
}
