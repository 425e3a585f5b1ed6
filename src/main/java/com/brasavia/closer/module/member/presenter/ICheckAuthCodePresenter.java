/*
 * Contract for verifying an SMS code and requesting a new one, each keyed by phone number and a
 * type value.
 */
package com.brasavia.closer.module.member.presenter;

public interface ICheckAuthCodePresenter {

    /**
     * 判断验证码是否有效
     * @param tel
     * @param authCode
     * @param type
     */
    public void checkAuthCode(String tel, String authCode, int type);
    public void getAuthCode(String tel, int type);
}
