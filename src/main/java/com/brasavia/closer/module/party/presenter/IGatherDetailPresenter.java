/*
 * Defines loading one party's details and leaving a party, both keyed by an activity id.
 */
package com.brasavia.closer.module.party.presenter;

public interface IGatherDetailPresenter {

	void getDetailActivity(String activityid);

	void exitActivity(String activityid);

	
}
