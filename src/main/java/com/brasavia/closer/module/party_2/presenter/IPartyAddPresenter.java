/*
 * Contract for inviting friends, given as comma-separated IDs, to a party.
 */
package com.brasavia.closer.module.party_2.presenter;

public interface IPartyAddPresenter {
	
	void inviteFriend(long activityId,String friendIds);
}
