package com.brasavia.closer.module.main_2.presenter;

import com.brasavia.closer.module.main_2.OnceAFriendEntity;

import java.util.List;

/**
 * 主页面里的逻辑处理
 */
public interface IMainPresenter {

	/**
	 * 首次进入APP，加载通讯录与好友关系
	 */
	public void initFirstLogin();

	/**
	 * 刷新好友列表
	 */
	public void refreshFriend();

	/**
	 * 拉取聚会详情
	 * 
	 * @param groupChatId
	 *            聚会id
	 * @param inviteId
	 *            邀请人id
	 */
	public void getActivityDetail(String groupChatId, String inviteId);

	/**
	 * 更改用户状态
	 * 
	 * @param val
	 *            更改后的状态
	 */
	public void updateUserStatus(int val);

	/**
	 * In MainPresenterImpl, the first pageSize stored rows of the logged-in user in that state are
	 * returned, or null if the query throws.
	 */
	public List<OnceAFriendEntity> getOnceAFriendList(int state,int pageSize);
}
