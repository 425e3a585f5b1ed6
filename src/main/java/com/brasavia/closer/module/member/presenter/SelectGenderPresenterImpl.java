/*
 * Completes registration with a phone number, an SMS code and the chosen gender, then stores the
 * new account and marks the user logged in. register keeps tel and gender in fields because the
 * response arrives later, and parseRegisterData copies them onto the parsed account.
 */
package com.brasavia.closer.module.member.presenter;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneInfo;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.activity.ISelectGenderView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择性别逻辑控制
 *
 */
public class SelectGenderPresenterImpl implements ISeletGenderPresenter {
	private ISelectGenderView selectGenderView;
	private String tel;
	private int gender;

	public SelectGenderPresenterImpl(ISelectGenderView selectGenderView) {
		this.selectGenderView = selectGenderView;
	}

	@Override
	public void register(String tel, String authCode, int gender) {
		selectGenderView.showLoadingDialog();
		this.tel = tel;
		this.gender = gender;
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", tel);
		params.put("authCode", authCode);
		params.put("deviceId", PhoneInfo.getInstance().getAndroidId());
		params.put("deviceType", "1");
		// The gender is sent as a decimal string, so 1 becomes "1".
		params.put("gender", gender + "");
		Server.register(registerListener, params);
	}

	BasicHttpListener registerListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			selectGenderView.hideLoadingDialog();
			// The view is told of success before the account is parsed and saved to preferences.
			selectGenderView.registerSucceed();
			
			UserAccount user = parseRegisterData(result);
			user.setPhoneNumber(tel);
			MSPreferenceManager.saveUserAccount(user);
			// This sets the same "isLogin" flag that a successful login sets in PwdPresenterImpl.
			MSPreferenceManager.saveValue("isLogin", "1");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {

			selectGenderView.hideLoadingDialog();
			String string = HttpCode.getCodeResString(errCode);
			selectGenderView.registerFailure(errCode, string);
		}
	};

	public UserAccount parseRegisterData(JSONObject result) {
		UserAccount user = DataParse.parseObjectJson(UserAccount.class, result, "data");
		user.setPhoneNumber(tel);
		user.setGender(gender);
		return user;
	}
}
