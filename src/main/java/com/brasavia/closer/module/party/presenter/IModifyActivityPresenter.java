/*
 * Defines sending edited party data to the server and leaving a party by its activity id.
 */
package com.brasavia.closer.module.party.presenter;

import com.brasavia.closer.module.party.ModifyActivityEntity;

public interface IModifyActivityPresenter {
	
	void modifyActivity(ModifyActivityEntity updataDate);

	void exitActivity(String activityId);

}
