/*
 * Shows the signed-in user's friend grid with the user's own entry first, or a share and invite
 * panel when no friends are loaded. Lists come from OncePresenter, chosen by the shared static
 * status, and each full reload puts the user's own row at index 0 before the fetched rows. Touch
 * and scroll events on the grid are sent out as broadcasts for a bottom bar. An inner receiver,
 * registered in onCreate and removed in onDestroy, reloads data or bumps mark counts when other
 * screens broadcast changes. Mark requests go through IOnceAFriendPresenter, which calls back the
 * success and failure methods.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.OncePresenter;
import com.brasavia.closer.module.main_2.presenter.IOnceAFriendPresenter;
import com.brasavia.closer.module.main_2.presenter.OnceAFriendPresenterImpl;
import com.brasavia.closer.module.main_2.presenter.UpdateOnceAFriendPresente;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import com.brasavia.closer.module.person.avt.PersonMainAvt;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.brasavia.closer.views.PullToRefreshView;
import com.brasavia.closer.wxapi.HtmlWeChatShare;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnceAFriend extends Fragment implements
		IOnceAFriendView, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnFleshTouchEvent, View.OnTouchListener {
	/**
	 * Static, so one value is shared by every instance; it picks between the unordered list (busy)
	 * and the paged by-status query.
	 */
	public static int mUserStatus;
	private OnceAFriendReceiver mOnceAFriendReceiver;
	private View mOnceAFriendFragent;
	private PullToRefreshView mPullToRefreshView;
	private GridView mGvFriend;
	private OnceAFriendAdapter mOnceAFriendAdapter;
	private List<OnceAFriendEntity> mFriendList;
	private IOnceAFriendPresenter mOnceAFriendPresenter;
	private int mPageNum = 1;
	private int mPageSize = 20;
	private OncePresenter mOncePresenter;
	/**
	 * Static flag set true by a busy status or the timeout broadcast and cleared by setFriendList.
	 */
	public static boolean isTimeOut;
	public static final String EXTRA_FRINED_ID = "friendId";
	/**
	 * Read from a per-user preference key (user id + "userPosition"), so the position tip shows
	 * once for each account.
	 */
	private boolean isShowedUserPosition;
	private LinearLayout mLayoutShare;
	private float mLastY;
	/**
	 * Starts at page size plus one (21) and is reset to that value in fleshData.
	 */
	private int mLastTotalCount = mPageSize + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOncePresenter = new OncePresenter(getActivity());
		mOnceAFriendPresenter = new OnceAFriendPresenterImpl(getActivity(), this);
		mOnceAFriendReceiver = new OnceAFriendReceiver();
		// Registered on the hosting activity here; onDestroy unregisters it from the same
		// activity, so the two must stay paired.
		mOnceAFriendReceiver.registerReceiver(getActivity());
		// Needs a stored account, since its user id builds the key.
		isShowedUserPosition = MSPreferenceManager
				.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId() + "userPosition");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("mainAvt", "once onCreateView");
		mOnceAFriendFragent = inflater.inflate(
				R.layout.v2_md_main_once_a_friend_fragment, null);
		initView(mOnceAFriendFragent);
		initAdapter();
		return mOnceAFriendFragent;
	}

	private void initView(View view) {
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.layout_refresh_view);
		mGvFriend = (GridView) view.findViewById(R.id.gv_friend);
		mLayoutShare = (LinearLayout) view.findViewById(R.id.layout_share);

		mPullToRefreshView.setmFleshTouchEvent(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Pulling up to load more starts disabled, so onFooterRefresh runs only if something
		// enables it.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mGvFriend.setOnTouchListener(this);
		mGvFriend.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle asks the bottom bar to open its menu; a finger-driven scroll asks it to
				// clear its message; fling states send nothing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Intent intent = new Intent("com.brasavia.close.action.bottomoperate");
					intent.putExtra("operate", OnceAFriendBottomHelp.OPEN_MENU);
					getActivity().sendBroadcast(intent);
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Intent intent = new Intent("com.brasavia.close.action.bottomoperate");
					intent.putExtra("operate", OnceAFriendBottomHelp.CLEAR_MESSAGE);
					getActivity().sendBroadcast(intent);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Returns false so the GridView still gets the event and scrolls normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onFleshTouch(event);
		return false;
	}

	/**
	 * Sends the vertical distance since the previous event: down at y=300 then a move to y=280
	 * sends dexY = -20, and the move becomes the new reference.
	 */
	@Override
	public void onFleshTouch(MotionEvent event) {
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
		default:
			break;
		}
	}

	private void initAdapter() {
		mFriendList = new ArrayList<OnceAFriendEntity>();
		mOnceAFriendAdapter = new OnceAFriendAdapter(getActivity(), this,
				mFriendList);
		mGvFriend.setAdapter(mOnceAFriendAdapter);
	}

	/**
	 * Resets paging to page 1 and, if rows arrived, rebuilds the list as own row + rows and moves
	 * mPageNum to 2; an empty or null list shows the share panel instead. The first call for an
	 * account whose tip was never shown also opens UserPositionTipAvt and stores the flag.
	 */
	public void setFriendList(int status, List<OnceAFriendEntity> friendList) {
		this.mUserStatus = status;
		isTimeOut = false;
		mPageNum = 1;

		if (friendList != null && friendList.size() > 0) {
			mFriendList.clear();
			mFriendList.add(getMyInfo());
			mFriendList.addAll(friendList);
			mOnceAFriendAdapter.notifyDataSetChanged();
			++mPageNum;
			showFriendData();
		} else {
			showShare();
		}
		if (!isShowedUserPosition) {
			Intent intent = new Intent(getActivity(), UserPositionTipAvt.class);
			if (friendList != null && friendList.size() > 0) {
				intent.putExtra("showWhat", UserPositionTipAvt.SHOW_DATA);
			} else {
				intent.putExtra("showWhat", UserPositionTipAvt.SHOW_SHARE);
			}
			getActivity().startActivity(intent);
			MSPreferenceManager.saveValue(
					MSPreferenceManager.loadUserAccount().getUserId()
							+ "userPosition", true);
			isShowedUserPosition = true;
		}
	}

	/**
	 * Built fresh from the stored account each time, with the current status, so name or photo
	 * changes appear on the next rebuild.
	 */
	private OnceAFriendEntity getMyInfo() {
		OnceAFriendEntity entity = new OnceAFriendEntity();
		UserAccount account = MSPreferenceManager.loadUserAccount();
		entity.setHeadUrl(account.getHeadUrl());
		entity.setFriendId(account.getUserId());
		entity.setName(account.getName());
		entity.setMarkNum(account.getMarkNum());
		entity.setStatus(mUserStatus);
		return entity;
	}

	private void showFriendData() {
		mPullToRefreshView.setVisibility(View.VISIBLE);
		mLayoutShare.setVisibility(View.GONE);
	}

	/**
	 * Hides the grid and fills the share panel with the user's own data.
	 */
	private void showShare() {
		mPullToRefreshView.setVisibility(View.GONE);
		mLayoutShare.setVisibility(View.VISIBLE);
		ImageView mIvShareState = (ImageView) mOnceAFriendFragent
				.findViewById(R.id.iv_state);
		mIvShareState.setBackgroundResource(BasicFriendEntity.getStatusResourceId(mUserStatus));
		initShareView();
	}

	private void initShareView() {
		CircleImageView ivPhoto = (CircleImageView) mOnceAFriendFragent
				.findViewById(R.id.iv_photo);
		ImageView mIvShareState = (ImageView) mOnceAFriendFragent
				.findViewById(R.id.iv_state);
		TextView tvName = (TextView) mOnceAFriendFragent
				.findViewById(R.id.tv_name);
		LinearLayout layoutFriend = (LinearLayout) mOnceAFriendFragent
				.findViewById(R.id.layout_friend);
		RelativeLayout layoutMe = (RelativeLayout) mOnceAFriendFragent
				.findViewById(R.id.layout_me);
		ImageView ivFireOfMe = (ImageView) mOnceAFriendFragent
				.findViewById(R.id.iv_fire_of_me);
		TextView tvMarkedNumber = (TextView) mOnceAFriendFragent
				.findViewById(R.id.tv_marked_number);
		Button mBtnShare = (Button) mOnceAFriendFragent
				.findViewById(R.id.btn_share);
		Button mBtnInvit = (Button) mOnceAFriendFragent
				.findViewById(R.id.btn_invit);

		layoutFriend.setVisibility(View.GONE);
		layoutMe.setVisibility(View.VISIBLE);

		UserAccount account = MSPreferenceManager.loadUserAccount();
		XBitmapUtil.diaPlay(ivPhoto, account.getHeadUrl() + "?size=2", null);// 头像
		mIvShareState.setBackgroundResource(BasicFriendEntity.getStatusResourceId(mUserStatus));
		tvName.setText(account.getName());
		// Counts of 50 or more keep the fire icon; lower counts hide it with INVISIBLE, which
		// keeps its layout space.
		if (account.getMarkNum() >= 50) {
		} else {
			ivFireOfMe.setVisibility(View.INVISIBLE);
		}
		tvMarkedNumber.setText(account.getMarkNum() + "");
		// 分享按钮点击事件
		mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToWeChat();
			}
		});
		// 邀请按钮点击事件
		mBtnInvit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), APartyindexAvt.class);
				intent.putExtra("from", APartyindexAvt.FROM_INVITE);
				getActivity().startActivity(intent);
			}
		});
		// 头像点击事件
		ivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonMainAvt.class);
				getActivity().startActivity(intent);
			}
		});
		// Border colour follows gender: pink for female, blue for male, white otherwise.
		int gender = MSPreferenceManager.loadUserAccount().getGender();
		if (gender == Constants.FLAG_GENDER_FEMALE) {
			ivPhoto.setBorderColor(Color.rgb(255, 130, 170));
		} else if (gender == Constants.FLAG_GENDER_MALE) {
			ivPhoto.setBorderColor(Color.rgb(119, 194, 249));
		} else {
			ivPhoto.setBorderColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Shares a webpage card through the ShareSDK "Wechat" platform only when the WeChat app is
	 * installed; otherwise a toast is shown.
	 */
	private void shareToWeChat() {
		if (HtmlWeChatShare.isWXAppInstalled(getActivity())) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("邀请加入友人找");
			sp.setText("朋友聚会就是好玩,快加入我们一起聚会吧！");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl("http://www.baidu.com/index.php?tn=maxthon2&ch=7");
			// The bitmap is decoded with sampling for a 180x180 target to keep the share image
			// small.
			sp.setImageData(BitmapUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_app_share, 180, 180));
			Platform wechat = ShareSDK.getPlatform("Wechat");
			wechat.share(sp);
		} else {
			Toast.makeText(getActivity(), "未安装微信应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the list contents (own row + given rows) instead of appending; mPageNum advances
	 * only when rows came back, so an empty page is asked for again next time.
	 */
	public void addFriendList(List<OnceAFriendEntity> friendList) {
		mFriendList.clear();
		mFriendList.add(getMyInfo());
		mFriendList.addAll(friendList);
		mOnceAFriendAdapter.notifyDataSetChanged();
		if (friendList.size() > 0) {
			mPageNum++;
		}

	}

	/**
	 * Busy status loads the unordered list and ignores paging; other statuses fetch page mPageNum
	 * of size 20, e.g. page 2 after the first load.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		List<OnceAFriendEntity> friendEntities = null;
		if (mUserStatus == BasicFriendEntity.STATUS_BUSY) {
			friendEntities = mOncePresenter.getOnceAFriendUnorder();
		} else {
			friendEntities = mOncePresenter.getOnceAFriendByStatus(mUserStatus,
					mPageNum, mPageSize);
		}
		addFriendList(friendEntities);
		mPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		UpdateOnceAFriendPresente updateMsPresente = new UpdateOnceAFriendPresente(getActivity());
		updateMsPresente.getOnceAFriendIncreament();
	}

	/**
	 * 刷新数据
	 */
	public void fleshData() {
		// Full reload from page 1, then setFriendList decides between grid and share panel.
		mLastTotalCount = mPageSize + 1;
		mPageNum = 1;
		List<OnceAFriendEntity> friendEntities = null;
		if (mUserStatus == BasicFriendEntity.STATUS_BUSY) {
			friendEntities = mOncePresenter.getOnceAFriendUnorder();
		} else {
			friendEntities = mOncePresenter.getOnceAFriendByStatus(mUserStatus, mPageNum, mPageSize);
		}
		setFriendList(mUserStatus, friendEntities);
	}

	public void markFriend(long friendId) {
		mOnceAFriendPresenter.markFriend(friendId);
	}

	/**
	 * Finds the first row with that id, marks it, adds one to its count and stores the change
	 * through the presenter.
	 */
	@Override
	public void onMarkFriendSucceed(long friendId) {
		for (OnceAFriendEntity entity : mFriendList) {
			if (entity.getFriendId() == friendId) {
				entity.setMark(BasicFriendEntity.MARKED);
				entity.setMarkNum(entity.getMarkNum() + 1);
				mOnceAFriendAdapter.notifyDataSetChanged();
				mOnceAFriendPresenter.updateMark(entity);
				break;
			}
		}
	}

	@Override
	public void onMarkFriendFailure(int errCode, String errMsg, long friendId) {
		Log.d("main", "errMsg=" + errMsg);
		// For CODE_52009 the row is still shown as marked and stored, but its count is left as it
		// is; any other code only redraws.
		if (errCode == HttpCode.Code.CODE_52009.getCode()) {
			for (OnceAFriendEntity entity : mFriendList) {
				if (entity.getFriendId() == friendId) {
					entity.setMark(BasicFriendEntity.MARKED);
					entity.setMarkNum(entity.getMarkNum());
					mOnceAFriendAdapter.notifyDataSetChanged();
					mOnceAFriendPresenter.updateMark(entity);
					break;
				}
			}
		}
		mOnceAFriendAdapter.notifyDataSetChanged();
	}

	public int getUserStatus() {
		return mUserStatus;
	}

	/**
	 * Busy sets isTimeOut to true, any other status clears it; setting the status does not reload
	 * data.
	 */
	public void setUserStatus(int userStatus) {
		if (userStatus == BasicFriendEntity.STATUS_BUSY) {
			isTimeOut = true;
		} else {
			isTimeOut = false;
		}
		this.mUserStatus = userStatus;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mOnceAFriendReceiver);
	}

	/**
	 * Re-queries page 1 with a size equal to the current row count, own row included (e.g. 21 rows
	 * asks for 21), keeping the loaded depth; an empty list is left as is, and the header refresh
	 * is always completed.
	 */
	private void fleshFriendData() {
		List<OnceAFriendEntity> friendEntities = null;
		if (mFriendList != null && mFriendList.size() > 0) {
			if (mUserStatus == BasicFriendEntity.STATUS_BUSY) {
				friendEntities = mOncePresenter.getOnceAFriendUnorder();
			} else {
				friendEntities = mOncePresenter.getOnceAFriendByStatus(mUserStatus, 1, mFriendList.size());
			}
			mFriendList.clear();
			mFriendList.add(getMyInfo());
			mFriendList.addAll(friendEntities);
			mOnceAFriendAdapter.notifyDataSetChanged();
		}
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * A missing extra gives id 0; only the first matching row gets +1 and the marked flag, with no
	 * presenter update.
	 */
	private void fleshMarkNum(Intent intent) {
		long friendId = intent.getLongExtra(EXTRA_FRINED_ID, 0);
		for (OnceAFriendEntity entity : mFriendList) {
			if (entity.getFriendId() == friendId) {
				entity.setMarkNum(entity.getMarkNum() + 1);
				entity.setMark(BasicFriendEntity.MARKED);
				mOnceAFriendAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class OnceAFriendReceiver extends BroadcastReceiver {
		public void registerReceiver(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.closer.module.main_2.avt.flesh");
			filter.addAction("com.brasavia.closer.module.timeout");
			filter.addAction("com.brasavia.closer.module.fleshmarknum");
			filter.addAction("com.brasavia.close.action.person.name.update");
			filter.addAction("com.brasavia.close.updatephoto");
			context.registerReceiver(mOnceAFriendReceiver, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Interning lets the first three checks compare with == against string literals, which
			// are interned too.
			String action = intent.getAction().intern();
			if (action == "com.brasavia.closer.module.main_2.avt.flesh") {
				fleshFriendData();
			} else if (action == "com.brasavia.closer.module.timeout") {
				isTimeOut = true;
				fleshFriendData();
			} else if (action == "com.brasavia.closer.module.fleshmarknum") {
				fleshMarkNum(intent);
			} else if ("com.brasavia.close.action.person.name.update"
					.equals(intent.getAction())
					|| "com.brasavia.close.updatephoto".equals(intent.getAction())) {
				// Name or photo updates rebuild everything, so the own row picks up the new
				// account data.
				fleshData();
			}
		}

	}

}
