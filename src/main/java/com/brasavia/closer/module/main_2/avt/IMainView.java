package com.brasavia.closer.module.main_2.avt;

/**
 * Callbacks for party state updates on the main screen.
 */
public interface IMainView {
	public void showLoadingDialog();
	public void hideLoadingDialog();
	
	/**
	 * 更新聚会状态成功
	 * @param result
	 */
	public void onUpdateStateSucceed(int result);
	
	/**
	 * 更新聚会状态失败
	 * @param code
	 * @param errMrg
	 */
	public void onUpdateStateFailure(int code,String errMrg);
	
	
	/**
	 * 更新
	 */
	public void updateGather();
}
