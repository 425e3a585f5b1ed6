/*
 * View callbacks for a gathering detail screen: refresh from ActivityDetailBean, or exit.
 */
package com.brasavia.closer.module.party.avt;

import com.brasavia.closer.module.main.ActivityDetailBean;

public interface IGatherDetailView {

	void updateView(ActivityDetailBean activityDetailBean);
	void exitActivity();
	

}
