/*
 * Callbacks a presenter drives on the code-check screen: loading state, results of the code check,
 * and results of a resend.
 */
package com.brasavia.closer.module.member.activity;

public interface ICheckAuthCodeView
{
    void showLoadingDialog();

    void hideLoadingDialog();

    void authCodeIsValidate();

    void checkAuthCodeFailure(int errCode, String errMsg);

    void getAuthCodeSucceed();

    void getAuthCodeFailed(int errorCode, String errorMsg);
}
