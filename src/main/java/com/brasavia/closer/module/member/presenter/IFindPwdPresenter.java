/*
 * Contract for requesting an SMS code from the find-password screen.
 */
package com.brasavia.closer.module.member.presenter;

public interface IFindPwdPresenter {
    public void getAuthCode(String tel);
}
