/*
 * Contract for resetting a password with an SMS code, then logging in from cached credentials.
 */
package com.brasavia.closer.module.member.presenter;

public interface IResetPwdPresenter {

    public void resetPwd(String tel, String pwd, String authCode);
    public void loginByCache();
}
