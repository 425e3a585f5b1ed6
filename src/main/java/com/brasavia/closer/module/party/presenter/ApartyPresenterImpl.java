/*
 * Sends party requests to the server through static Server calls, each with an anonymous
 * BasicHttpListener that reports back to one of two views held in fields. Creating a party reports
 * its outcome to the gold-use view, and adding invitees reports success to the party view.
 * Updating a party, accepting an invite, deleting an invitee and fetching details send a request
 * with an empty onSuccess and the listener's default failure handling. Each view must be set
 * through its setter before the matching reply arrives, because the callbacks use the fields
 * without a null check.
 */
package com.brasavia.closer.module.party.presenter;

import com.brasavia.closer.module.party.ActivityEntity;
import com.brasavia.closer.module.party.ModifyActivityEntity;
import com.brasavia.closer.module.party.avt.IApartView;
import com.brasavia.closer.module.party.avt.IUseGoldView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class ApartyPresenterImpl implements IApartyPresenter {

	/**
	 * Receives addSuccess after invitees are added; it is set only through setIApartView.
	 */
	IApartView iApartView;

	/**
	 * Receives createSuccess or createFail when a party is created; it is set only through
	 * setIUseGoldView.
	 */
	public IUseGoldView iUseGoldView;

	public void setIUseGoldView(IUseGoldView iUseGoldView) {
		this.iUseGoldView = iUseGoldView;

	}

	@Override
	public void addActivty(ActivityEntity activityEntity) {
		Server.addActivity(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					Logging.v("拉起聚会成功！");
					// The new id is read from data.activityId in the reply. If either key is
					// missing, a JSONException is printed and the view gets neither createSuccess
					// nor createFail.
					JSONObject jsonObject = result.getJSONObject("data");
					String activityId = jsonObject.getString("activityId");
					iUseGoldView.createSuccess(activityId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// The base failure handling runs before the failure is logged and passed on to the
				// view.
				super.onFailure(errCode, errMsg);
				Logging.v("拉起聚会失败：" + errCode + "  " + errMsg);
				iUseGoldView.createFail(errMsg);
			}
		}, activityEntity);
	}

	@Override
	public void updateActivty(ModifyActivityEntity updateActivityEntity) {
		Server.updateActivty(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
			}
		}, updateActivityEntity);
	}

	@Override
	public void addInviter(String activityId, String[] friendIds) {
		// This reads element 0 only for logging, so an empty array throws
		// ArrayIndexOutOfBoundsException before any request is sent.
		System.out.println("friendIds:"+friendIds[0]);
		
		Server.addInviter(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				// iApartView must already be set here, or this callback throws a
				// NullPointerException.
				iApartView.addSuccess();
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				// A failure is only logged, and the party view is not told about it.
				Logging.v("加人失败："+errMsg);
			}
		}, activityId, friendIds);
	}

	@Override
	public void acceptInvite(String activityId, String inviterId) {
		Server.acceptInvite(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
			}
		}, activityId, inviterId);
	}

	@Override
	public void deleteInviter(String activityId, String groupId) {
		Server.deleteInviter(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
			}
		}, activityId, groupId);
	}

	@Override
	public void detailActivity(String activityId) {

		Server.detailActivity(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
			}
		}, activityId);
	}

	public void setIApartView(IApartView iApartView) {
		this.iApartView = iApartView;
		
	}

}
