/*
 * Declares the requests the dynamic feed can make: page through dynamics, delete or praise one by
 * topic id, and ask whether the user has joined an activity.
 */
package com.brasavia.closer.module.dynamic.presenter;

/**
 * 动态空间的Presenter接口
 */
public interface IDynamicSpacePresenter {
    
    /**
     * 获取动态列表
     * @param pageNum
     * @param pageSize
     */
    public void getDynamic(int pageNum, int pageSize);
    
    /**
     * 删除动态
     * @param topicId
     */
    public void deleteDynamic(String topicId);
    
    /**
     * 对动态点赞
     * @param topicId
     */
    public void praiseActivity(String topicId);
    
    public void isJoinActivity(long activityId);
}
