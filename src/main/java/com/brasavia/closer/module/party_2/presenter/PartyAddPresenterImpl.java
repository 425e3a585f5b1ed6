/*
 * Sends a party invitation for a list of friends and relays the result to the party view, showing
 * a loading dialog while the request runs.
 */
package com.brasavia.closer.module.party_2.presenter;

import com.brasavia.closer.module.party_2.avt.search.IPartyView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyAddPresenterImpl implements IPartyAddPresenter {
	
	private IPartyView mPartyView;
	
	public PartyAddPresenterImpl(IPartyView guestView){
		this.mPartyView = guestView;
	}
	
	@Override
	public void inviteFriend(long activityId,String friendIds) {
		mPartyView.showLoadingDialog();
		// The comma-separated IDs are split for the request, so "12,34" becomes two IDs.
		Server.addInviter(inviteFriendListener, activityId+"", friendIds.split(","));
	}
	
	private BasicHttpListener inviteFriendListener  = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			mPartyView.hideLoadingDialog();
			try {
				// repeatNum comes from the reply's data object. If the field is missing, the error
				// is only printed and no callback fires.
				int repeatNum = result.getJSONObject("data").getInt("repeatNum");
				mPartyView.onInviteFriendSucceed(repeatNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int errCode, String errMsg) {
			mPartyView.hideLoadingDialog();
			String errmsg = HttpCode.getCodeResString(errCode);
			mPartyView.onInviteFriendFailure(errCode, errmsg);
		}
	};

}
