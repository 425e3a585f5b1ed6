/*
 * Shows one party's details and drives the actions on them. onCreate builds the views and asks a
 * new presenter for the details of the group id from the intent. The presenter answers through
 * updateView, which fills the member and unconfirmed grids and the text fields, and sends title
 * data to ActivityGroupChat's handler. At its end, getActivityType sets isModify and tip from the
 * member count and start time, and the add and remind buttons check these. A registered receiver
 * refetches on a broadcast, and every touch event also goes to a GestureDetector.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.module.party.PartyApi;
import com.brasavia.closer.module.party.avt.IGatherDetailView;
import com.brasavia.closer.module.party.presenter.GatherDetailPresenterImpl;
import com.brasavia.closer.module.party.presenter.IGatherDetailPresenter;
import com.brasavia.closer.module.party_2.UnConfirmFriendEntity;
import com.brasavia.closer.module.share.avt.ActivityShareAvt;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.views.SharePopupWindow;

import java.util.List;

import org.json.JSONObject;

public class GatherDetailAvt_v2 extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IGatherDetailView,
		SharePopupWindow.OnSharePopupWindowShowDismissListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * 60 * 60 * 2 * 1000 = 7,200,000 ms. getActivityType uses it to tell a party that has started
	 * from one that has ended.
	 */
	public static final long TWO_HOURS = 60 * 60 * 2 * 1000;

	GridView mFriendsGV, unAddGrid;
	TextView mAddressTv, mRemarkTv, mPayTv, mTimeYmdTv, mTimeHmTv, mThmeeTv;
	Button mBtnAdd, mBtnRemind,mShareBt;
	ScrollView mScrollView;
	LinearLayout card,llUnConfirm;

	// 是否为聚会的发起者
	public boolean IS_OWNER = false;

	private Context mContext;

	public static final int REQUEST_CODE_MODIFY = 1;
	public static final int REQUEST_CODE_ADD = 2;

	private List<FriendEntity> mSelectedUses;

	private String friendIds = "";// 已经添加的用户
	private String phoneNumbers = "";// 未添加的用户
	/**
	 * getActivityType sets this to 1, 2, 3, 4 or 6 from the member count and the start time.
	 */
	int PARTY_TYPE;

	IGatherDetailPresenter gDetailPresenter;
	ActivityDetailEntity activityDetailEntity;

	List<FriendBean> friendBeans;
	ContactAdapter mAdapterContact;

	List<UnConfirmFriendEntity> unConfirmFriendEntities;
	UnAddFriendAdapter mUnAddFriendAdapter;

	String groupId;
	String activityId;
	/**
	 * Registered in onCreate. Each broadcast it receives reruns initData.
	 */
	private RefreshReceiver mRedreshReceiver;
	/**
	 * SharePopupWindow 显示和隐藏 isShowing 真 --隐藏 需要隐藏 假 -- || -- 显示 需要显示
	 */
	private boolean mIsSharePopupWindowShowing = false;
	private SharePopupWindow.OnSharePopupWindowShowDismissListener mOnSharePopupWindowShowDismissListener;
	private GestureDetector gd;
	String tip;

	/**
	 * Starts true, so the add and remind buttons act before the details load. After that,
	 * getActivityType decides its value.
	 */
	private boolean isModify = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.md_gather_detail_v2);
		mContext = this;
		groupId = getIntent().getStringExtra("groupId");
		// This activity is the listener. dispatchTouchEvent feeds every event to this detector.
		gd = new GestureDetector(this);
		initView();
		initData();
		setOnSharePopupWindowShowDismissListener(this);
		// The dialog stays up until the end of updateView hides it.
		showLoadingDialog();
		mRedreshReceiver = new RefreshReceiver();
		// Fetches the details again whenever a "com.brasavia.closer.party.set" broadcast arrives.
		mRedreshReceiver.registerAction(mContext);
	}

	public void initData() {

		// A new presenter is made on every call, including each refresh broadcast, and it then
		// fetches by groupId.
		gDetailPresenter = new GatherDetailPresenterImpl(this);
		gDetailPresenter.getDetailActivity(groupId);
	}

	public void initView() {
		card = (LinearLayout) this.findViewById(R.id.gr_dt_card);
		mFriendsGV = (GridView) this.findViewById(R.id.gr_dt_grid);
		unAddGrid = (GridView) this.findViewById(R.id.gr_unadd_grid);
		mShareBt = (Button) this.findViewById(R.id.gr_dt_share);
		mShareBt.setOnClickListener(this);
		mShareBt.setClickable(false);
		
		mThmeeTv = (TextView) this.findViewById(R.id.gr_dt_theme);
		mRemarkTv = (TextView) this.findViewById(R.id.gr_dt_remark);
		mPayTv = (TextView) this.findViewById(R.id.gr_dt_paymode);
		mAddressTv = (TextView) this.findViewById(R.id.gr_dt_address);
		mTimeYmdTv = (TextView) this.findViewById(R.id.gr_dt_ymd);
		mTimeHmTv = (TextView) this.findViewById(R.id.gr_dt_hm);

		mScrollView = (ScrollView) this.findViewById(R.id.dr_dt_grid_scroll);

		mBtnAdd = (Button) this.findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(this);

		mBtnRemind = (Button) this.findViewById(R.id.bt_remind);
		mBtnRemind.setOnClickListener(this);
		this.findViewById(R.id.gr_dt_out).setOnClickListener(this);

		llUnConfirm = (LinearLayout) this.findViewById(R.id.ll_unconfirm);

		// When onCreate calls this, IS_OWNER still holds its initial false unless it was set from
		// outside. updateView attaches the listener once ownership is known.
		if (IS_OWNER) {
			mFriendsGV.setOnItemLongClickListener(this);
		}

	}

	@Override
	public void updateView(ActivityDetailBean data) {

		// The bean's own list is kept and changed in place: the organizer is inserted at index 0
		// below.
		this.friendBeans = data.getFriendList();
		
		//更新环信群聊人数
		Thread huanxin = new Thread(new Runnable() {

			@Override
			public void run() {
				updateHuanxin();
				
			}
		});

		this.activityId = data.getActivityId();

		// The organizer is put first as a FriendBean, so it shows first in the grid and is
		// included in several places: the count sent to the chat screen, the ids passed to the
		// search screen and to the IM group, and the personNum check in getActivityType.
		FriendBean creater = new FriendBean();
		creater.setHeadUrl(data.getOrganizerHeadUrl());
		creater.setName(data.getOrganizerName());
		creater.setFriendId("" + data.getOrganizerId());

		friendBeans.add(0, creater);

		this.activityDetailEntity = PartyApi.transfer(data);

		// The organizer id string is compared with the stored user id turned into a string. This
		// decides ownership and whether long press turns on delete mode.
		if (data.getOrganizerId().equals(

		String
				.valueOf(MSPreferenceManager
						.loadUserAccount().getUserId()))) {// 区分 发起人和成员
			IS_OWNER = true;
		} else {
			IS_OWNER = false;
		}
		if (IS_OWNER) {
			mFriendsGV.setOnItemLongClickListener(this);
		}
		// started once the member list holds the organizer and IS_OWNER is known
		huanxin.start();

		this.unConfirmFriendEntities = data.getUnconfirmedList();
		// The unconfirmed section is only made visible here, never hidden.
		if (unConfirmFriendEntities != null && unConfirmFriendEntities.size() > 0) {
			llUnConfirm.setVisibility(View.VISIBLE);
		}

		mAdapterContact = new ContactAdapter(mContext, friendBeans,
				data.getActivityId(),data.getGroupChatId());
		mAdapterContact.setActivityDetailEntity(this.activityDetailEntity);

		mFriendsGV.setAdapter(mAdapterContact);

		// 未确认的

		mUnAddFriendAdapter = new UnAddFriendAdapter(mContext,
				unConfirmFriendEntities);
		unAddGrid.setAdapter(mUnAddFriendAdapter);

		mThmeeTv.setText(data.getActivitySubject());
		if (data.getActivityDetail() != null
				&& !"".equals(data.getActivityDetail())) {
			mRemarkTv.setText(data.getActivityDetail());
		} else {
			mRemarkTv.setText("暂无备注");
		}

		// 付费模式, 0我买单 1AA制
		if ("0".equals(data.getFeeTypeId())) {
			mPayTv.setText("我买单");
		} else if ("1".equals(data.getFeeTypeId())) {
			mPayTv.setText("AA制");
		}

		mAddressTv.setText(data.getActivityAddress());
		String timeStempStr = data.getStartDate();
		// The start date is parsed as milliseconds, so a non-numeric value throws
		// NumberFormatException. The split that follows takes the first ten characters as the
		// date. It takes the time from index 11 up to three characters before the end, so a
		// 19-character string yields characters 11 to 15.
		String time = DateUtils.getLongTime(Long.parseLong(timeStempStr));
		String month = DateUtils.getCurrentWeekOfMonth(Long
				.parseLong(timeStempStr));
		mTimeYmdTv.setText(time.substring(0, 10));
		mTimeHmTv.setText(time.substring(11, time.length() - 3) + " " + month);

		// Sends the title, the member count with the organizer, the activity id and the type to
		// ActivityGroupChat's static handler. The type falls back to 0 when absent, and
		// Integer.valueOf throws on a non-numeric type.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("title", data.getActivitySubject());
		bundle.putString("count", "" + friendBeans.size());
		bundle.putString("activityId", data.getActivityId());
		int activityType = 0;
		if (data.getActivityType() != null) {
			activityType = Integer.valueOf(data.getActivityType());
		}
		bundle.putInt("type", activityType);
		message.setData(bundle);
		message.what = ActivityGroupChat.GROUPCHAT_MSG_TITLE;
		ActivityGroupChat.handler.sendMessage(message);
		hideLoadingDialog();
		// This has to come after friendBeans and activityDetailEntity are set, because
		// getActivityType reads both.
		tip = getActivityType();
		// The share button stays unclickable from initView until now, because sharing needs
		// activityId.
		mShareBt.setClickable(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_add:
			if (isModify) {
				turnToSearchAvt();
			} else {
				// 提示
				CustomerToast.show(tip);
			}
			break;
		case R.id.gr_dt_share:
			Intent shareIntent = new Intent(this, ActivityShareAvt.class);
			shareIntent.putExtra("activityId", activityId);
			startActivity(shareIntent);
			break;
		case R.id.gr_dt_out:

			// The owner only gets a notice. Other users confirm first, and then the presenter is
			// asked to exit the activity.
			if (activityDetailEntity.getOwner().equals(
					activityDetailEntity.getUserId())) {
				DialogUtils.confirmNoTitle(mContext, "聚会发起者不能退出群聊哦", null);

			} else {
				DialogUtils.choiceNoTitle(mContext, "退出群聊，就会退出活动，是否继续退出！",
						new DialogUtils.DialogListerer() {

							@Override
							public void ok(String... params) {
								gDetailPresenter
										.exitActivity(activityDetailEntity
												.getActivityId());
							}

							@Override
							public void cancel() {
								
								Logging.v("what are you doing?");

							}

						});
			}

			break;

		case R.id.bt_remind:

			if (isModify) {
				// Joins the unconfirmed friend ids with commas and drops the trailing one. For
				// example, ids 7 and 9 give "7,9," and then "7,9". With a null or empty list
				// nothing is sent.
				String reArr = "";
				for (int i = 0; unConfirmFriendEntities != null && i < unConfirmFriendEntities.size(); i++) {

					reArr += unConfirmFriendEntities.get(i).getFriendId() + ",";

				}

				if (reArr.length() > 0)
				Server.activityRemind(new BasicHttpListener() {

					@Override
					public void onSuccess(JSONObject response) {

						CustomerToast.show("已发送提醒");
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						super.onFailure(errCode, errMsg);
						CustomerToast.show("提醒失败=" + errMsg);
					}

				}, activityId, reArr.substring(0, reArr.length() - 1));

			} else {
				// 提示
				CustomerToast.show(tip);
			}

			break;

		default:
			break;
		}
	}

	private void turnToSearchAvt() {
		StringBuilder sb = new StringBuilder();
		Intent intent = new Intent(mContext, com.brasavia.closer.module.party_2.avt.search.PartyAddAvt.class);

		// Every member id, the organizer included, is joined with commas. An empty list passes "".
		for (int i = 0; i < friendBeans.size(); i++) {
			sb.append(friendBeans.get(i).getFriendId()).append(",");
		}

		if (sb.length() > 0) {
			intent.putExtra("friendIds",
					sb.substring(0, sb.length() - 1).toString());
		} else {
			intent.putExtra("friendIds", sb.toString());
		}
		intent.putExtra("phoneNumber", phoneNumbers);
		intent.putExtra("activityId", activityId);
		startActivity(intent);

	}

	/**
	 * 退出聚会后 发送广播通知刷新界面
	 */
	@Override
	public void exitActivity() {

		// The owner check only decides whether to leave the IM group. Deleting the local group,
		// broadcasting "com.brasavia.invite.finish" and finishing follow in both cases.
		if (activityDetailEntity.getOwner().equals(
				activityDetailEntity.getUserId())) {
			DialogUtils.confirmNoTitle(mContext, "聚会发起者不能退出群聊哦", null);

		} else {
			IMApi.exitGroup(activityDetailEntity.getGroupId());
		}

		PartyApi.deleteGroup(activityDetailEntity.getActivityId());
		Intent intent = new Intent("com.brasavia.invite.finish");
		mContext.sendBroadcast(intent);
		this.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press puts the member adapter into delete mode. Returning false leaves the event
		// unconsumed.
		mAdapterContact.setIsShowDelete(true);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onSharePopupWindowShow() {
		mIsSharePopupWindowShowing = true;
	}

	@Override
	public void onSharePopupWindowDismiss() {
		mIsSharePopupWindowShowing = false;
	}

	private class RefreshReceiver extends BroadcastReceiver {

		public void registerAction(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.closer.party.set");
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			initData();
		}

	}

	public void setOnSharePopupWindowShowDismissListener(
			SharePopupWindow.OnSharePopupWindowShowDismissListener onSharePopupWindowShowDismissListener) {
		mOnSharePopupWindowShowDismissListener = onSharePopupWindowShowDismissListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees each event first, then normal dispatch runs. This method returns false
		// whatever the views did with the event.
		gd.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events that no view handled are forwarded to the scroll view.
		mScrollView.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Runs on the thread started in updateView. It sends every member id, the organizer included,
	 * to the IM group: the owner adds users directly, and other members invite them.
	 */
	public void updateHuanxin(){
		//更新环信群聊人数

		String[] newmembers = new String[friendBeans.size()];
		for(int i = 0;i<friendBeans.size();i++){
			newmembers[i] = friendBeans.get(i).getFriendId();
		}
		
		if(IS_OWNER){
			IMApi.addUser(groupId, newmembers);
		}else{
			IMApi.inviteUser(groupId, newmembers);
			
		}
		
	}
	
	/**
	 * Classifies the party and sets PARTY_TYPE and isModify. When editing is closed it returns a
	 * tip, otherwise null; updateView stores the tip in the field of the same name. A count of 1
	 * means only the organizer: 1 if the start has passed, else 4. With more members: 6 if the
	 * party started over two hours ago, 3 if it started within two hours, else 2. For example,
	 * three members and a start 90 minutes ago give a difference of 5,400,000, which is at most
	 * TWO_HOURS, so the type is 3 with "聚会已开始".
	 */
	public String getActivityType(){
		String tip = null;
		// 根据人数和聚会开始的时间判断聚会状态
		int personNum = friendBeans.size();
		long mSystime = System.currentTimeMillis();
		long startDate = Long.parseLong(activityDetailEntity.getStartDate());
		if (personNum == 1) {

			if (mSystime > startDate) { // 在发起前 通知是否过期
				PARTY_TYPE = 1;
				isModify = false;
				tip = "聚会已过期";

			} else {
				PARTY_TYPE = 4;
				isModify = true;
			}

		} else {

			if (mSystime > startDate) {
				if (mSystime - startDate > TWO_HOURS) {
					PARTY_TYPE = 6;
					isModify = false;
					tip = "聚会已结束";
				} else {
					PARTY_TYPE = 3;
					isModify = false;
					tip = "聚会已开始";
				}

			} else {
				PARTY_TYPE = 2;
				isModify = true;
			}

		}
		return tip;
	}
}
