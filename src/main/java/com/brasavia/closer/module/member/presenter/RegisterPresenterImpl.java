/*
 * Requests the SMS verification code for registration and reports the outcome to IRegisterView.
 * getAuthCode shows the loading dialog, and the shared httpListener hides it in both the success
 * and failure callbacks.
 */
package com.brasavia.closer.module.member.presenter;

import com.brasavia.closer.module.member.activity.IRegisterView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONObject;

/**
 * 注册逻辑控制
 *
 */
public class RegisterPresenterImpl implements IRegisterPresenter {

	private IRegisterView registerView;

	public RegisterPresenterImpl(IRegisterView registerView) {
		 this.registerView = registerView;
	}
	
	@Override
	public void getAuthCode(String tel) {
		registerView.showLoadingDialog();
		Server.getSmsValidCode(httpListener, tel, 0);
	}

	BasicHttpListener httpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			registerView.hideLoadingDialog();
			registerView.getAuthCodeSucceed();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			registerView.hideLoadingDialog();
			// The view gets a message looked up from the error code through HttpCode; the server's
			// errMsg is not used.
			String string = HttpCode.getCodeResString(errCode);
			registerView.getAuthCodeFailed(errCode, string);
		}
	};



}
