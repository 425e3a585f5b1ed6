/*
 * Contract for the login screen's presenter: server login, outcome handling, cached-user auto
 * login, phone-number existence checks and sending SMS codes.
 */
package com.brasavia.closer.module.member.presenter;

import com.brasavia.closer.module.member.Member;
import com.brasavia.closer.module.member.UserAccount;

public interface ILoginPresenter {
    void loginServer(String tel, String pwd);
    void loginSuceess(UserAccount account);
    void loginFailed(int errCode, String errMsg);
    void loadCacheUser();
    Member getMember();
    void vaildPhoneNum(String phoneNum);
    void sendAuthCode(String phoneNum);
}
