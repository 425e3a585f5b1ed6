package com.brasavia.closer.module.dynamic.presenter;

import com.brasavia.closer.module.dynamic.SignInEntity;

/**
 * 上传个人信息的Presenter接口
 */
public interface ISignInPresenter {
    
    /**
     * 注册
     * @param signInEntity
     */
    public void signIn(SignInEntity signInEntity);
}
