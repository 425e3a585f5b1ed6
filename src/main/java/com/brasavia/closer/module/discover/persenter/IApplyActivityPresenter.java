/*
 * Declares one operation taking an activity id plus the long ids uid and applyFriendId.
 */
package com.brasavia.closer.module.discover.persenter;

public interface IApplyActivityPresenter {
	
	public void applyActivity(String activityId,long uid,long applyFriendId);
}
