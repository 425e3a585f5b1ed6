/*
 * Defines a single operation that takes a user state as a string. The shown implementation does
 * nothing with it.
 */
package com.brasavia.closer.module.party.presenter;

public interface IStateSelectPresenter {
	/**
	 * 用于更新用户的状态
	 * @param state
	 */
	void updateUserState(String state);
}
