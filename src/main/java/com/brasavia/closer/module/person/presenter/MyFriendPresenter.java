/*
 * Sends a list of friends to the server's updateAdd call on a background thread and reports the
 * outcome to MyFriendAvt. On success the response is handed to
 * FriendMainPresenterImpl.parseUpdateAddFriend before the view is told.
 */
package com.brasavia.closer.module.person.presenter;

import android.os.AsyncTask;

import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.presenter.FriendMainPresenterImpl;
import com.brasavia.closer.module.person.avt.MyFriendAvt;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;

import java.util.List;

public class MyFriendPresenter {

	private MyFriendAvt mFriendView;

	public MyFriendPresenter(MyFriendAvt friendView) {
		mFriendView = friendView;

	}

	public void updateFriend(List<FriendEntity> friendList) {

		// A new task is created per call, since an AsyncTask instance can run only once.
		UpdateFriendAddTask task = new UpdateFriendAddTask(friendList);
		task.execute();
	}

	private class UpdateFriendAddTask extends AsyncTask<String, Integer, Boolean> {

		private String errorMsg;
		private List<FriendEntity> mFriendList;

		public UpdateFriendAddTask(List<FriendEntity> friendList) {
			this.mFriendList = friendList;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Resp resp = Server.updateAdd(mFriendList);
			if (resp.isSuccess()) {
				FriendMainPresenterImpl.parseUpdateAddFriend(resp);
				return true;
			} else {
				errorMsg = resp.getResMessage();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mFriendView != null) {
				if (result) {
					mFriendView.onUpdateSuccess();
				} else {
					mFriendView.onUpdateFailure(errorMsg);
				}
			}
		}
	}
}
