/*
 * Lets the user add optional text to a location check-in and send it. onCreate copies the place
 * name, coordinates, city code and location picture path from the launching intent into one
 * SignInEntity, and initUI shows the name and the picture. The top-right button hands that entity
 * to the sign-in presenter. On success the screen closes, sends two broadcasts (FragmentDynamic
 * reloads its feed on the "signinsucceed" one) and deletes the picture file at the stored path. On
 * failure it only shows and logs the error.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.SignInEntity;
import com.brasavia.closer.module.dynamic.presenter.ISignInPresenter;
import com.brasavia.closer.module.dynamic.presenter.SignInPresenterImpl;
import com.brasavia.closer.utils.FileUtils;

public class ExpressionForSignInAvt extends BaseActivity 
			implements ISignInView {
	private TextView mTvLocation;
	private EditText mEtSaySomething;
	private ImageView mIvMyLocation;
	/**
	 * Place name from the "name" extra; it is shown in mTvLocation and also stored as the entity's
	 * address.
	 */
	private String mName;
	private String mAddress;
	private ISignInPresenter mSignInPresenter;
	/**
	 * Built once in onCreate and sent as-is on each tap of the send button; only its content is
	 * added later.
	 */
	private SignInEntity mSignInEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_expression_for_sign_in);
		mSignInEntity = new SignInEntity();
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mAddress = intent.getStringExtra("address");
		mSignInEntity.setAddress(mName);
		// Missing coordinates default to 0 and are stored as text, so a latitude of 30.5 is kept
		// as "30.5".
		mSignInEntity.setLatitude(intent.getDoubleExtra("latitude", 0)+"");
		mSignInEntity.setLongitude(intent.getDoubleExtra("longitude", 0)+"");
		mSignInEntity.setAreaCode(intent.getStringExtra("cityCode"));
		mSignInEntity.setLocationPicture(intent.getStringExtra("locationPicture"));
		Log.i("dynamic", "path="+mSignInEntity.getLocationPicture());
		mSignInPresenter = new SignInPresenterImpl(this);
		initUI();
	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_dynamic_sign_in);
		showTopRightBtn(R.string.str_dynamic_send, 0);
		mEtSaySomething = (EditText) findViewById(R.id.tv_say_something);
		mTvLocation = (TextView) findViewById(R.id.tv_location);
		mIvMyLocation = (ImageView) findViewById(R.id.iv_my_location);
		mTvLocation.setText(mName);
		// The picture path is shown through a parsed URI; the same path is used to delete the file
		// after a successful sign-in.
		mIvMyLocation.setImageURI(Uri.parse(mSignInEntity.getLocationPicture()));
	}

	@Override
	public void onTopRightClick(View view) {
		super.onTopRightClick(view);
		String content = mEtSaySomething.getText().toString();
		// Content is set only when text was typed, so an empty box sends the check-in without
		// content.
		if(content != null && !"".equals(content)){
			mSignInEntity.setContent(content);
		}
		mSignInPresenter.signIn(mSignInEntity);
	}
	
	@Override
	public void onSignInSucceed() { //签到成功后，回调到主界面。应该刷新界面
		hideKeyBoard();
		Toast.makeText(ExpressionForSignInAvt.this, "签到成功！", Toast.LENGTH_SHORT).show();
		Log.i("dynamic", "signIn succeed!");
		// finish only closes the screen once this method returns, so the broadcasts and the file
		// deletion below still run.
		finish();
		//发送广播通知，更新动态最新
		Intent intent = new Intent();
		intent.setAction("com.brasavia.close.action.signin");
		sendBroadcast(intent);
		//发送广播通知，提示签到成功
		Intent intent2 = new Intent();
		intent2.setAction("com.brasavia.close.action.signinsucceed");
		// FragmentDynamic's receiver listens for this action and reloads its feed from page one.
		sendBroadcast(intent2);
		// The picture is deleted only on success, so a failed attempt leaves the file in place for
		// another try.
		FileUtils.deleteFiles(mSignInEntity.getLocationPicture());
	}

	@Override
	public void onSignInFailure(int errCode, String errMsg) {
		Toast.makeText(ExpressionForSignInAvt.this, "errMsg="+errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic", "errCode="+errCode+";errMsg="+errMsg);
	}
	
}
