/*
 * Fragment that lists stored activity push messages and keeps the list current. It loads every
 * entity from JuhuiMessagePresenterl into one list shared with MessageAdapter, forwards row taps
 * to the adapter, and deletes a row when the sliding menu's right view is clicked. A receiver
 * registered in onCreate and removed in onDestroy reloads the list when the refresh broadcast
 * arrives, and MessageTipAvt calls fleshData for the same reload.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.brasavia.closer.module.party_2.ActivityPushPresenter;
import com.brasavia.closer.module.party_2.presenter.JuhuiMessagePresenterl;
import com.brasavia.closer.views.SlidingMenuIntro;

import java.util.List;

public class MessageAvt extends BaseFragment implements
		AdapterView.OnItemClickListener, SlidingMenuIntro.OnSlideMenuListener {
	
	private ActivityTipReceiver mActivityTipReceiver;

	// 聚会邦界面
	private View mView;
	private ListView mLvMessage;
	private List<ActivityPushEntity> mActivityPushList;
	private MessageAdapter mMessageAdapter;
	private int mPageNum = 1;
	private int mPageSize = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the host activity, so onDestroy has to unregister it from that same
		// activity.
		mActivityTipReceiver=new ActivityTipReceiver();
		mActivityTipReceiver.registerAction(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.v2_md_main_message, null);
		// initUI must run first because initAdapter and initSlidingMenu both use mLvMessage.
		initUI();
		initAdapter();
		initSlidingMenu();
		return mView;
	}

	private void initUI() {
		mLvMessage = (ListView) mView.findViewById(R.id.lv_message);
	}

	private void initAdapter() {
		mActivityPushList = getPushMessageList();
		mMessageAdapter = new MessageAdapter(getActivity(), mActivityPushList);
		mLvMessage.setAdapter(mMessageAdapter);
		mLvMessage.setOnItemClickListener(this);
	}

	private void initSlidingMenu() {
		// The sliding menu becomes the list's touch listener and reports right-view clicks back
		// through onRightViewClick.
		SlidingMenuIntro mSlidingMenu = new SlidingMenuIntro(getActivity(), mLvMessage);
		mLvMessage.setOnTouchListener(mSlidingMenu);
		mSlidingMenu.setOnSlideMenuListener(this);
	}

	@Override
	public void onRightViewClick(int pos) {
		// The position indexes the shared list directly; the row is removed and redrawn before the
		// stored entity is deleted.
		ActivityPushEntity entity = mActivityPushList.remove(pos);
		mMessageAdapter.notifyDataSetChanged();
		new ActivityPushPresenter(getActivity()).deleteById(entity);

	}

	private List<ActivityPushEntity> getPushMessageList() {
		List<ActivityPushEntity> list = new JuhuiMessagePresenterl(
				getActivity()).getAll();
		if (list.size() > 0) {
			mPageNum++;
		}
		if (list.size() < mPageSize) {
		}
		return list;
	}
	
	/**
	 * Refills the existing list object instead of assigning a new one, because the adapter holds
	 * this same reference; a new list would leave the adapter showing the old data.
	 */
	public void fleshData(){
		List<ActivityPushEntity> list = new JuhuiMessagePresenterl(
				getActivity()).getAll();
		mActivityPushList.clear();
		mActivityPushList.addAll(list);
		mMessageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mMessageAdapter.itemClicked(view, position);
	}

	private class ActivityTipReceiver extends BroadcastReceiver {

		public void registerAction(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.close.action.main.activitytipflesh");
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is interned so that == compares it with the literal by content.
			if (intent.getAction().intern() == "com.brasavia.close.action.main.activitytipflesh") {
				fleshData();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mActivityTipReceiver);
	}
}
