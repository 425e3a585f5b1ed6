/*
 * Declares the two friend-request operations a presenter offers: sending a verification request
 * and adding a friend.
 */
package com.brasavia.closer.module.addrbook.presenter;

public interface IAddrPresenter {
	
	/**
	 * 开始验证的提示（弹出Dialog等等）
	 */
	void validFriendOK(String friendId ,String friendName, String phoneNumber, String validStr, String remark , String headUrl);
	
	void addFriend(String friendId, String friendName);
}
