package com.brasavia.closer.module.main.activity;

import com.brasavia.closer.module.main.UserEntity;

/**
 * Callbacks through which the add-friends presenter drives the screen. A successful search
 * delivers one UserEntity.
 */
public interface IAddNewFriendsView {
	/**
	 * 显示等待
	 */
	public void showLoadingDialog();
	/**
	 * 隐藏等待
	 */
	public void hideLoadingDialog();
	/**
	 * 搜寻用户成功
	 * @param userEntityList 用户对象
	 */
	public void searchUserSucceed(UserEntity userEntityList);
	/**
	 * 搜寻用户失败
	 * @param errCode 错误代码
	 * @param errMsg 错误信息
	 */
	public void searchUserFailure(int errCode, String errMsg);
}
