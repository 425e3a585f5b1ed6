/*
 * Hosts two child fragments switched by a radio group and shows a rotating tip line naming people
 * who entered. A receiver registered in onCreate queues names, and the handler shows one every 5
 * seconds until the queue is empty. Switching tabs also posts visibility messages to
 * ChangeStateHelp's static handler and, for the second tab, broadcasts a bottom-state intent with
 * dexY 1. Child fragments are tagged by class name, so views rebuilt by the same child manager
 * reuse the ones it already holds.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentJuHuiBar extends BaseFragment {

	private static final int FRAGMENT_ONE = 1;
	private static final int FRAGMENT_TWO = 2;
	private int mCurrentFragment = FRAGMENT_ONE;
	private View mJuhuiBarView;
	private RadioGroup mRgFriendsRelationship;
	private FragmentOnceAFriend mOnceAfriendFragment;
	private FragmentTwoDegreesOfFriends mTwoDegreedFriendsFragment;
	private int mTime = 900;

	private TipReceiver mTipReceiver;
	private List<String> mMessageList = new ArrayList<String>();
	private TextView mTvTips;
	/**
	 * True while the handler loop is running, so new names only join the queue instead of starting
	 * a second loop.
	 */
	private boolean isShowMessage;
	private Handler tipHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the head of the queue and reschedules itself in 5000ms; an empty queue ends
			// the loop and clears the text.
			if (mMessageList.size() > 0) {
				mTvTips.setText(mMessageList.remove(0) + " 光芒万丈的进入了bar");

				tipHandle.sendEmptyMessageDelayed(1, 5000);
			} else {
				isShowMessage = false;
				mTvTips.setText("");
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTipReceiver = new TipReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brasavia.closer.main_2.tips");
		// Registered on the host activity; onDestroy unregisters it.
		getActivity().registerReceiver(mTipReceiver, intentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mJuhuiBarView = inflater.inflate(R.layout.v2_md_main_juhui_bar_fragment,
				null);
		initView();
		initFragment();
		return mJuhuiBarView;
	}

	private void initView() {
		mRgFriendsRelationship = (RadioGroup) mJuhuiBarView
				.findViewById(R.id.rg_friends_relationship);
		mTvTips = (TextView) mJuhuiBarView.findViewById(R.id.tv_tips);

		mRgFriendsRelationship
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_once_a_friend) {
							mCurrentFragment = FRAGMENT_ONE;
							// Either argument may be null, since showOrHideFragment skips nulls,
							// e.g. before the second fragment exists.
							showOrHideFragment(mOnceAfriendFragment,
									mTwoDegreedFriendsFragment);
							// Relies on a ChangeStateHelp having been built so the static handler
							// exists.
							ChangeStateHelp.mChangeStatehanHandler
									.sendEmptyMessage(ChangeStateHelp.STATE_VISIBLE);
						} else if (checkedId == R.id.rb_two_degrees_of_friends) {
							mCurrentFragment = FRAGMENT_TWO;
							// The second fragment is created only on its first selection.
							if (mTwoDegreedFriendsFragment == null) {
								mTwoDegreedFriendsFragment = new FragmentTwoDegreesOfFriends();
								addFragmentTo(mTwoDegreedFriendsFragment,
										R.id.layout_fragment);
							}
							showOrHideFragment(mTwoDegreedFriendsFragment,
									mOnceAfriendFragment);
							ChangeStateHelp.mChangeStatehanHandler
									.sendEmptyMessage(ChangeStateHelp.STATE_INVISIBLE);
							Intent intent = new Intent(
									"com.brasavia.close.action.bottomstate");
							intent.putExtra("dexY", 1f);
							getActivity().sendBroadcast(intent);
						}

					}
				});

	}

	/**
	 * 加载 fragment
	 */
	private void addFragmentTo(Fragment fragment, int layoutId) {
		FragmentManager findViewById = getChildFragmentManager();

		FragmentTransaction beginTransaction = findViewById.beginTransaction();
		// Tagging with the class name lets initFragment find the fragment again.
		beginTransaction.add(layoutId, fragment, fragment.getClass().getName());

		beginTransaction.commit();

	}

	/**
	 * 根据参数显示或隐藏 指定 fragment 若参数为null ，则不执行其操作
	 */
	private void showOrHideFragment(Fragment showFragment, Fragment hideFragment) {

		FragmentManager findViewById = getChildFragmentManager();

		FragmentTransaction beginTransaction = findViewById.beginTransaction();
		if (showFragment != null) {
			beginTransaction.show(showFragment);
		}

		if (hideFragment != null) {
			beginTransaction.hide(hideFragment);
		}

		beginTransaction.commit();

	}

	private void initFragment() {
		FragmentManager manager = getChildFragmentManager();
		mTwoDegreedFriendsFragment = (FragmentTwoDegreesOfFriends) manager
				.findFragmentByTag(FragmentTwoDegreesOfFriends.class.getName());
		mOnceAfriendFragment = (FragmentOnceAFriend) manager
				.findFragmentByTag(FragmentOnceAFriend.class.getName());
		// A first fragment already present in the child manager is reused, and no second copy is
		// added.
		if (mOnceAfriendFragment != null) {
			return;
		}
		mOnceAfriendFragment = new FragmentOnceAFriend();

		addFragmentTo(mOnceAfriendFragment, R.id.layout_fragment);

	}

	/**
	 * 设置用户状态并刷新好友列表
	 */
	public void initFriendList(int userStatus) {
		// Needs onCreateView to have run, since that is where mOnceAfriendFragment is set.
		mOnceAfriendFragment.setUserStatus(userStatus);
		mOnceAfriendFragment.fleshData();

	}

	public void stopTime() {
	}

	public void showFragemnt() {
		// Tab one's listener path, including the visibility message, runs only when the checked
		// button actually changes.
		mRgFriendsRelationship.check(R.id.rb_once_a_friend);

	}

	public void hideFragment() {
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (mTipReceiver != null) {
			getActivity().unregisterReceiver(mTipReceiver);
		}
	}

	private class TipReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.brasavia.closer.main_2.tips".equals(action)) {

				// Only the "enter" type queues a name; other types are ignored.
				String type = intent.getStringExtra("type").intern();
				String name = intent.getStringExtra("name");
				if (type == "enter") {
					mMessageList.add(name);
					// Starts the loop only when it is idle; a running loop picks the new name up
					// on its next tick.
					if (!isShowMessage) {
						isShowMessage = true;
						tipHandle.sendEmptyMessage(1);
					}
				}

			}

		}

	}
}
