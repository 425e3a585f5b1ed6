package com.brasavia.closer.module.main.presenter;

/**
 * @Action 用户查找好友接口
 */
public interface IAddNewFriendsPresenter {

    /**
     * @Action 查找用户方法
     **/
    public void searUser(String name);
}
