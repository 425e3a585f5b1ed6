/*
 * Callbacks for a party list: load and refresh results with a latest refresh time, their failures
 * with code and message, and dialog hiding.
 */
package com.brasavia.closer.module.party_2.avt;

import com.brasavia.closer.module.party_2.PartyListEntity;

import java.util.List;

public interface IPartyListView {
	
	void onLoadSuccess(List<PartyListEntity> activityList, long latestRefreshTime);
	
	void onRefreshSuccess(List<PartyListEntity> activityList, long latestRefreshTime);
	
	void onLoadFail(int code, String msg);
	
	void onRefreshFail(int code, String msg);
	
	void hideDialog();

}
