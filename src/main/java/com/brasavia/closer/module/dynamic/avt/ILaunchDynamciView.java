/*
 * Callbacks for publishing a dynamic: success passes a topic id, and failure passes an error code
 * and message.
 */
package com.brasavia.closer.module.dynamic.avt;

public interface ILaunchDynamciView
{
	public void launchDynamicSucceed(String topicId);
	
	public void launchDynamicFailure(int errorCode, String errorMsg);
	
	public void showLoadingDialog();
	
	public void hideLoadingDialog();
}
