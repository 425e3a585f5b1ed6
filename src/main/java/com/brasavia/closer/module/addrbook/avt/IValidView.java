/*
 * Callbacks through which ValidAvt receives a friend request's outcome and shows or hides a
 * loading dialog.
 */
package com.brasavia.closer.module.addrbook.avt;

public interface IValidView {

	void addFriendRequestSucceed();

	void addFriendRequestFailure(int code, String msg);

	/** 显示加载对话框*/
	void showLoadingDialog();
	
	/** 隐藏加载对话框*/
	void hideLoadingDialog();
}
