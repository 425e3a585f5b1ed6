/*
 * Contract for registering an account from a phone number, password and gender value.
 */
package com.brasavia.closer.module.member.presenter;

public interface ISeletGenderPresenter {

    public void register(String tel, String pwd, int gender);
}
