/*
 * Callbacks reporting whether applying to an activity succeeded, plus loading-dialog control.
 */
package com.brasavia.closer.module.dynamic.avt;

public interface IApplyActivityView
{
	public void onApplyActivitySucceed();
	
	public void onApplyActivityFailure(int errorCode, String errorMsg);
	
	public void showLoadingDialog();
	
	public void hideLoadingDialog();
}
