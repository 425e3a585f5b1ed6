/*
 * Contract for requesting an SMS code during registration.
 */
package com.brasavia.closer.module.member.presenter;

public interface IRegisterPresenter {

    public void getAuthCode(String tel);
}
