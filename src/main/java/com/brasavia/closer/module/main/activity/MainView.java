/*
 * Callbacks a screen implements to show or hide a loading dialog and to run updateGather.
 */
package com.brasavia.closer.module.main.activity;

public interface MainView {

	void showLoadingDialog();
	
	void hideLoadingDialog();
	
	void updateGather();
}
