package com.brasavia.closer.module.me.activity;

/**
 * 获取用户签到信息View层接口
 **/
public interface IGetLoginRewardView {

    /**
     * 获取签到天数成功
     */
    public void onGetLoginDaySucceed(int loginDay);

    /**
     * 获取签到天数失败
     * 
     * @param errCode
     * @param errMsg
     */
    public void onGetLoginDayFailure(int errCode, String errMsg);

    /**
     * 领取金币成功
     */
    public void onGetGoldSucceed();

    /**
     * 领取金币失败
     * 
     * @param errCode
     * @param errMsg
     */
    public void onGetGoldFailure(int errCode, String errMsg);

}
