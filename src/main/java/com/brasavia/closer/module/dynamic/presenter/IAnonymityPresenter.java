package com.brasavia.closer.module.dynamic.presenter;

/**
 * 话题引力的Presenter接口
 */
public interface IAnonymityPresenter {

    /**
     * 获取真假人的数目
     */
    public void getTrueFalseNum();
    
    /**
     * 获取匿名者列表
     * @param userId 用户id
     * @param activityId 活动id
     * @param pageNum 分页Size
     */
    public void getAnonymityList(String userId, long activityId, int pageNum);
    
}
