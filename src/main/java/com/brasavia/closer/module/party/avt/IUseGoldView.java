package com.brasavia.closer.module.party.avt;

/**
 * View for gold use: culterInfo on success, error text otherwise.
 */
public interface IUseGoldView {
	
	/**
	 * 使用金币成功
	 */
	void createSuccess(String culterInfo);
	
	/**
	 * 使用金币失败
	 * @param error
	 */
	void createFail(String error);

}
