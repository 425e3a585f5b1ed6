/*
 * Callbacks for a registration screen: whether an auth code was sent, plus showing and hiding a
 * loading dialog.
 */
package com.brasavia.closer.module.member.activity;

public interface IRegisterView {
    /**
     * 发送验证码成功
     */
    public void getAuthCodeSucceed();

    public void getAuthCodeFailed(int errorCode, String errorMsg);

    public void showLoadingDialog();

    public void hideLoadingDialog();
}
