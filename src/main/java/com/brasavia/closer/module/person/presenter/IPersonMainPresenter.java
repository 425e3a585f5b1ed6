/*
 * Contract for fetching the full tag list and one user's info by friend id.
 */
package com.brasavia.closer.module.person.presenter;

public interface IPersonMainPresenter {
	void initAllTags();
	void getUserInfo(long friendId);
}
