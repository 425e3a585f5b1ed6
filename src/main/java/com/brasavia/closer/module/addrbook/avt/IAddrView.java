/*
 * View callbacks implemented by AddrAvt, which passes itself to AddrPresenterImpl.
 */
package com.brasavia.closer.module.addrbook.avt;

public interface IAddrView {

	void sendValidInfo(String friendId,String friendName);
	
	/** 显示加载对话框*/
	void showLoadingDialog();
	
	/** 隐藏加载对话框*/
	void hideLoadingDialog();
}
