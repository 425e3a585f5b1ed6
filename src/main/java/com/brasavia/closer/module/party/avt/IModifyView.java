/*
 * View callbacks reporting modification success, failure with a message, or closing the screen.
 */
package com.brasavia.closer.module.party.avt;

public interface IModifyView {
	
	/**
	 * 修改成功
	 */
	void modifySuccess();
	
	/**
	 * 修改失败
	 */
	void modifyFail(String error);
	
	/**
	 * 结束活动
	 */
	void exitActivity();
}
