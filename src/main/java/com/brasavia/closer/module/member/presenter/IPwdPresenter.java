/*
 * Contract pairing password login with its success and failure callbacks, plus a password reset
 * that needs an SMS code; implementations decide how outcomes reach the UI.
 */
package com.brasavia.closer.module.member.presenter;

import com.brasavia.closer.module.member.UserAccount;

public interface IPwdPresenter {
    /**
     * 执行登录操作
     * @param tel 登录账号
     * @param pwd 登录密码
     */
    void login(String tel, String pwd);

    /**
     * 保存登录用户的相关信息，返回登录成功页面
     * @param account
     */
    void loginSuceess(UserAccount account);

    /**
     * 密码错误或网络故障，返回登录失败页面
     * @param errCode
     * @param errMsg
     */
    void loginFailed(int errCode, String errMsg);

    /**
     * 请求服务器，更改用户的登录密码，成功，返回登录页面，失败，返回失败页面
     * @param tel 登录账号
     * @param pwd 登录密码
     * @param authCode 短信验证
     */
    void resetPass(String tel, String pwd, String authCode);
}
