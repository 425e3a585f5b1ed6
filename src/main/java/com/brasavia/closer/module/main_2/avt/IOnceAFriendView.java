/*
 * Result callbacks for marking a friend, each carrying that friend's id.
 */
package com.brasavia.closer.module.main_2.avt;

public interface IOnceAFriendView {
	public void onMarkFriendSucceed(long friendId);
	public void onMarkFriendFailure(int errCode,String errMsg,long friendId);
}
