/*
 * Callbacks for a gender-selection screen: the registration result, with an error code and
 * message, plus showing and hiding a loading dialog.
 */
package com.brasavia.closer.module.member.activity;

public interface ISelectGenderView {

    /**
     * 注册成功
     */
    public void registerSucceed();

    /**
     * 注册失败
     * @param errorCode
     * @param errorMsg
     */
    public void registerFailure(int errorCode, String errorMsg);

    public void showLoadingDialog();

    public void hideLoadingDialog();

}
