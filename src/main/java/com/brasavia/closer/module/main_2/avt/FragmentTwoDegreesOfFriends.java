/*
 * Shows the current user's two-degree friends in a gallery with a row of position dots, and counts
 * down to the next midnight. When the view is created, the presenter is asked for the system time.
 * onGetSystemTimeSucceed starts the countdown and compares today's yyyy-MM-dd date with the date
 * saved in preferences for this user. A different or missing date starts a network fetch, whose
 * list is stored in the local database under the user's id before the date is saved; the same date
 * reloads the list from that table. A broadcast receiver removes a friend by id from the shown
 * list, and when the countdown ends the whole time check runs again.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.TwoDegreesOfFriendEntity;
import com.brasavia.closer.module.main_2.presenter.TwoDegreesFriendsPresenterImpl;
import com.brasavia.closer.module.main_2.presenter.UpdateOnceAFriendPresente;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.views.TwoDegGallery;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FragmentTwoDegreesOfFriends extends BaseFragment implements
		ITwoDegreesFriendView {
	/**
	 * Root view inflated in onCreateView; every findViewById in initView searches it, so it must
	 * be set before initView runs.
	 */
	private View mTwoDegreesFriendsFragent;

	private RelativeLayout mLayoutEmpty;
	private LinearLayout mLayoutContent;
	private LinearLayout mLayoutTimer;
	private RadioGroup mRgSelectionPoints;
	private TwoDegGallery mGallery;

	private TwoDegreesAdapter mTwoDegreesAdapter;
	private TwoDegreesFriendsPresenterImpl mTwoDegreesPresenter;
	private SecondTimerCounterHelp mTimerCounterHelp;

	/**
	 * Date in yyyy-MM-dd form that a network fetch was started for, kept until
	 * onGetTwoDegreesFriendSucceed saves it as the user's last refresh date.
	 */
	private String updateTime; // 将要更新的时间

	/**
	 * List behind the adapter; stays null until a non-empty list is shown, and deleteFriend
	 * removes entries from it in place.
	 */
	private List<TwoDegreesOfFriendEntity> mFriendList;
	private TwoDegressReceiver mTwoDegressReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mTwoDegreesFriendsFragent = inflater.inflate(
				R.layout.v2_md_main_two_degrees_of_friends_fragment, null);
		mTwoDegreesPresenter = new TwoDegreesFriendsPresenterImpl(this);
		initView();
		// Starts the time check that leads to the cache or network load; initView must run first
		// because the callbacks use the timer and the layouts.
		mTwoDegreesPresenter.getSystemTime();
		mTwoDegressReceiver = new TwoDegressReceiver();
		// Registered with the activity here and unregistered in onDestroy.
		mTwoDegressReceiver.registerReceiver(this.getActivity());
		return mTwoDegreesFriendsFragent;
	}

	private void initView() {
		mLayoutContent = (LinearLayout) mTwoDegreesFriendsFragent
				.findViewById(R.id.layout_content);
		mLayoutEmpty = (RelativeLayout) mTwoDegreesFriendsFragent
				.findViewById(R.id.layout_empty);
		mLayoutTimer = (LinearLayout) mTwoDegreesFriendsFragent
				.findViewById(R.id.layout_timer);
		mRgSelectionPoints = (RadioGroup) mTwoDegreesFriendsFragent
				.findViewById(R.id.rg_selection_point);

		mGallery = (TwoDegGallery) mTwoDegreesFriendsFragent
				.findViewById(R.id.gallery);

		mTimerCounterHelp = new SecondTimerCounterHelp(getActivity(),
				mLayoutTimer);
		// When the countdown ends the time is fetched again, which restarts the countdown and
		// re-runs the date check, so a new day brings a network refresh.
		mTimerCounterHelp.setOnTimeOutListener(new SecondTimerCounterHelp.OnTimeOutListener() {

			@Override
			public void onTimeOut() {
				mTwoDegreesPresenter.getSystemTime();
				new UpdateOnceAFriendPresente(getActivity()).canUpdateMark();
			}
		});
	}

	/**
	 * 根据返回的数据适配adapter
	 */
	private void initAdapter(List<TwoDegreesOfFriendEntity> friendList) {
		// On null or empty input only the empty layout is shown; the previous list, adapter and
		// listeners are left as they were.
		if (friendList == null || friendList.size() == 0) {
			mLayoutContent.setVisibility(View.GONE);
			mLayoutEmpty.setVisibility(View.VISIBLE);
			return;
		}
		mLayoutContent.setVisibility(View.VISIBLE);
		mLayoutEmpty.setVisibility(View.GONE);

		mFriendList = friendList;
		mTwoDegreesAdapter = new TwoDegreesAdapter(getActivity(), mFriendList);
		mGallery.setAdapter(mTwoDegreesAdapter);
		// One dot per friend, so dot indexes match gallery positions.
		initSelectionPoints(mFriendList.size());

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The new view gets the selected background, and the view kept in lastSelectedView
				// is set back to the normal background.
				selectAt(position);
				if (view != null)
					view.setBackgroundResource(R.drawable.bg_two_degrees_friends_selected_item);
				if (lastSelectedView != null)
					lastSelectedView
							.setBackgroundResource(R.drawable.bg_two_degrees_friends_item);
				lastSelectedView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click handling is left to the adapter, which also receives the gallery's last
				// press coordinates.
				mTwoDegreesAdapter.onItemClick(view, position,
						mGallery.getPressX(), mGallery.getPressY());
			}
		});
	}

	/**
	 * Last gallery item view given the selected background; null until the first selection.
	 */
	private View lastSelectedView = null;

	/**
	 * 初始化选择点
	 * 
	 * @param count
	 *            选择点数量
	 */
	private void initSelectionPoints(int count) {
		mRgSelectionPoints.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			radioButton.setButtonDrawable(getResources().getDrawable(
					android.R.color.transparent));
			radioButton.setPadding(0, 0, 0, 0);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.v2_radio_selection_point_selector, 0, 0, 0);
			// Dots are disabled, so only selectAt changes which one is checked, never a tap.
			radioButton.setEnabled(false);
			radioButton.setPadding(DensityUtil.dip2px(getActivity(), 10.0F), 0, 0,
					0);
			mRgSelectionPoints.addView(radioButton);
		}
		// The guard keeps selectAt from running on an empty group.
		if (mRgSelectionPoints.getChildCount() > 0)
			selectAt(0);
	}

	/**
	 * index must be below the dot count, since getChildAt returns null past the end and setChecked
	 * would then throw.
	 */
	private void selectAt(int index) {
		((RadioButton) mRgSelectionPoints.getChildAt(index)).setChecked(true);
	}

	@Override
	public void onGetSystemTimeSucceed(long time) {
		showTime(time);
		// The date part of the server time, not the clock time, decides whether the cached list is
		// still current.
		canFleshTwoDegreesTable(DateUtils.getLongTime(time, "yyyy-MM-dd"));
	}

	private void showTime(long time) {
		String string = DateUtils.getStringDate(time);
		// Relies on the formatted string having the date, a space, then hour and minute separated
		// by colons.
		String[] currentTime = string.split(" ");
		String[] timeStr = currentTime[1].split(":");

		// Seconds left until midnight by hour and minute, ignoring seconds: at 15:20 this is
		// (24-15)*3600 - 20*60 = 32400 - 1200 = 31200.
		int showTime = (24 - Integer.parseInt(timeStr[0])) * 3600
				- Integer.parseInt(timeStr[1]) * 60;

		mTimerCounterHelp.start(showTime);
	}

	private void canFleshTwoDegreesTable(String time) {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		// The key is the user id followed by a fixed suffix, so each account keeps its own last
		// refresh date.
		final String sharedTime = MSPreferenceManager.getStringValue(userId+"twoDegressFlesh");
		// The stored date is written only after a fetched list is saved, so a failed fetch leaves
		// it unchanged and the next check fetches again.
		if (sharedTime == null || !time.equals(sharedTime)) {
			updateTime = time;
			mTwoDegreesPresenter.getTwoDegreesFriendList();
		} else {// 与上次刷新的日期相同，从本地表读取
			getFriendListFromTable();
		}
	}
	
	private void getFriendListFromTable() {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils;
		try {
			dbUtils = DbUtils.create(getActivity(), "closer.db");
			// Only rows stamped with this user's id are read; an empty result shows the empty
			// layout.
			List<TwoDegreesOfFriendEntity> friendList = dbUtils
					.findAll(Selector.from(TwoDegreesOfFriendEntity.class)
							.where("user_id",
									"=", userId));
			initAdapter(friendList);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		mTimerCounterHelp.pause();
		getActivity().unregisterReceiver(mTwoDegressReceiver);
	}

	@Override
	public void onGetSystemTimeFailure(int errCode, String errMsg) {
		Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		Log.d("main", "errMsg=" + errMsg);
	}

	@Override
	public void onGetTwoDegreesFriendSucceed(
			List<TwoDegreesOfFriendEntity> friendList) {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		DbUtils dbUtils;
		try {
			dbUtils = DbUtils.create(getActivity(), "closer.db");
			// Stamps each entity with the current user id so that the delete below and the cache
			// read can filter by it.
			for (TwoDegreesOfFriendEntity friend : friendList) {
				friend.setUserId(userId);
			}

			// findFirst looks for any row in the table, whatever its user, before this user's rows
			// are deleted, so the user's old list is replaced rather than added to.
			TwoDegreesOfFriendEntity friend = dbUtils.findFirst(TwoDegreesOfFriendEntity.class);
			if (friend != null) {
				dbUtils.execNonQuery("delete from tb_two_degrees_friends where user_id="
						+ userId);
			}
			
			dbUtils.saveAll(friendList);
			initAdapter(friendList);
			// Saved last, so any exception thrown earlier skips it and the next date check fetches
			// again.
			MSPreferenceManager.saveValue(userId+"twoDegressFlesh", updateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetTwoDegreesFriendFailure(int errCode, String errMsg) {
		Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		Log.d("main", "errMsg=" + errMsg);
	}

	/**
	 * Intent extra key for the id of the friend to remove; deleteFriend falls back to 0 when it is
	 * absent.
	 */
	public static final String EXTRA_FRIEND_ID = "friendId";

	private class TwoDegressReceiver extends BroadcastReceiver {

		public void registerReceiver(Context mContext) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.brasavia.closer.module.fleshtwodegress");
			mContext.registerReceiver(this, mIntentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// intern() returns the pooled instance, which is the same object as the string
			// literal, so == matches equal action text.
			if (action.intern() == "com.brasavia.closer.module.fleshtwodegress") {
				deleteFriend(intent);
			}
		}
		
		
		public void deleteFriend(Intent intent){
			long friendId = intent.getLongExtra(EXTRA_FRIEND_ID, 0);
			// Does nothing before a list has been shown.
			if(mFriendList!=null){
				for(TwoDegreesOfFriendEntity friendEntity : mFriendList){
					if(friendEntity.getFriendId()==friendId){//删除这个朋友，刷新
						Log.d("two","fleshed!");
						// Only the first matching friend is removed; the loop must break right
						// after, because continuing to iterate a list changed this way throws
						// ConcurrentModificationException.
						mFriendList.remove(friendEntity);
						// The dots are identical, so dropping the last one keeps their count equal
						// to the list size.
						mRgSelectionPoints.removeViewAt(mRgSelectionPoints.getChildCount()-1);
						mTwoDegreesAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

}
