/*
 * Callbacks for the password screen: loading state, the login outcome and the password reset
 * outcome.
 */
package com.brasavia.closer.module.member.activity;

public interface IPwdView {
	void showLoadingDialog();
	void hideLoadingDialog();
	void loginSuccess();
	void loginFail(int errCode, String errMsg);
	void resetPwdSuccess();
	void resetPwdFailure(int errCode, String errMsg);
}
