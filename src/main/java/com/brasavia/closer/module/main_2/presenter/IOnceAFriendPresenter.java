package com.brasavia.closer.module.main_2.presenter;

import com.brasavia.closer.module.main_2.OnceAFriendEntity;

import java.util.List;

/**
 * 一度通逻辑处理接口
 * 
 */
public interface IOnceAFriendPresenter {

	/**
	 * 标记好友
	 * 
	 * @param relationId
	 */
	public void markFriend(long relationId);
	
	/**
	 * 更新标记
	 * @param onceAFriendEntity
	 */
	public void updateMark(OnceAFriendEntity onceAFriendEntity);

	/**
	 * 从本地数据库获取一度通列表按名字无序排序
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<OnceAFriendEntity> getOnceAFriendUnorder(int pageNum, int pageSize);
}
