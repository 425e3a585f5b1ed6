/*
 * Declares what the friend-info screen must provide: loading-dialog hooks, callbacks for the
 * result of an add-friend request, and sendValidInfo for a friend id and name.
 */
package com.brasavia.closer.module.friend.avt;

public interface IFriendInfoView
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
	
	
	public void addFriendRequestSucceed();
	
	public void addFriendRequestFailure(int errCode,String errMsg);
	
	public void sendValidInfo(String friendId,String friendName);

}
