/*
 * Drives a view through two server requests. Each request shows the view's loading dialog before
 * the call, and the matching listener hides it before passing on any result or error. The system
 * time is read as a long from the response's data field, and the friend list is parsed from the
 * data array into entity objects. Both listeners turn a failing error code into a display string
 * through HttpCode and hand it to the view's failure callback.
 */
package com.brasavia.closer.module.main_2.presenter;

import com.brasavia.closer.module.main_2.TwoDegreesOfFriendEntity;
import com.brasavia.closer.module.main_2.avt.ITwoDegreesFriendView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二度好友Presenter
 *
 */
public class TwoDegreesFriendsPresenterImpl implements ITwoDegreesFriendsPresenter {

	/**
	 * The view is set once in the constructor and every callback reports to it, so it must not be
	 * null.
	 */
	private ITwoDegreesFriendView mTwoDegreesFriendView;
	
	public TwoDegreesFriendsPresenterImpl(ITwoDegreesFriendView view){
		this.mTwoDegreesFriendView = view;
	}
	
	@Override
	public void getSystemTime() {
		mTwoDegreesFriendView.showLoadingDialog();		
		Server.getSystemTime(getSystemTimeListener);
	}

	@Override
	public void getTwoDegreesFriendList() {
		mTwoDegreesFriendView.showLoadingDialog();
		Server.getTwoDegreesFriend(twoDegreesFriendListener);
	}

	private BasicHttpListener getSystemTimeListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			mTwoDegreesFriendView.hideLoadingDialog();
			// If data is missing or is not a number, the dialog is already hidden but the view
			// gets neither a success nor a failure call.
			try {
				long systemTime = result.getLong("data");
				mTwoDegreesFriendView.onGetSystemTimeSucceed(systemTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			mTwoDegreesFriendView.hideLoadingDialog();
			String errorString = HttpCode.getCodeResString(errCode);
			mTwoDegreesFriendView.onGetTwoDegreesFriendFailure(errCode, errorString);
		}
	};
	
	private BasicHttpListener twoDegreesFriendListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			mTwoDegreesFriendView.hideLoadingDialog();
			List<TwoDegreesOfFriendEntity> entities = DataParse.parseArrayJson(TwoDegreesOfFriendEntity.class, result, "data");
			mTwoDegreesFriendView.onGetTwoDegreesFriendSucceed(entities);
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			mTwoDegreesFriendView.hideLoadingDialog();
			String errorString = HttpCode.getCodeResString(errCode);
			mTwoDegreesFriendView.onGetTwoDegreesFriendFailure(errCode, errorString);
		}
	};
}
