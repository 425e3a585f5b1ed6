/*
 * Callbacks for a two-degree friends screen: loading-dialog control, then success and failure
 * pairs for the system time and the friend list, with each failure carrying an error code and
 * message.
 */
package com.brasavia.closer.module.main_2.avt;

import com.brasavia.closer.module.main_2.TwoDegreesOfFriendEntity;

import java.util.List;

public interface ITwoDegreesFriendView {
	/**
	 * 加载数据
	 */
	public void showLoadingDialog();
	
	/**
	 * 隐藏加载数据窗口
	 */
	public void hideLoadingDialog();
	
	/**
	 * 获得系统时间成功
	 */
	public void onGetSystemTimeSucceed(long time);
	
	
	/**
	 * 获取系统时间失败
	 * @param errCode
	 */
	public void onGetSystemTimeFailure(int errCode,String errMsg);
	
	/**
	 * 获取两度好友列表成功
	 */
	public void onGetTwoDegreesFriendSucceed(List<TwoDegreesOfFriendEntity> friendList);
	
	/**获取两度好友列表失败
	 * @param errCode
	 */
	public void onGetTwoDegreesFriendFailure(int errCode,String errMsg);
}
