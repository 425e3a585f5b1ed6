/*
 * Looks up a user by phone number on the server and reports the result to an invite view. A reply
 * whose data has a username becomes a PhoneAddrBookEntity. A reply without one is reported as
 * success with null, which means no match.
 */
package com.brasavia.closer.module.person.presenter;

import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.person.avt.IInviteFriendView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendPresenterImpl {

	private IInviteFriendView mInviteFriendView;

	public InviteFriendPresenterImpl(IInviteFriendView inviteFriendView) {
		mInviteFriendView = inviteFriendView;
	}

	public void searchFriend(String phoneNum) {

		BasicHttpListener httpListener = new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONObject data = result.getJSONObject("data");
					// A missing or malformed field raises a JSONException, which is only logged
					// and leaves the view without any callback.
					if (data.has("username")) {
						String phoneNum = data.getString("username");
						String name = data.getString("name");
						long friendId = data.getLong("friendId");
						String friendStatus = data.getString("status");
						String headUrl = data.getString("headUrl");
						PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
						entity.setFriendName(name);
						entity.setFriendId(friendId + "");
						entity.setUserStatus(friendStatus);
						entity.setHeadUrl(headUrl);
						entity.setPhoneNumber(phoneNum);
						mInviteFriendView.onSearchFriendSucceed(entity);
					} else {
						mInviteFriendView.onSearchFriendSucceed(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// The server's own errMsg is dropped in favour of the message mapped from errCode.
				String codeErrMsg = HttpCode.getCodeResString(errCode);
				mInviteFriendView.onSearchFriendFailure(errCode, codeErrMsg);
			}

		};
		Server.searchFriend(httpListener, phoneNum);
	}
}
