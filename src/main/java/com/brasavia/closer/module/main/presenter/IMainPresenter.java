/*
 * Declares the main screen's friend refresh, activity-detail lookup and first-login setup.
 */
package com.brasavia.closer.module.main.presenter;

public interface IMainPresenter {
    public void refreshFriend();

    public void getActivityDetail(String activityId, String groupId);

    public void initFirstLogin();
}
