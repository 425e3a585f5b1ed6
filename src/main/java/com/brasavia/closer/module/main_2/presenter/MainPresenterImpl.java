/*
 * Main-screen presenter that reloads friends and statuses in background tasks, reads stored
 * once-a-friend rows, and fetches a party's detail to reconcile with the local party table. It
 * also sends user-status changes to the server. One constructor takes a view and sets mContext if
 * the view is a Context. The other takes a BaseFragment and leaves mainView and mContext null. So
 * initFirstLogin, updateUserStatus, getOnceAFriendList and the detail callback rely on the view
 * constructor, while refreshFriend reports to mBaseFragment when it is set. Network results come
 * back through BasicHttpListener callbacks that call the view.
 */
package com.brasavia.closer.module.main_2.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.presenter.FriendMainPresenterImpl;
import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.avt.IMainView;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.PartyApi;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.Logging;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面的所有数据请求和数据解析
 */
public class MainPresenterImpl implements IMainPresenter {
	/**
	 * This is null when the BaseFragment constructor was used.
	 */
	IMainView mainView;
	/**
	 * Only the fragment constructor sets this, and ListAllFriendTask checks it for null before
	 * calling refreshSuccess.
	 */
	BaseFragment mBaseFragment;
	Context mContext;

	public MainPresenterImpl(IMainView mainView) {
		this.mainView = mainView;
		// mContext stays null when the view is not a Context, and getOnceAFriendList opens the
		// database with it.
		if (mainView instanceof Context) {
			this.mContext = (Context) mainView;
		}
	}

	public MainPresenterImpl(BaseFragment baseFragment) {
		mBaseFragment = baseFragment;
	}

	@Override
	public void initFirstLogin() {
		// This uses the same per-user key and "1" value as InitDataPresenter.initFirstLogin, so a
		// download done by either one skips the other.
		String initFlag = MSPreferenceManager.getContactDownSpf().getString(
				String.valueOf(MSPreferenceManager.loadUserAccount()
						.getUserId()), "");
		// 如果已经下载过，则不再下载
		if (initFlag == null || !"1".equals(initFlag)) {
			mainView.showLoadingDialog();
			ListAllFriendTask listAllFriendTask = new ListAllFriendTask();
			listAllFriendTask.execute();

			ListFriendStatusTask listFriendStatusTask = new ListFriendStatusTask();
			listFriendStatusTask.execute();
		}
	}

	/** 刷新列表 **/
	public void refreshFriend() {
		// Only the friend list is reloaded; statuses and the download flag are left as they are.
		ListAllFriendTask listAllFriendTask = new ListAllFriendTask();
		listAllFriendTask.execute();
	}

	@Override
	public List<OnceAFriendEntity> getOnceAFriendList(int state, int pageSize) {
		// The result stays null when the query throws, so callers must handle null as well as an
		// empty list.
		List<OnceAFriendEntity> onceAFriendEntityList = null;
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			// The logged-in user's rows in the given state. The offset is always 0, and pageSize
			// becomes the row limit.
			Selector selector = Selector.from(OnceAFriendEntity.class)
					.where(BasicFriendEntity.COLUMN_USER_ID, "=", MSPreferenceManager.loadUserAccount().getUserId())
					.and(BasicFriendEntity.COLUMN_STATUS, "=", state)
					.offset(0).limit(pageSize);// 筛选条件
			// For example, state 1 with pageSize 20 returns at most 20 matching rows. No ordering
			// is set, so which rows come first is up to SQLite.
			onceAFriendEntityList = dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return onceAFriendEntityList;
	}

	/**
	 * This inner version can reach mBaseFragment to report success, which the static task in
	 * InitDataPresenter cannot.
	 */
	public class ListAllFriendTask extends
			AsyncTask<String, Integer, Boolean> {

		private String errorCode;

		@Override
		protected Boolean doInBackground(String... params) {
			Resp resp = Server.listFriend();
			if (resp.isSuccess()) {
				FriendMainPresenterImpl.praseAllFriend(resp);
				return true;
			} else {
				// The response's result code is kept so onPostExecute can show it on the UI
				// thread.
				errorCode = resp.getResCode();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (mBaseFragment != null) {
					mBaseFragment.refreshSuccess();
				}
			} else {
				CustomerToast.show(errorCode);
			}
		}

	}
	
	@Override
	public void getActivityDetail(String groupChatId, String inviteId) {
		// The listener carries both ids so its callback can look up local rows by chat id and
		// record the inviter on a new row.
		Server.detailActivityByChatId(new DetailListener(groupChatId,inviteId), groupChatId);
	}
	
