/*
 * Sends edited party data and exit requests to the server, and reports the results to the view
 * given in the constructor. modifyActivity reports both success and failure to the view.
 * exitActivity reports only success and logs failures, the same way the gather-detail presenter
 * does for its own view type.
 */
package com.brasavia.closer.module.party.presenter;

import com.brasavia.closer.module.party.ModifyActivityEntity;
import com.brasavia.closer.module.party.avt.IModifyView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.Logging;

import org.json.JSONObject;

public class ModifyActivityPresenterIml implements IModifyActivityPresenter{

	IModifyView modifyView;

	public ModifyActivityPresenterIml(IModifyView modifyView) {
		super();
		// The view must not be null, since both callbacks call it without a check.
		this.modifyView = modifyView;
	}

	@Override
	public void modifyActivity(ModifyActivityEntity updataDate) {
		Server.updateActivty(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				Logging.v("修改成功:"+result.toString());
				modifyView.modifySuccess();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// The base failure handling runs before logging, and then the view receives the
				// error message.
				super.onFailure(errCode, errMsg);
				Logging.v("修改失败:"+errMsg);
				modifyView.modifyFail(errMsg);
			}
		}, updataDate);

	}

	// 退出聚会
	@Override
	public void exitActivity(String activityId) {

		Server.inviterQuit(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				Logging.v("退出聚会成功：" + result);

				modifyView.exitActivity();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				// An exit failure is only logged; modifyView is not notified.
				Logging.v("退出聚会失败：" + errMsg);
			}
		}, activityId);
	}
	
	
}
