/*
 * Detects the device's location and lets the user save its province and city as their area.
 * onCreate starts a location search behind a loading dialog, and the listener stores the resulting
 * address and shows it. The select button sends that address to the server, and on success the
 * area name is written into the saved account before the screen closes.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.AddressEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.LocationUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PersonAreaAvt extends BaseActivity {

	@ViewInject(R.id.btn_left)
	Button mBtnLeft;
	@ViewInject(R.id.title_value)
	TextView mTvTitle;
	@ViewInject(R.id.tv_location)
	TextView mTvLocation;
	/**
	 * Stays null until the location listener first fires. doSelectArea sends whatever this holds
	 * at the moment of the click.
	 */
	AddressEntity mAddressEntity;
	LocationUtils locationUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_area);
		ViewUtils.inject(this);
		mTvTitle.setText("地区");
		mBtnLeft.setVisibility(View.VISIBLE);
		initLocation();
	}

	@OnClick(R.id.btn_select_location)
	void doSelectArea(View v) {
		showLoadingDialog();
		Server.updateUserArea(httpListener, mAddressEntity);
	}

	private void initLocation() {
		showLoadingDialog();

		locationUtils = new LocationUtils(this);
		// The callback closes the loading dialog opened in initLocation and keeps the address for
		// doSelectArea and the success handler.
		locationUtils.setmShowLocationListener(new LocationUtils.ShowLocationListener() {

			@Override
			public void showLocation(AddressEntity addressEntity) {
				hideLoadingDialog();
				mTvLocation.setText(addressEntity.getProvince()
						+ addressEntity.getCity());
				mAddressEntity = addressEntity;
			}
		});
		locationUtils.startSearch();

	}

	BasicHttpListener httpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			UserAccount mUserAccount = MSPreferenceManager.loadUserAccount();
			// The area name is built by joining province and city with nothing between them, the
			// same text shown in mTvLocation.
			mUserAccount.setAreaName(mAddressEntity.getProvince()
					+ mAddressEntity.getCity());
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
