/*
 * Declares the loading-dialog hooks that the friends main screen must provide.
 */
package com.brasavia.closer.module.friend.avt;

public interface IFriendMainView
{

	/**
	 * 
	 * @description 显示加载提示框
	 */
	public abstract void showLoadingDialog();

	/**
	 * 
	 * @description 隐藏加载提示框
	 */
	public abstract void hideLoadingDialog();

}
