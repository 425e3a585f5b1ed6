package com.brasavia.closer.module.party_2.presenter;

/**
 * scrollType also picks the view callback: 0 is load, anything else is refresh.
 */
public interface IPartyListPresenter {
	
	/**
	 * 请求我发起的聚会列表
	 * @param startDate 开始加载时的日期 即页面从服务器加载到的最大日期
	 * @param pageSize　加载的数量
	 * @param scrollType 0上拉加载 1 下拉刷新
	 */
	void getPartyListLaunch(String startDate, int pageSize,int scrollType);
	
	/**
	 * 请求我参与的聚会列表
	 * @param startDate 开始加载时的日期 即页面从服务器加载到的最大日期
	 * @param pageSize　加载的数量
	 * @param scrollType 0上拉加载 1 下拉刷新
	 */
	void getPartyListPartin(String startDate, int pageSize,int scrollType);
}
