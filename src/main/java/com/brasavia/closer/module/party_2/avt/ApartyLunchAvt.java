/*
 * Screen where the user picks up to 19 friends for a gathering from a grid. Picked friends also
 * appear in a circular menu, where a tap removes them. The first pick starts a LaunchTimeHelp
 * countdown of INIT_TIME, and when it runs out every selection is dropped. Leaving with time and
 * picks remaining broadcasts both and saves the selected ids in preferences. Reopening with a
 * positive TIME_COUNT restarts the countdown from it and restores those ids. Confirming passes the
 * selection on, and this screen closes once that screen returns data.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.OncePresenter;
import com.brasavia.closer.views.CircleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚会－选择好友界面
 */
public class ApartyLunchAvt extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Cap on picks checked in onItemClick.
	 */
	private final int FRIEND_COUNT = 19;
	/**
	 * Countdown length passed to LaunchTimeHelp.start on the first pick.
	 */
	private final int INIT_TIME = 900;
	/**
	 * True while a countdown runs, so later picks do not restart it; the timeout listener resets
	 * it.
	 */
	private boolean isCaculating;
	public boolean isTimeOut;
	/** 用户的状态 **/
	public int mUserStatus;
	/** 好友列表 */
	private GridView mGvFriend;
	/** 用来装环形菜单 */
	private CircleLayout mCircleMenu;
	private LinearLayout mLayoutConfirm;
	private LaunchTimeHelp mTimeHelp;
	private TextView mTvConfirm;
	private TextView mTvTime;
	private OncePresenter mOncePresenter;
	private List<OnceAFriendEntity> mFriendList;
	private JuHuiAdapter mOnceAdapter;
	private CircleAdapter mCircleAdapter;
	public static final String USER_STATUS = "userStatus";
	public static final int REQUEST_OF_LAUNCH_SUCCEED = 0x00 + 1;
	public static final String IS_TIME_OUT = "isTimeOut";
	public static final String TIME_COUNT = "timeCount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_party_aparty);
		// 通过intent获取用户状态、
		mUserStatus = getIntent().getIntExtra(USER_STATUS,
				R.drawable.ic_busy_l_selected);
		// 时间是否结束
		isTimeOut = false;
		mOncePresenter = new OncePresenter(this);
		initView();
		// The adapter must exist before initCircleAdapter and initTimeHelp, which both use
		// mOnceAdapter.
		initFriendAdapter();
		initCircleAdapter();
		initTimeHelp();
	}

	private void initView() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_toptitle1);
		mGvFriend = (GridView) findViewById(R.id.gv_friend);
		mCircleMenu = (CircleLayout) findViewById(R.id.main_circle_layout);
		mLayoutConfirm = (LinearLayout) findViewById(R.id.layout_confirm);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		mTvTime = (TextView) findViewById(R.id.tv_time);

		mLayoutConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchActivity();
			}
		});
		// Stays disabled until updateConfirmBtn sees at least one pick.
		mLayoutConfirm.setEnabled(false);
	}

	/**
	 * 发起聚会
	 */
	public void launchActivity() {
		// 界面跳转
		Intent intent = new Intent(this, APartyindexAvt.class);
		// The selection is sent under "onceFriendList" as an ArrayList extra.
		intent.putExtra("onceFriendList",
				(ArrayList<OnceAFriendEntity>) mOnceAdapter.getSelectedList());
		startActivityForResult(intent, REQUEST_OF_LAUNCH_SUCCEED);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("", "request=" + requestCode + ";result=" + resultCode
				+ ";intent=" + intent);
		// Any result for this request that carries an intent closes the screen, whatever the
		// result code; a result with no data keeps it open.
		if (intent != null) {
			if (requestCode == REQUEST_OF_LAUNCH_SUCCEED) {
				finish();
			}
		}
	}

	/**
	 * 初始化计时
	 */
	private void initTimeHelp() {
		mTimeHelp = new LaunchTimeHelp(mTvTime);
		// On timeout every pick is dropped and grid, circle and button are refreshed. Clearing
		// isCaculating lets the next pick start a fresh countdown.
		mTimeHelp.setOnTimeOutListener(new LaunchTimeHelp.OnTimeOutListener() {

			@Override
			public void timeOut() {
				mOnceAdapter.removeAllSelected();
				mOnceAdapter.notifyDataSetChanged();
				mCircleMenu.notifyDataSetChange();
				updateConfirmBtn();
				isCaculating = false;
			}
		});
		// The default 0 means a fresh start with nothing to restore.
		int timeCount = getIntent().getIntExtra(TIME_COUNT, 0);
		// 开启计时器、
		if (timeCount > 0) {
			isCaculating = true;
			mTimeHelp.start(timeCount);
			// 从sp中读取硬盘中存好的id
			String selectedIds = MSPreferenceManager
					.getStringValue("selectedNumOfFriend");
			// Restores the ids saved by onTopLeftClick under the same preference key.
			mOnceAdapter.initSelectedIds(selectedIds);
			mCircleMenu.notifyDataSetChange();
			updateConfirmBtn();
		}

	}

	/**
	 * 根据用户的状态获取不同的好友列表
	 */
	private void initFriendAdapter() {
		// A busy user gets the full unordered friend list; any other status gets friends filtered
		// by that status.
		if (mUserStatus == BasicFriendEntity.STATUS_BUSY) {
			mFriendList = mOncePresenter.getOnceAFriendUnorder();
		} else {
			// 根据当前用户的状态来从好友列表中筛选他的一度好友
			mFriendList = mOncePresenter.getOnceAFriendByStatus(mUserStatus);
		}
		mOnceAdapter = new JuHuiAdapter(this, mFriendList);
		mGvFriend.setAdapter(mOnceAdapter);
		mGvFriend.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// At 19 picks any grid tap shows the limit toast. Below that the tap goes to the adapter,
		// and the first one starts the countdown.
		if (mOnceAdapter.getSelectedCount() < FRIEND_COUNT) {
			mOnceAdapter.itemClicked(view, position);
			mCircleMenu.notifyDataSetChange();
			updateConfirmBtn();
			if (!isCaculating) {
				isCaculating = true;
				mTimeHelp.start(INIT_TIME);
			}
		} else {
			Toast.makeText(this, "已达到人数上限！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新选择人数按钮
	 */
	private void updateConfirmBtn() {
		int count = mOnceAdapter.getSelectedCount();
		// With no picks the button reads plain and is disabled; three picks show "确定3".
		if (count == 0) {
			mTvConfirm.setText("确定");
			mLayoutConfirm.setEnabled(false);
		} else {
			mLayoutConfirm.setEnabled(true);
			mTvConfirm.setText("确定" + count);
		}
	}

	/**
	 * 移除选择的好友
	 * 
	 * @param once
	 */
	public void remove(OnceAFriendEntity once) {
		// Called from the circle menu; every view that shows the selection is refreshed.
		mOnceAdapter.removeSelected(once);
		mOnceAdapter.notifyDataSetChanged();
		mCircleMenu.notifyDataSetChange();
		updateConfirmBtn();
	}

	/**
	 * 移除所有的选择
	 */
	public void clearAll() {
		mOnceAdapter.clearAllSelected();
		mOnceAdapter.notifyDataSetChanged();
		mCircleMenu.notifyDataSetChange();
		updateConfirmBtn();
	}

	/**
	 * 初始化环形菜单
	 */
	private void initCircleAdapter() {
		mCircleAdapter = new CircleAdapter(this, mOnceAdapter.getSelectedList());
		mCircleMenu.setAdapter(mCircleAdapter);
		mCircleMenu
				.setOnItemClickListener(new CircleLayout.onItemClickListener() {
					@Override
					public void itemClick(View view, int position) {
						// The circle position is mapped to its entity through the circle adapter.
						remove(mCircleAdapter.getItem(position));
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through onTopLeftClick so time and picks are handed off before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 重写back事件
			onTopLeftClick(null);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onTopLeftClick(View view) {
		int timeCount = mTimeHelp.getmTimeCount();
		int selectedCount = mOnceAdapter.getSelectedCount();
		// State is handed off only when both remaining time and pick count are positive. The
		// broadcast carries them, and the ids go to the preference key initTimeHelp reads back.
		if (timeCount > 0 && selectedCount > 0) {
			// 设定时间－发广播－等待发剩余时间
			Intent intent = new Intent();
			intent.setAction("com.brasavia.close.action.selectedfriends");
			intent.putExtra(TIME_COUNT, timeCount);
			intent.putExtra("selectedCount", selectedCount);
			sendBroadcast(intent);
			MSPreferenceManager.saveValue(
					"selectedNumOfFriend",
					mOnceAdapter.getSelectedIds());
		}
		finish();
	}

	public CircleLayout getmCircleMenu() {
		return mCircleMenu;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown when the screen is destroyed.
		mTimeHelp.stop();
	}

}
