/*
 * Implements the state update with an empty, deprecated method, so a call sends no request and
 * changes no state.
 */
package com.brasavia.closer.module.party.presenter;

public class StateSelectPresenterImpl implements IStateSelectPresenter {

	@Deprecated
	@Override
	public void updateUserState(String state) {

	}

}
