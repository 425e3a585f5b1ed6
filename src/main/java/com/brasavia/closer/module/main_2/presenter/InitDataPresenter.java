/*
 * Runs the first-login download of friends, friend statuses and once-a-friend data for the
 * logged-in user. initFirstLogin reads a per-user flag; if it is "1" the view is told right away
 * that it succeeded, and otherwise two background tasks start, one for the full friend list and
 * one for friend statuses. Only the status task reports onward: on success it sets the flag, then
 * checks a second per-user flag and either calls the view's failure callback or hands off to
 * InitOnceAFriendPresent to download the once-a-friend list. mContext is null unless the view is
 * itself a Context.
 */
package com.brasavia.closer.module.main_2.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.presenter.FriendMainPresenterImpl;
import com.brasavia.closer.module.main_2.avt.IInitDataView;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;

/**
 * 首次进入APP逻辑
 */
public class InitDataPresenter {

	private IInitDataView mInitDataView;
	private Context mContext;

	public InitDataPresenter(IInitDataView initDataView) {
		this.mInitDataView = initDataView;
		// When the view is not a Context, mContext stays null and that null is what
		// InitOnceAFriendPresent later receives for opening its database.
		if (initDataView instanceof Context) {
			this.mContext = (Context) initDataView;
		}
	}

	/**
	 * 首次进入APP，加载通讯录与好友关系
	 */
	public void initFirstLogin() {
		// The key is the user id as a string, and "1" means contacts were already downloaded for
		// that user; an unset key reads as "".
		String initFlag = MSPreferenceManager.getContactDownSpf().getString(
				String.valueOf(MSPreferenceManager.loadUserAccount()
						.getUserId()), "");
		// 如果已经下载过，则不再下载
		if (initFlag != null && "1".equals(initFlag)) {
			mInitDataView.onInitOnceSucceed();
			return;
		} else {
			// The two tasks are independent, and the view hears back only through
			// ListFriendStatusTask.
			ListAllFriendTask listAllFriendTask = new ListAllFriendTask();
			listAllFriendTask.execute();

			ListFriendStatusTask listFriendStatusTask = new ListFriendStatusTask();
			listFriendStatusTask.execute();
		}
	}

	/**
	 * Being static, this task has no view to call, so a failure shows only a toast and success is
	 * silent.
	 */
	public static class ListAllFriendTask extends
			AsyncTask<String, Integer, Boolean> {

		private String errorCode;

		@Override
		protected Boolean doInBackground(String... params) {
			Resp resp = Server.listFriend();
			if (resp.isSuccess()) {
				FriendMainPresenterImpl.praseAllFriend(resp);
				return true;
			} else {
				errorCode = resp.getResCode();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				CustomerToast.show(errorCode);
			}
		}

	}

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
				// The flag is written only on success, so after a failed status fetch the next
				// initFirstLogin starts both downloads again.
				MSPreferenceManager.getContactDownSpf()
						.edit()
						.putString(
								String.valueOf(MSPreferenceManager
										.loadUserAccount().getUserId()), "1")
						.commit();
			} else {
				CustomerToast.show(errorCode);
			}
			// This runs after success and failure alike, so the once-a-friend step is reached even
			// when the status fetch failed.
			Log.d("main", "ListFriendStatusTask 首次初始化！");
			// 首次下载一度通数据
			String onceAFriendFlag = MSPreferenceManager
					.getStringValue(MSPreferenceManager.loadUserAccount()
							.getUserId() + "onceAFriend");
			// 已经保存了一度通的数据
			if (onceAFriendFlag != null && "1".equals(onceAFriendFlag)) {
				// With the per-user once-a-friend flag already "1", no download runs and the view
				// gets code -1 with this message.
				mInitDataView.onInitOnceFailure(-1, "没有拉取一度通讯录！");
			} else {
				InitOnceAFriendPresent initOnceAFriendPresent = new InitOnceAFriendPresent(
						mContext, mInitDataView);
				initOnceAFriendPresent.initTable();
			}
		}
	}
}
