/*
 * Main-page presenter contract: two paged contact searches and a busy/free status change.
 */
package com.brasavia.closer.module.index.presenter;

public interface IFragmentMainPresenter {
	/** 搜索主页中通讯录最新朋友记录 **/
	public void searchContactsInSort(int pageNum, int pageSize);

	/** 搜索主页中共同好友最新朋友记录 **/
	public void searchCommonFriendsInSort(int pageNum, int pageSize);
	
	/** 忙闲状态改变 **/
	public void changeStatus();
	
}
