/*
 * Callbacks the main-page presenter drives: one success and one failure method for each of its two
 * contact loads, plus showing and hiding a loading dialog.
 */
package com.brasavia.closer.module.index.avt;

import com.brasavia.closer.module.index.IndexContactEntity;

import java.util.List;

public interface IFragmentMainView {

	public void loadContactsSucceed(List<IndexContactEntity> contacts);
	public void loadCommonFriendsSucceed(List<IndexContactEntity> contacts);
	public void loadContactsFailure(int errCode, String errMsg);
	public void loadCommonFriendsFailure(int errCode, String errMsg);
	
	public void showLoadingDialog();
	public void hideLoadingDialog();
	
	
}
