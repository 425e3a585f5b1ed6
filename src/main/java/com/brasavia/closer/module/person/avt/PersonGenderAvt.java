/*
 * Lets the user pick male or female and saves the choice on the server. On open, the saved gender
 * is highlighted in green. Tapping either option stores it in mSelectGender and sends an update.
 * On success the account is reloaded from preferences, given that gender, saved and the screen is
 * closed.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PersonGenderAvt extends BaseActivity {

	/**
	 * Holds the last gender sent, so onSuccess can store it, since the response itself is not
	 * read.
	 */
	int mSelectGender;
	@ViewInject(R.id.btn_left)
	Button mBtnLeft;
	@ViewInject(R.id.title_value)
	TextView mTvTitle;

	@ViewInject(R.id.tv_male)
	TextView mTvMale;
	@ViewInject(R.id.tv_female)
	TextView mTvFemale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_gender);
		ViewUtils.inject(this);
		int savedGender = MSPreferenceManager.loadUserAccount()
				.getGender();
		// Only the two known flag values get a highlight. Any other saved value leaves both
		// options uncoloured.
		if (Constants.FLAG_GENDER_MALE == savedGender) {
			mTvMale.setTextColor(getResources().getColor(R.color.text_green));
		} else {
			if (Constants.FLAG_GENDER_FEMALE == savedGender) {
				mTvFemale.setTextColor(getResources().getColor(
						R.color.text_green));
			}
		}
		mTvTitle.setText("性别");
		mBtnLeft.setVisibility(View.VISIBLE);
	}

	void resetGender(int gender) {
		showLoadingDialog();
		Server.updateGender(httpListener, gender);
	}

	@OnClick(R.id.tv_male)
	void doSelectMale(View v) {
		mSelectGender = Constants.FLAG_GENDER_MALE;
		resetGender(mSelectGender);
	}

	@OnClick(R.id.tv_female)
	void doSelectFemale(View v) {
		mSelectGender = Constants.FLAG_GENDER_FEMALE;

		resetGender(mSelectGender);
	}

	/**
	 * Both callbacks close the dialog opened in resetGender. On failure the screen stays open, so
	 * the user can tap again.
	 */
	BasicHttpListener httpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			UserAccount mUserAccount = MSPreferenceManager.loadUserAccount();
			mUserAccount.setGender(mSelectGender);
			MSPreferenceManager.saveUserAccount(mUserAccount);
			finish();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			hideLoadingDialog();
			CustomerToast.show(errMsg);
		}
	};

}
