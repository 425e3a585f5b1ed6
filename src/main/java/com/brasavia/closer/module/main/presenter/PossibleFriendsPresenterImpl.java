/*
 * Fetches one page of suggested users. searchPossibleFriends sends the page number and size to
 * Server.possibleFriends. The listener either parses the "data" array into UserEntity objects for
 * the view, or forwards the error code and message unchanged. No loading dialog is shown or hidden
 * here.
 */
package com.brasavia.closer.module.main.presenter;

import com.brasavia.closer.module.main.UserEntity;
import com.brasavia.closer.module.main.activity.IPossibleFriendsView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;

import java.util.List;

import org.json.JSONObject;

/********************************************
 * @function: 可能的朋友逻辑处理类
 **/
public class PossibleFriendsPresenterImpl implements IPossibleFriendsPresenter {

	/** 业务逻辑类 **/
	private IPossibleFriendsView mPossibleFriendsView;

	public PossibleFriendsPresenterImpl(IPossibleFriendsView yourFriendsMaybeView) {
		mPossibleFriendsView = yourFriendsMaybeView;
	}

	@Override
	public void searchPossibleFriends(int pageNum, int pageSize) {
		// The numbers go out as decimal strings, so page 2 of size 20 is sent as "2" and "20".
		Server.possibleFriends(searchPossibleListener,pageNum+"", pageSize+"");
	}

	BasicHttpListener searchPossibleListener  = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			// The parsed list goes straight to the view, which appends it and uses its size to
			// decide whether more pages remain.
			List<UserEntity> mList = DataParse.parseArrayJson(UserEntity.class,
					result, "data");
			mPossibleFriendsView.searchUserSucceed(mList);
		}

		@Override
		public void onFailure(int errcode, String errmessage) {
			mPossibleFriendsView.searchUserFailure(errcode, errmessage);
		}
	};
}
