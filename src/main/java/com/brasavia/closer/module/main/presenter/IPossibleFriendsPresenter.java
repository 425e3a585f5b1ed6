package com.brasavia.closer.module.main.presenter;

/********************************************
 * @function: 可能的朋友接口，实现该接口的类为可能的朋友
 **/
public interface IPossibleFriendsPresenter {

    /**
     * @Action 搜索可能的朋友
     */
    public void searchPossibleFriends(int pageNum, int pageSize);
}
