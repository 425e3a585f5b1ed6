/*
 * Callbacks for the find-password screen: loading state and the outcome of the code request.
 */
package com.brasavia.closer.module.member.activity;

public interface IFindPwdView
{
    void showLoadingDialog();

    void hideLoadingDialog();

    void getAuthCodeSucceed();

    void getAuthCodeFailed(int errorCode, String errorMsg);
}
