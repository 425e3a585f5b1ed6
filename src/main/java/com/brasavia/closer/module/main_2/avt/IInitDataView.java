/*
 * Callbacks an activity receives while first-login data loads, plus loading-dialog control.
 */
package com.brasavia.closer.module.main_2.avt;

public interface IInitDataView {
	public void showLoadingDialog();
	public void hideLoadingDialog();
	
	/**
	 * 第一次登录进来时的进入主页面失败
	 * @param code
	 * @param errMsg
	 */
	public void onInitOnceFailure(int code,String errMsg);
	
	
	/**
	 * 第一次登录成功
	 */
	public void onInitOnceSucceed();
}
