/*
 * Changes the password using an SMS code and can log in again from cached credentials. resetPwd
 * keeps the phone number and hashed password in fields, and the success callback saves them as the
 * stored account. loginByCache reads that stored account and posts a login through MoshiClient. On
 * success the view goes to the main screen, and on any failure it goes to the login screen.
 */
package com.brasavia.closer.module.member.presenter;

import android.text.TextUtils;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneInfo;
import com.brasavia.closer.module.member.Member;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.activity.IResetPwdView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.MoshiClient;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPwdPresenter implements IResetPwdPresenter {

	private IResetPwdView mResetPwdView;
	private String password;
	private String tel;
	private Member mMember;

	public ResetPwdPresenter(IResetPwdView iResetPwdView) {
		this.mResetPwdView = iResetPwdView;
	}

	@Override
	public void resetPwd(String tel, String pwd, String anthCode) {
		// The MD5 hash is kept in the field so the success callback saves the same hashed value
		// that was sent to the server, not the plain text.
		this.password = Md5Utils.MD5(pwd);
		this.tel = tel;
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("phoneNumber", tel);
		requestValues.put("password", password);
		requestValues.put("authCode", anthCode);
		Server.changePassword(httpListener, requestValues);
	}

	BasicHttpListener httpListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			// The stored account is replaced by a new one holding only the phone number and the
			// hashed password.
			UserAccount member = new UserAccount();
			member.setPhoneNumber(tel);
			member.setPasswrod(password);
			MSPreferenceManager.saveUserAccount(member);
			mResetPwdView.resetPwdSucceed();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			String string = HttpCode.getCodeResString(errCode);
			mResetPwdView.resetPwdFailed(errCode, string);
		}
	};
	
	@Override
	public void loginByCache() {
		UserAccount user = MSPreferenceManager.loadUserAccount();
		// An empty cached phone number means nothing is stored, so no request is sent, no dialog
		// is shown and the view is not called.
		if (!TextUtils.isEmpty(user.getPhoneNumber())) {
			login(user.getPhoneNumber(), user.getPasswrod());
		}
	}

	BasicHttpListener loginListner = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			UserAccount member = parseLoginData(result);
			MSPreferenceManager.saveUserAccount(member);
			mResetPwdView.hideLoadingDialog();
			mResetPwdView.enterMain();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			HttpCode.getCodeResString(errCode);
			mResetPwdView.hideLoadingDialog();
			// Every failure sends the user to the login screen, whatever the error code.
			mResetPwdView.enterLogin();
		}
	};
	

	private void login(String tel, String password) {
		mMember = new Member(tel, password);
		mResetPwdView.showLoadingDialog();
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("username", mMember.getTel());
		requestValues.put("password", mMember.getPassword());
		requestValues.put("deviceId", PhoneInfo.getImei());
		requestValues.put("deviceType", String.valueOf(1));
		MoshiClient.runHttpPost(loginListner, "/personal/rest/pass/login/JH_user_login", requestValues);

	}

	private UserAccount parseLoginData(JSONObject result) {
		UserAccount user = DataParse.parseObjectJson(UserAccount.class, result, "data");
		System.out.println("UserId :"+user.getUserId());
		// The stored credentials come from the request kept in mMember, so the password saved here
		// is the cached one used for this login.
		user.setPhoneNumber(mMember.getTel());
		user.setPasswrod(mMember.getPassword());
		return user;
	}

}
