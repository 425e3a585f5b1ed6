package com.brasavia.closer.module.dynamic.presenter;

import com.brasavia.closer.module.dynamic.DynamicEntity;

/**
 * 发起话题的Presenter
 */
public interface ILaunchDynamicPresenter {
    
    /**
     * 发起话题
     * @param dynamicEntity
     */
    public void launchActivity(DynamicEntity dynamicEntity);

}
