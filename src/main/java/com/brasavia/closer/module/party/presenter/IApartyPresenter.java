/*
 * Defines party creation, update, invitee handling and detail lookup, plus setters for the two
 * views that receive results. Implementations are expected to turn each call into a server
 * request.
 */
package com.brasavia.closer.module.party.presenter;

import com.brasavia.closer.module.party.ActivityEntity;
import com.brasavia.closer.module.party.ModifyActivityEntity;
import com.brasavia.closer.module.party.avt.IApartView;
import com.brasavia.closer.module.party.avt.IUseGoldView;

public interface IApartyPresenter {
	
	void addActivty(ActivityEntity activityEntity);
	
	void updateActivty(ModifyActivityEntity updateActivityEntity);
	
	/**
	 * It takes an array so that several invitees can be added in one request.
	 */
	void addInviter(String activityId,String[] userId);
	
	void acceptInvite(String activityId,String userId);
	
	void deleteInviter(String activityId,String userId);
	
	void detailActivity(String activityId);
	
	void setIUseGoldView(IUseGoldView useGoldView);

	void setIApartView(IApartView iApartView);
}
