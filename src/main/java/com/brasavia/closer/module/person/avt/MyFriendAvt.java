/*
 * Shows the user's locally stored friends as a list grouped by first letter, with a side index
 * bar, two header rows (new friends and add friend) and a search entry. onCreate registers a
 * broadcast receiver, then runs initData, initView, initListHead and initAdapter in order:
 * initView needs the lists built by initData, and initAdapter needs the adapter that initView
 * creates. Pull-to-refresh either hands the stored friends to the presenter or fetches the full
 * list, and onUpdateSuccess reloads and reorders the same lists in place. The new-friend row and
 * the receiver both read the unread count kept in MSPreferenceManager to show or hide a badge.
 */
package com.brasavia.closer.module.person.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.FriendEntityPresenter;
import com.brasavia.closer.module.main.activity.NewFriendsAvt;
import com.brasavia.closer.module.main_2.presenter.InitDataPresenter;
import com.brasavia.closer.module.person.presenter.MyFriendPresenter;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.SideBar;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的朋友
 */
public class MyFriendAvt extends BaseActivity implements XXListView.IXListViewListener {

	@ViewInject(R.id.lv_constact)
	private XXListView mLvConstact;
	@ViewInject(R.id.side_bar)
	private SideBar mIndexBar;

	MyFriendPresenter mMyFriendPresenter;
	private List<FriendEntity> friendList;
	/**
	 * Holds the distinct first letters in list order, with '*' moved last. The side bar gets this
	 * same list object in initView, so later reloads clear and refill it rather than replace it.
	 */
	private List<Character> charList;
	private MyFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_my_friend);
		ViewUtils.inject(this);
		// Registered here with the activity as context and unregistered in onDestroy, so the two
		// calls stay paired for the activity's lifetime.
		mFleshReceiver = new FleshReceiver(this);
		mFleshReceiver.registerAction();
		mMyFriendPresenter = new MyFriendPresenter(this);
		initData();
		initView();
		initListHead();
		initAdapter();
	}

	private void initData() {
		charList = new ArrayList<Character>();
		friendList = new FriendEntityPresenter(this).getFriendList();
		initCharList();
		orderFriendList();
	}

	/**
	 * Adds a letter each time it differs from the previous entry's, so it yields one letter per
	 * group only while friendList is already grouped by letter. For example, letters A, A, B, *
	 * give [A, B, *], and *, A, B give [*, A, B], which becomes [A, B, *] after the move below.
	 */
	private void initCharList() {

		charList.clear();
		if (friendList.size() > 0) {
			// Starts from '@' so that the first entry's letter differs and is added, unless that
			// letter is itself '@'.
			char firstLetter = '@';
			for (FriendEntity entity : friendList) {
				// Each entry needs a non-empty first letter, or charAt(0) throws.
				if (firstLetter != entity.getFirstLetter().charAt(0)) {
					firstLetter = entity.getFirstLetter().charAt(0);
					charList.add(firstLetter);
				}
			}
			// A leading '*' group is moved to the end so the index bar lists it after the real
			// letters.
			if (charList.get(0) == '*') {
				charList.add(charList.remove(0));
			}
		}

	}

	/**
	 * Rotates a leading run of '*' entries to the end of friendList, so their rows follow the
	 * lettered groups, matching charList. For example, [*, *, A, B] becomes [*, A, B, *] on the
	 * first pass and [A, B, *, *] on the second, then stops because the head is A. The rotation is
	 * skipped when the last entry is already '*', which includes a list made only of '*' entries.
	 */
	private void orderFriendList() {
		if (friendList.size() > 0) {
			// intern() returns the pooled instance, and string literals are pooled, so == here
			// compares the contents against "*".
			if (friendList.get(friendList.size() - 1).getFirstLetter().intern() != "*")
				for (int i = 0; i < friendList.size()
						&& friendList.get(0).getFirstLetter().intern() == "*"; i++) {
					friendList.add(friendList.remove(0));
				}
		}
	}

	private void initView() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_person_friend_list);
		adapter = new MyFriendAdapter(this, friendList);
		// This letter popup starts hidden. The side bar receives both the popup view and its
		// letter TextView to show while the user drags along the index.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.list_position, null);// 提示字母
		TextView mDialogText = (TextView) dialogView
				.findViewById(R.id.catalog_letter_value);
		dialogView.setVisibility(View.INVISIBLE);

		// The side bar is linked to the list, to the adapter as its section indexer, and to
		// charList, so it can scroll to the group for a touched letter.
		mIndexBar.setListView(mLvConstact);
		mIndexBar.setSectionIndexter(adapter);
		mIndexBar.setCharList(charList);
		mIndexBar.setTextView(mDialogText, dialogView);
	}

	private View mNewFriendView;
	private View mAddFriendView;

	private void initListHead() {
		mNewFriendView = LayoutInflater.from(this).inflate(
				R.layout.v2_md_person_new_or_add_friend, null);
		ImageView image = (ImageView) mNewFriendView
				.findViewById(R.id.iv_party_headurl);
		TextView tvTipNum = (TextView) mNewFriendView
				.findViewById(R.id.tv_new_message_num);
		TextView textview = (TextView) mNewFriendView
				.findViewById(R.id.tv_party_name);
		image.setBackgroundResource(R.drawable.icon_new_friend);
		textview.setText("新的朋友");
		// The badge TextView is stored as the row's tag so that FleshReceiver can update it later
		// without another lookup.
		mNewFriendView.setTag(tvTipNum);
		// The badge is shown only for a positive count. Otherwise it keeps whatever visibility the
		// layout gives it.
		if (MSPreferenceManager.getCountForNewFriend() > 0) {
			tvTipNum.setVisibility(View.VISIBLE);
			tvTipNum
					.setText("" + MSPreferenceManager.getCountForNewFriend());
		}

		mAddFriendView = LayoutInflater.from(this).inflate(
				R.layout.v2_md_person_new_or_add_friend, null);
		ImageView ivAddFriend = (ImageView) mAddFriendView
				.findViewById(R.id.iv_party_headurl);
		TextView tvAddFriend = (TextView) mAddFriendView
				.findViewById(R.id.tv_party_name);
		ivAddFriend.setBackgroundResource(R.drawable.icon_add_new_friend);
		tvAddFriend.setText("添加朋友");

		// The headers are added in this order, and the click handler below relies on it: the
		// new-friend row comes first and the add-friend row second.
		mLvConstact.addHeaderView(mNewFriendView);
		mLvConstact.addHeaderView(mAddFriendView);
	}

	private void initAdapter() {
		mLvConstact.setCanScroll(true);
		mLvConstact.setAdapter(adapter);
		mLvConstact.setPullRefreshEnable(true);
		mLvConstact.setPullLoadEnable(false);
		mLvConstact.setXListViewListener(this);
		mLvConstact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The code treats position 1 as the new-friend header, 2 as the add-friend header
				// and 3 or higher as friend rows. Position 0 is not handled.
				if (position == 1) {
					Intent intent = new Intent(MyFriendAvt.this,
							NewFriendsAvt.class);
					startActivity(intent);
					// Opening the new-friend screen clears the unread count and both per-user tip
					// flags. The broadcast then reaches FleshReceiver, which sees a zero count and
					// hides the badge.
					if (MSPreferenceManager.getCountForNewFriend() > 0) {
						MSPreferenceManager.saveCountForNewFriend(0);
						MSPreferenceManager.saveValue(
								MSPreferenceManager.loadUserAccount()
										.getUserId()
										+ "tipOfMainMe", false);
						MSPreferenceManager.saveValue(
								MSPreferenceManager.loadUserAccount()
										.getUserId()
										+ "tipOfMeMyFriend", false);
						Intent intent2 = new Intent();
						intent2.setAction("com.brasavia.close.action.flesh.myfriend");
						sendBroadcast(intent2);
					}
				} else if (position == 2) {
					Intent intent = new Intent(MyFriendAvt.this,
							InviteFriendAvt.class);
					startActivity(intent);
				} else if (position >= 3)

					adapter.onItemClicked(view, position);
			}
		});
	}

	@OnClick(R.id.rl_Search)
	public void searchClick(View v) {
		Intent intent = new Intent(this, MyFriendSearchAvt.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		List<FriendEntity> check = new FriendEntityPresenter(this).getFriendList();

		// With friends stored locally the presenter updates them. Otherwise the full list is
		// fetched with ListAllFriendTask, and the list is reloaded from the database after it.
		if (check != null && check.size() > 0) {
			mMyFriendPresenter.updateFriend(check);
		} else {
			// Whatever the result passed in, the stored list is re-read through onUpdateSuccess
			// once the task finishes, which also ends the refresh animation.
			InitDataPresenter.ListAllFriendTask listAll = new InitDataPresenter.ListAllFriendTask() {
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					onUpdateSuccess();
				}
			};
			listAll.execute();

		}
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Refills the existing friendList instead of assigning a new list, because the adapter and
	 * side bar were given these same list objects. The letters are rebuilt before the reorder,
	 * then the adapter is notified and the pull-to-refresh header is closed.
	 */
	public void onUpdateSuccess() {
		friendList.clear();
		friendList.addAll(new FriendEntityPresenter(this).getFriendList());
		initCharList();
		orderFriendList();
		adapter.notifyDataSetChanged();
		mLvConstact.stopRefresh();
	}

	/**
	 * Shows the message and closes the refresh header, leaving the current list as it is.
	 */
	public void onUpdateFailure(String errorMsg) {
		CustomerToast.show(errorMsg);
		mLvConstact.stopRefresh();
	}

	private FleshReceiver mFleshReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFleshReceiver);
	}

	private class FleshReceiver extends BroadcastReceiver {
		private Context mContext;

		public FleshReceiver(Context context) {
			mContext = context;
		}

		public void registerAction() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.close.action.flesh.myfriend");
			mContext.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// intern() makes this == an equality check on the action text.
			if (intent.getAction().intern() == "com.brasavia.close.action.flesh.myfriend") {
				// Mirrors initListHead's badge logic, except that a zero count sets the badge to
				// GONE here, so the row tracks the current count each time the broadcast arrives.
				if (MSPreferenceManager.getCountForNewFriend() > 0) {
					TextView tv = (TextView) mNewFriendView.getTag();
					tv.setText(""
							+ MSPreferenceManager.getCountForNewFriend());
					tv.setVisibility(View.VISIBLE);
				} else {
					TextView tv = (TextView) mNewFriendView.getTag();
					tv.setVisibility(View.GONE);
				}

			}
		}

	}
}
