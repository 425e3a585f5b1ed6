/*
 * Callbacks a login presenter drives: loading state, redirect to the code check or to password
 * setup, cached credentials, tips, and the login outcome.
 */
package com.brasavia.closer.module.member.activity;

public interface ILoginView
{
    void showLoadingDialog();

    void hideLoadingDialog();

    void intentCheckAuth(String tel);

    void showVailFail(int retCode,String errorMsg);

    void updateCacheView(String tel, String pwd);

    void loginServer();

    void showTip(int code, String errorMsg);

    void loginFailed(int errCode, String errMsg);

    void loginSuccess();

    void showSetPwd(String tel);
}
