/*
 * Shows the current user's anonymity friend rows, read from the local database through dbUtils,
 * and keeps them in step with the server through IAnonymityPresenter. Records the presenter
 * returns are upserted into the AnonymityEntity table. The newest creation time is then saved per
 * user as mStartDate, and the list the adapter holds is reloaded from the database. A receiver
 * registered in onCreateView and removed in onDestroy handles five broadcast actions by
 * re-requesting, reloading or re-checking the new-message banner. Preference keys built from the
 * user id drive the banner, the true/false count request and the red-tip broadcast.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.module.discover.AnoyFriendEntity;
import com.brasavia.closer.module.discover.persenter.AnonymityPresenterImpl;
import com.brasavia.closer.module.dynamic.presenter.IAnonymityPresenter;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.person.avt.InviteFriendAvt;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 匿名好友列表 匿名消息列表
 */
public class FragmentAnonymity extends Fragment implements IAnonymityView,
		XXListView.IXListViewListener {

	public static final int TYPE_REFRESH = 1;

	public static final int TYPE_LOADMORE = 0;

	/**
	 * Shared with adapterAnonymityItem; it is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the same instance.
	 */
	List<AnoyFriendEntity> anonymityEntities;

	AdapterAnonymityItem adapterAnonymityItem;

	XXListView mAnonyListView;

	IAnonymityPresenter mAnonymityPresenter;

	LinearLayout llNone;

	@ViewInject(R.id.rl_new_msg)
	RelativeLayout mLayoutNewMsg;

	@ViewInject(R.id.tv_top_back_tip)
	TextView mTvTopBackTip;

	@ViewInject(R.id.tv_new_msg_tip)
	TextView mTvNewTip;

	View rootView;

	long mUserId;

	/**
	 * Creation time of the newest stored record, persisted per user id; an empty value makes the
	 * first request use mode 2 instead of 1.
	 */
	String mStartDate;

	String mEndDate;

	DbUtils dbUtils;

	UpdateReceiver mUpdateReceiver;

	public FragmentAnonymity() {
		// Opens the database named closer.db through the application instance; the other
		// constructor takes any DbUtils, so both paths set dbUtils before onCreateView.
		this(DbUtils.create(ContactApplication.getInstance(), "closer.db"));
	}

	public FragmentAnonymity(DbUtils dbUtils) {
		this.dbUtils = dbUtils;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_anonymity, null);
		// Injection must run before the scroll listener or banner code touches mTvTopBackTip,
		// mLayoutNewMsg or mTvNewTip, and it also wires the @OnClick handlers below.
		ViewUtils.inject(this, rootView);
		// The user id is read once and then used as the preference key suffix and in database
		// queries for the fragment's lifetime.
		mUserId = MSPreferenceManager.loadUserAccount().getUserId();
		mAnonyListView = (XXListView) rootView.findViewById(R.id.lv_anonymity);
		mAnonyListView.setCanScroll(true);
		mAnonyListView.setXListViewListener(this);
		llNone = (LinearLayout) rootView.findViewById(R.id.ll_none);
		anonymityEntities = new ArrayList<AnoyFriendEntity>();
		adapterAnonymityItem = new AdapterAnonymityItem(anonymityEntities,
				getActivity());
		mAnonyListView.setAdapter(adapterAnonymityItem);
		mAnonyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Between items 2 and 9 the visibility is left as it was, so the back-to-top tip
				// appears only past item 9 and hides again at item 0 or 1.
				if (firstVisibleItem < 2)
					mTvTopBackTip.setVisibility(View.GONE);
				if (firstVisibleItem > 9)
					mTvTopBackTip.setVisibility(View.VISIBLE);
			}
		});
		// init creates mAnonymityPresenter, which the receiver registered next calls, so it has to
		// run first.
		init();
		mUpdateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brasavia.close.action.anoymity.update");
		intentFilter.addAction("com.brasavia.close.action.anoymity.true.update");
		intentFilter.addAction("com.brasavia.close.action.person.name.update");
		intentFilter.addAction("com.brasavia.close.updatephoto");
		intentFilter.addAction("com.brasavia.close.action.flesh.anoymity");
		// Registered on the hosting activity; onDestroy unregisters it from the same activity.
		getActivity().registerReceiver(mUpdateReceiver, intentFilter);
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		mAnonymityPresenter = new AnonymityPresenterImpl(this);
		mStartDate = MSPreferenceManager.getLastAnonyTimePreferences()
				.getString(String.valueOf(mUserId), "");
		long pageSize = 0;

		try {
			// Page size is the count of OnceAFriendEntity rows for this user plus one, e.g. 4 rows
			// give 5; if the count throws, pageSize stays 0 and the table creation in the same try
			// is skipped.
			pageSize = dbUtils.count(Selector.from(OnceAFriendEntity.class)
					.where("user_id", "=", mUserId)) + 1;
			dbUtils.createTableIfNotExist(AnonymityEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Cached rows are shown before the network request is made.
		initData();
		// Mode 2 is requested when no start date was saved for this user, mode 1 otherwise, both
		// with the page size above.
		if (mStartDate == null || "".equals(mStartDate)) {
			mAnonymityPresenter.getAnonymityList(mStartDate, pageSize, 2);
		} else {
			mAnonymityPresenter.getAnonymityList(mStartDate, pageSize, 1);
		}
		initNewTipMessage();
		initTrueFalseNum();
	}

	/**
	 * 初始化新的提示消息
	 */
	private void initNewTipMessage() {
		// The banner is only made visible here; doNewMessageTip hides it again and resets this
		// counter to 0.
		int Count = MSPreferenceManager.getIntValue(""
				+ MSPreferenceManager.loadUserAccount().getUserId()
				+ "tipOffMessageNum");
		if (Count > 0) {
			mLayoutNewMsg.setVisibility(View.VISIBLE);
			mTvNewTip.setText(Count + "条新爆料消息");
		}
	}

	void initTrueFalseNum() {
		// True/false counts are requested only when the per-user flag string equals "1"; a null
		// value does not match.
		if ("1".equals(MSPreferenceManager.getStringValue(""
				+ MSPreferenceManager.loadUserAccount().getUserId()
				+ "tipOffOnceFriend"))) {
			mAnonymityPresenter.getTrueFalseNum();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume");

		adapterAnonymityItem.notifyDataSetChanged();
	}

	/**
	 * onRefreshSuccess(匿名) 刷新匿名的数据
	 */
	@Override
	public void onRefreshSuccess(List<AnonymityEntity> anomyList, long systime) {
		// Each record is tagged with the current user id and upserted by friend id: updated when a
		// row with that friend id exists, saved otherwise.
		if ((anomyList != null) && (anomyList.size() > 0)) {
			for (int i = 0; i < anomyList.size(); i++) {
				AnonymityEntity entity = anomyList.get(i);
				entity.setUserId(mUserId);
				if (AnonymityEntity.isExist(dbUtils, entity.getFriendId())) {
					AnonymityEntity.update(dbUtils, entity);
				} else {
					AnonymityEntity.save(dbUtils, entity);
				}
			}
			// The new start date comes from the first record's creation date and is committed per
			// user, so later refreshes and the next init start from it.
			mStartDate = DateUtils.getLongTime(anomyList.get(0).getCreateDate());
			MSPreferenceManager.getLastAnonyTimePreferences().edit()
					.putString((String.valueOf(mUserId)), mStartDate).commit();
			initData();
		}
		// The tip check and redraw run even when the list is null or empty.
		fleshAnonymityTip();
		adapterAnonymityItem.notifyDataSetChanged();
	}

	private void fleshAnonymityTip() {
		// The flag acts as a one-shot: when set it is cleared and the red-tip action is broadcast,
		// so a second call sends nothing until the flag is set again.
		if (MSPreferenceManager.getBooleanValue(""
				+ MSPreferenceManager.loadUserAccount().getUserId()
				+ "tipOfAnonymity")) {
			MSPreferenceManager.saveValue("" + MSPreferenceManager.loadUserAccount().getUserId() + "tipOfAnonymity", false);
			Intent intent = new Intent("com.brasavia.close.action.anoymity.red");
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
	public void onLoadSuccess(List<AnonymityEntity> partyList, long systime) {
	}

	/*
	 * 初始化匿名的数据
	 */
	void initData() {
		// The list is rebuilt entirely from the database, so rows saved by onRefreshSuccess appear
		// here. The empty view shows when fewer than two rows exist; with one row it is still
		// visible.
		anonymityEntities.clear();
		List<AnoyFriendEntity> anoyList = AnoyFriendEntity
				.getAnoyFriendEntity(dbUtils);
		anonymityEntities.addAll(anoyList);
		if (anonymityEntities.size() < 2) {
			llNone.setVisibility(View.VISIBLE);
		} else {
			llNone.setVisibility(View.GONE);
		}
		adapterAnonymityItem.notifyDataSetChanged();
	}

	@OnClick(R.id.tv_top_back_tip)
	void doBackTop(View v) {
		mAnonyListView.setSelection(0);
		mTvTopBackTip.setVisibility(View.GONE);
	}

	@OnClick(R.id.rl_new_msg)
	void doNewMessageTip(View v) {
		// Opening the tip-off screen hides the banner and zeroes its counter, so initNewTipMessage
		// will not show it again until the counter rises.
		startActivity(new Intent(getActivity(), TipOffAvt.class));
		mLayoutNewMsg.setVisibility(View.GONE);
		MSPreferenceManager.saveValue(""
				+ MSPreferenceManager.loadUserAccount().getUserId()
				+ "tipOffMessageNum", 0);
		fleshAnonymityTip();
	}

	@OnClick(R.id.btn_add_friend)
	void doAddFriend(View v) {
		Intent intent = new Intent(getActivity(), InviteFriendAvt.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 刷新操作
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh always asks for 5 records from mStartDate in mode 1, unlike init, which
		// sizes the request from the database count.
		mAnonymityPresenter.getAnonymityList(mStartDate, 5, 1);

	}

	/**
	 * 加载更多操作
	 */
	@Override
	public void onLoadMore() {
		// Load-more asks for 5 records from mEndDate in mode 0.
		mAnonymityPresenter.getAnonymityList(mEndDate, 5, 0);

	}

	@Override
	public void onLoadTrueFalseSuccess() {
		adapterAnonymityItem.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment whose view was never created, in which case no receiver
		// was registered.
		if (mUpdateReceiver != null) {
			getActivity().unregisterReceiver(mUpdateReceiver);
		}
	}

	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.brasavia.close.action.anoymity.update".equals(intent.getAction())) {
				// Re-reads the saved start date and sizes the request by FriendEntity.getCount,
				// not by the page size used in init.
				mStartDate = MSPreferenceManager.getLastAnonyTimePreferences()
						.getString(String.valueOf(mUserId), "");
				if (mStartDate == null || "".equals(mStartDate)) {
					mAnonymityPresenter.getAnonymityList(mStartDate,
							FriendEntity.getCount(dbUtils), 2);
				} else {
					mAnonymityPresenter.getAnonymityList(mStartDate,
							FriendEntity.getCount(dbUtils), 1);
				}

			} else if ("com.brasavia.close.action.anoymity.true.update".equals(intent
					.getAction())) {
				// Unlike initData, this path refills the list without updating the empty view,
				// then asks the presenter for fresh true/false counts.
				anonymityEntities.clear();
				anonymityEntities.addAll(AnoyFriendEntity
						.getAnoyFriendEntity(dbUtils));
				adapterAnonymityItem.notifyDataSetChanged();
				mAnonymityPresenter.getTrueFalseNum();
			} else if ("com.brasavia.close.action.person.name.update".equals(intent
					.getAction())) {
				// Name and photo changes both just reload the rows from the database.
				initData();
			} else if ("com.brasavia.close.updatephoto".equals(intent.getAction())) {
				initData();
			} else if ("com.brasavia.close.action.flesh.anoymity".equals(intent.getAction())) {
				initNewTipMessage();
			}
		}

	}
}
