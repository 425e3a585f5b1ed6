/*
 * Callbacks for a password-reset screen: the result, the loading dialog, and moving on to the main
 * or login screen.
 */
package com.brasavia.closer.module.member.activity;

public interface IResetPwdView {
    public void resetPwdSucceed();
    public void resetPwdFailed(int errorCode,String errorMsg);
    public void showLoadingDialog();
    public void hideLoadingDialog();
    public void enterMain();
    public void enterLogin();
}
