package com.brasavia.closer.module.main_2.presenter;

/**
 * 2度列表逻辑接口
 * 
 */
public interface ITwoDegreesFriendsPresenter {

	/**
	 * 加载数据
	 */
	public void getTwoDegreesFriendList();

	/**
	 * 拉取本地同步时间
	 */
	public void getSystemTime();
}
