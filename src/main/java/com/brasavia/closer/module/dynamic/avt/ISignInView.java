/*
 * Callbacks reporting a sign-in's outcome, plus loading-dialog control.
 */
package com.brasavia.closer.module.dynamic.avt;

public interface ISignInView
{
	public void onSignInSucceed();
	
	public void onSignInFailure(int errorCode,String msg);
	
	public void showLoadingDialog();

	public void hideLoadingDialog();
}
