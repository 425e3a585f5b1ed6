/*
 * Callbacks a feed screen receives for loading, deleting and praising dynamics and for checking
 * activity join status. Each failure carries an error code and message, and the loading dialog is
 * shown and hidden around requests.
 */
package com.brasavia.closer.module.dynamic.avt;

import com.brasavia.closer.module.dynamic.DynamicEntity;

import java.util.List;

public interface IFragmentDynamicView
{
	public void onGetDynamicSucceed(List<DynamicEntity> dynamicEntitys);

	public void onGetDynamicFailure(int errorCode, String errorMsg);

	public void onDeleteDynamicSucceed();

	public void onDeleteDynamicFailure(int errorCode, String errorMsg);

	public void onPraiseActivitySucceed();

	public void onPraiseActivityFailure(int errorCode, String errorMsg);
	
	public void onGetJoinFlagSucceed(boolean flag, long activityTime);

	public void onGetJoinFlagFailure(int errorCode, String errorMsg);

	public void showLoadingDialog();

	public void hideLoadingDialog();
}
