/*
 * Callbacks for a quick-login screen: loading state and the login outcome.
 */
package com.brasavia.closer.module.member.activity;

public interface IGuideView
{
    void showLoadingDialog();

    void hideLoadingDialog();

    void onLoginQuickSucceed();

    void onLoginQuickFailure(int errCode, String errMsg);
}
