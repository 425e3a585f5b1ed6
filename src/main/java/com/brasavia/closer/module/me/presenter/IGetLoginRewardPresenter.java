/*
 * Presenter contract: fetch the consecutive login day count and claim gold.
 */
package com.brasavia.closer.module.me.presenter;

public interface IGetLoginRewardPresenter
{

    /**
     * 获取用户的连续登陆天数
     */
    void getLoginDay();

    void getGold(long gold);

}