	/**
	 * Each request gets its own listener, so the ids always belong to the response being handled.
	 */
	private class DetailListener extends BasicHttpListener {
		String groupChatId;
		String inviteId;
		public DetailListener(String groupChatId, String inviteId) {
			this.groupChatId=groupChatId;
			this.inviteId=inviteId;
			
		}
		@Override
		public void onSuccess(JSONObject result) {
			// This maps the response's "data" object to a bean through ParseJsonUtil.
			ActivityDetailBean activityDetailBean = ParseJsonUtil
					.parseDetailActivity(result);
			Logging.v("  "+activityDetailBean.getGroupChatId());
			List<ActivityDetailEntity> activityDetailEntities = PartyApi
					.isExistState(activityDetailBean.getGroupChatId());
			Logging.v("activityDetailEntities="+activityDetailEntities);
			// If local rows exist, duplicates are pruned and the remaining row is updated;
			// otherwise a new row is inserted, but only if isExist finds none.
			if (activityDetailEntities != null && activityDetailEntities.size() > 0) {
				if (activityDetailEntities.size() > 1) {
					// Every row but the last is deleted. For example, with 3 rows, rows 0 and 1 go
					// and row 2 stays.
					for (int i = 0; i < activityDetailEntities.size() - 1; i++) {
						PartyApi.deleteGroupById(activityDetailEntities
								.get(i).getPrimaryId());
					}
				}
				// Every row isOutNoInvi returns for the requested chat id is deleted.
				List<ActivityDetailEntity> requestedGroupEntities = PartyApi
						.isOutNoInvi(groupChatId);
				if (requestedGroupEntities != null
						&& requestedGroupEntities.size() > 0) {
					for (int i = 0; i < requestedGroupEntities.size(); i++) {
						PartyApi.deleteGroupById(requestedGroupEntities.get(i)
								.getPrimaryId());
					}
				}
				Logging.v("activityDetailEntity: "
						+ activityDetailBean.getActivityId() + " "
						+ activityDetailBean.getFriendList().size());
				// Only address, start date, detail and both state columns are refreshed, with each
				// state set to the string "true", matched by activity id.
				ContentValues cv2 = new ContentValues();
				cv2.put(ActivityDetailEntity.COLUMN_ACTIIVTY_ADDRESS,
						activityDetailBean.getActivityAddress());
				cv2.put(ActivityDetailEntity.COLUMN_START_DATE,
						activityDetailBean.getStartDate());
				cv2.put(ActivityDetailEntity.COLUMN_STATE, "true");
				cv2.put(ActivityDetailEntity.COLUMN_ACTIVITY_DETAIL,
						activityDetailBean.getActivityDetail());
				cv2.put(ActivityDetailEntity.COLUMN_EXIT_STATE, "true");
				PartyApi.updateGroup(cv2, activityDetailBean.getActivityId());
			} else if (PartyApi.isExist(groupChatId) == null) {
				Logging.v("插入聚会数据。。。。。。");
				ActivityDetailEntity activityDetailEntity = new ActivityDetailEntity();
				activityDetailEntity
						.setActivityAddress(activityDetailBean
								.getActivityAddress());
				activityDetailEntity
						.setActivityDetail(activityDetailBean
								.getActivityDetail());
				activityDetailEntity.setActivityId(activityDetailBean
						.getActivityId());
				activityDetailEntity
						.setActivitySubject(activityDetailBean
								.getActivitySubject());
				activityDetailEntity.setFeeTypeId(activityDetailBean
						.getFeeTypeId());
				activityDetailEntity.setGroupId(activityDetailBean
						.getGroupChatId());
				activityDetailEntity.setInviterId(inviteId);
				activityDetailEntity.setOwner(activityDetailBean.getOrganizerId());
				activityDetailEntity.setStartDate(activityDetailBean
						.getStartDate());
				activityDetailEntity.setUserId(MSPreferenceManager
						.loadUserAccount().getUserId()
						+ "");
				activityDetailEntity.setState("true");
				activityDetailEntity.setExitState("true");
				// The primary id is the current time in milliseconds as a string.
				activityDetailEntity.setPrimaryId(System
						.currentTimeMillis()
						+ "");
				activityDetailEntity.setHeadUrl(activityDetailBean.getCoverUrl());
				PartyApi.insertGruop(activityDetailEntity);
			}
			// This runs after either branch, so the view refreshes even when no row changed.
			mainView.updateGather();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// Failures go only to the base listener, and the view is not called.
			super.onFailure(errCode, errMsg);
		}

	}
	/**
	 * This matches InitDataPresenter's status task but has no once-a-friend step and no view
	 * callback.
	 */
	private class ListFriendStatusTask extends AsyncTask<String, Integer, Boolean> {

		private String errorCode;

		@Override
		protected Boolean doInBackground(String... params) {
			Resp resp = ContactApi.listAllFriendStatus();
			if (resp.isSuccess()) {
				FriendMainPresenterImpl.praseFriendStatusUpdate(resp, false);
				return true;
			} else {
				errorCode = resp.getResCode();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The flag is written only on success, so a failure lets initFirstLogin start both
				// tasks again.
				MSPreferenceManager.getContactDownSpf()
						.edit()
						.putString(
								String.valueOf(MSPreferenceManager
										.loadUserAccount().getUserId()), "1")
						.commit();
			} else {
				CustomerToast.show(errorCode);
			}
		}
	}

	public void updateUserStatus(int val) {
		// The dialog is hidden at the start of both listener callbacks.
		mainView.showLoadingDialog();
		Server.updateUserStatus(updateStatusListener, val);
	}

	/**
	 * One listener field serves every updateUserStatus call.
	 */
	private BasicHttpListener updateStatusListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			mainView.hideLoadingDialog();
			try {
				JSONObject jsonObject = result.getJSONObject("data");
				// markNum from "data" goes to the view. If parsing fails, the dialog is already
				// hidden but the view gets no result callback.
				int markNum = jsonObject.getInt("markNum");
				mainView.onUpdateStateSucceed(markNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			mainView.hideLoadingDialog();
			// The message is looked up from the code, and the server's errMsg is not used.
			String errorString = HttpCode.getCodeResString(errCode);
			mainView.onUpdateStateFailure(errCode, errorString);
		}
	};

}
