package com.brasavia.closer.module.main.activity;

import com.brasavia.closer.module.main.UserEntity;

import java.util.List;

/**
 * Callbacks for the possible-friends screen. Unlike the add-friends view, a successful search
 * delivers a list of users.
 */
public interface IPossibleFriendsView {
	/**
	 * 显示等待
	 */
	public void showLoadingDialog();
	/**
	 * 隐藏等待
	 */
	public void hideLoadingDialog();
	/**
	 * 搜索用户成功
	 * @param userEntityList 用户对象
	 */
	public void searchUserSucceed(List<UserEntity> userEntityList);
	/**
	 * 搜索用户失败
	 * @param errCode 错误编号
	 * @param errMsg 错误信息
	 */
	public void searchUserFailure(int errCode, String errMsg);
}
