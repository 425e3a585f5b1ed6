/*
 * Drives the login and password-reset screens and a once-a-day refresh of invited contacts.
 * resetPass and login send requests through Server, showing the IPwdView loading dialog first and
 * hiding it in every callback. A successful login builds the account from the response's "data"
 * field, adds the phone number and password that login kept in mMember, stores the account in
 * preferences and calls updateAddrInfo. updateAddrInfo collects the phone numbers of address-book
 * rows marked 'invite' and sends them to the server on an AsyncTask. Rows the server reports as
 * 'add' are then updated locally, and the day is recorded only after a successful reply.
 */
package com.brasavia.closer.module.member.presenter;

import android.os.AsyncTask;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneInfo;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.member.Member;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.activity.IPwdView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdPresenterImpl implements IPwdPresenter {
	IPwdView mPwdView;
	private Member mMember;

	public PwdPresenterImpl(IPwdView pwdView) {
		this.mPwdView = pwdView;
	}

	@Override
	public void resetPass(final String tel, String passwrod, String authCode) {
		mPwdView.showLoadingDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", tel);
		params.put("password", passwrod);
		params.put("authCode", authCode);
		BasicHttpListener httpListener = new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				mPwdView.hideLoadingDialog();
				mPwdView.resetPwdSuccess();
			}
			@Override
			public void onFailure(int errCode, String errMsg) {
				mPwdView.hideLoadingDialog();
				String string = HttpCode.getCodeResString(errCode);
				mPwdView.resetPwdFailure(errCode, string) ;
			}
		};
		Server.forgetPass(httpListener, params);

	}

	/**
	 * Shared login callback; its success path goes through parseLoginData, which reads mMember, so
	 * login must set mMember before the request goes out.
	 */
	BasicHttpListener httpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			UserAccount user = parseLoginData(result);
			loginSuceess(user);
			MSPreferenceManager.saveValue("isLogin", "1");
			MSPreferenceManager.saveValue("loginUser", user.getUserId());
			MSPreferenceManager.saveValue("lastLogin", user.getPhoneNumber());
			mPwdView.hideLoadingDialog();
			mPwdView.loginSuccess();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			loginFailed(errCode, errMsg);
			mPwdView.hideLoadingDialog();
		}
	};

	@Override
	public void login(String tel, String password) {
		// The credentials are kept here because the asynchronous success callback copies the phone
		// number and password from mMember into the parsed account.
		mMember = new Member(tel, password);
		mPwdView.showLoadingDialog();
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("username", mMember.getTel());
		requestValues.put("password", mMember.getPassword());
		requestValues.put("deviceId", PhoneInfo.getImei());
		requestValues.put("deviceType", String.valueOf(1));
		Server.login(httpListener, requestValues);
	}

	@Override
	public void loginFailed(int errorCode, String errorMsg) {
		// A failed login only clears the stored "password" preference; the error code and message
		// are not passed to the view here.
		MSPreferenceManager.removeValue("password");

	}

	private UserAccount parseLoginData(JSONObject result) {
		// The other account fields come from the server's "data" object, while the phone number
		// and password are overwritten with the values this device sent.
		UserAccount user = DataParse.parseObjectJson(UserAccount.class, result, "data");
		user.setPhoneNumber(mMember.getTel());
		user.setPasswrod(mMember.getPassword());
		return user;
	}
	@Override
	public void loginSuceess(UserAccount user) {
		MSPreferenceManager.saveUserAccount(user);
		updateAddrInfo();
		MSPreferenceManager.saveValue("isLogin", "1");
	}
	public static void updateAddrInfo(){
		String currDate = DateUtils.getCurrtDoneTimeString("yyyyMMdd");
		// refresh the status of invited contacts at most once a day
		String updateDate = MSPreferenceManager.getStringValue("updateDate");
		// A missing "updateDate" means no refresh has run yet. Fixed-width "yyyyMMdd" strings with
		// the year first sort in calendar order, so a later day compares greater than 0 and the
		// same day compares 0 and is skipped.
		if(updateDate==null || currDate.compareTo(updateDate)>0){
			try {
				List<HashMap<String, Object>> list = DBHelper.rawQuery("select * from "+PhoneAddrBookEntity.TABLE_NAME + " where "+PhoneAddrBookEntity.COLUMN_USER_STATUS+"='invite'");
				List<String> phoneList = new ArrayList<String>();
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						Map<String, Object> map = list.get(i);
						phoneList.add((String)map.get(PhoneAddrBookEntity.COLUMN_PHONE_NUM));
					}
					// The task starts only when at least one invited row exists; otherwise no date
					// is saved and the check runs again on the next login.
					UpdateUserStatusTask updateTask = new UpdateUserStatusTask();
					updateTask.execute(phoneList);
				}
			} catch (DBException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * doInBackground makes the network call off the main thread, and onPostExecute applies the
	 * reply on the main thread, writing to the database and preferences.
	 */
	private static class UpdateUserStatusTask extends AsyncTask<List<String>, Integer, Resp> {
		@Override
		protected Resp doInBackground(List<String>... phoneList) {
			Resp resp = null;
			// An empty or missing list yields a null Resp, which onPostExecute ignores.
			if(phoneList[0]!=null && phoneList[0].size()!=0){
				resp = Server.updateDaily(phoneList[0]);
			}
			return resp;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Resp resp) {
			if(resp!=null && resp.isSuccess()){
				try {
					JSONArray ja = (JSONArray) resp.getObj();
					List<String[]> argsList = new ArrayList<String[]>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						String status = jo.getString("status");
						// Only "add" entries are kept, and each one fills the three placeholders
						// of the update below in order: friend id, friend name, then the phone
						// number matched by the where clause.
						if("add".equals(status)){
							String[] args = new String[3];
							args[0] = jo.getString("friendId");
							args[1]= jo.getString("name");
							args[2] = jo.getString("username");
							argsList.add(args);
						}
					}
					
					String sql = "update "+PhoneAddrBookEntity.TABLE_NAME+" set "+PhoneAddrBookEntity.COLUMN_USER_STATUS+"='add', "
							+PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER+"='"+ContactApi.getStatusOrderByStatus("add")+"', "
							+PhoneAddrBookEntity.COLUMN_FRIEND_ID+"=?, "+PhoneAddrBookEntity.COLUMN_FRIEND_NAME+"=? where "+PhoneAddrBookEntity.COLUMN_PHONE_NUM+"=?";
					DBHelper.batchUpdate(sql, argsList);
					// The date is saved only after the batch update, so a failed request or a JSON
					// error leaves "updateDate" unchanged and the refresh is retried on a later
					// login.
					String date = DateUtils.getCurrtDoneTimeString("yyyyMMdd");
					MSPreferenceManager.saveValue("updateDate", date);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
