package com.brasavia.closer.module.dynamic.presenter;

import com.brasavia.closer.module.dynamic.DynamicPushEntity;

/**
 * 我的动态 - 留言的Presenter接口
 */
public interface IMyDynamicPresenter {
    
    /**
     * 获取动态推送列表
     * @param pageNum 
     */
    public void getDynamicPush(String time, int pageNum);
    
    /**
     * 更新动态推送列表(已阅)
     * @param dynamicPushEntity
     */
    public void updateDynamicPush(DynamicPushEntity dynamicPushEntity);
    
    /**
     * 接受活动申请
     * @param applyUserId
     */
    public void acceptActivityApply(long activityId,long applyUserId);
}
