/*
 * View callbacks for launching a party: loading dialog control, success with the new activity id,
 * and failure with a code and message.
 */
package com.brasavia.closer.module.party_2.avt;

public interface IPartyIndexView {
	
	void showLoadingDialog();
	
	void hideLoadingDialog();

	void onLaunchActivitySucceed(long activityId);
	
	void onLaunchActivityFailure(int errorCode, String errorMsg);
}
