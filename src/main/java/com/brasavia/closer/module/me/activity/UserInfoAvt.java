/*
 * Shows the logged-in user's profile from MSPreferenceManager and lets the user change the avatar,
 * open nickname editing and toggle a busy/free flag. Tapping the avatar row opens a bottom popup
 * offering the camera or the gallery. Either result reaches startPhotoZoom through
 * onActivityResult, and startPhotoZoom passes a file path to CropperUserPhotoAvt. The new avatar
 * does not return as an activity result. It arrives as a "com.brasavia.close.updatephoto"
 * broadcast, which UserInfoReceiver turns into an image reload; the receiver is registered in
 * onCreate and unregistered in onDestroy. onResume reloads the account so that name changes made
 * elsewhere appear on return.
 */
package com.brasavia.closer.module.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.person.avt.UserNickNameAvt;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.CircleImageView;

import java.io.File;

import org.json.JSONObject;

public class UserInfoAvt extends BaseActivity implements View.OnClickListener {
	
	Button mBtnLeft;
	
	TextView mTitleValue;
	
	RelativeLayout rlRoot;
	
	/** 用户头像 */
	CircleImageView iv_my_photo;
	
	RelativeLayout rl_user_head;
	RelativeLayout rl_nickname;
	RelativeLayout rl_status;
	
	/** 姓名 */
	TextView tv_name;
	
	/** 昵称 */
	TextView tv_nickname;
	
	/** 性别 */
	TextView tv_gender;
	
	/** 年龄 */
	TextView tv_age;
	
	/** 用户状态 */
	ImageView iv_status;
	
	BitmapCache mBitmapCache;
	
	UserAccount mUserAccount;
	

	
	/**
	 * These request codes let onActivityResult tell a gallery pick (4) from a camera capture (6).
	 */
	public static final int REQUEST_CODE_OF_PHOTO = 4;
	public static final int REQUEST_CODE_OF_CROP = 5;
	public static final int REQUEST_CODE_OF_TAKE_PHOTO = 6;
	/**
	 * Camera captures are always written to this path; startPhotoZoom does not reassign it.
	 */
	private String imagePath = FileUtils.getStoragePath() + "/tem.jpg";
	/**
	 * Built once in onCreate and reused for every tap on the avatar row.
	 */
	private PopupWindow mPopupWindow;
	
	
	/**
	 * The user id as a string, used as the key in the busy-status preferences.
	 */
	String mUserId;
	
	
	UserInfoReceiver mUserInfoReceiver;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_userinfo);

		mUserAccount = MSPreferenceManager.loadUserAccount();
		// The account must be loaded before setupViews, which reads its head URL, name and gender.
		mUserId = String.valueOf(mUserAccount.getUserId());
		
		setupViews();

		initPopupWindow();
		
		mUserInfoReceiver = new UserInfoReceiver();
		mUserInfoReceiver.register();
	}
	
	

	void setupViews() {
		
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnLeft.setText("取消");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(this);

		mTitleValue = (TextView) findViewById(R.id.title_value);
		mTitleValue.setText("个人资料");
		mTitleValue.getPaint().setFakeBoldText(true);

		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		
		rl_user_head = (RelativeLayout) findViewById(R.id.rl_user_head);

		iv_my_photo = (CircleImageView) findViewById(R.id.iv_my_photo);
		// The receiver reuses this cache to reload the avatar when a new head URL is broadcast.
		mBitmapCache = new BitmapCache(this);
		String headUrl = mUserAccount.getHeadUrl();
		mBitmapCache.loadBitmaps(iv_my_photo, headUrl);

		rl_user_head.setOnClickListener(this);
		
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_nickname.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(mUserAccount.getName());

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setText(mUserAccount.getName());

		tv_gender = (TextView) findViewById(R.id.tv_gender);
		// Any gender value other than FLAG_GENDER_MALE is shown as female.
		tv_gender.setText( Constants.FLAG_GENDER_MALE == mUserAccount.getGender() ? "男" : "女" );

		tv_age = (TextView) findViewById(R.id.tv_age);
		
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_status.setOnClickListener(this);
		
		iv_status = (ImageView) findViewById(R.id.iv_status);
		
		initUserStatus();
	}
	
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.md_dynamic_launch_popup_window, null);

		Button btnTakePhoto = (Button) view.findViewById(R.id.btn_take_photo);
		Button btnLocationPicture = (Button) view.findViewById(R.id.btn_location_picture);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePhoto();
				// The popup is dismissed after the capture activity is launched; the result
				// returns via onActivityResult.
				mPopupWindow.dismiss();
			}
		});

		btnLocationPicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getPictureFromLocation();
				mPopupWindow.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to imagePath instead of returning it in the result
		// Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, REQUEST_CODE_OF_TAKE_PHOTO);
	}
	
	private void getPictureFromLocation() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_OF_PHOTO);
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == REQUEST_CODE_OF_PHOTO ) {
        	// A cancelled pick normally returns null data, which is skipped here.
        	if ( data != null ) {
        		startPhotoZoom(data);
        	}
        }
        else if ( requestCode == REQUEST_CODE_OF_TAKE_PHOTO ) {
        	// With EXTRA_OUTPUT set, the returned data need not carry a Uri, so a file Uri for
        	// imagePath is built instead.
        	if ( resultCode == RESULT_OK ) {
        		Intent intent = new Intent();
        		intent.setData(Uri.fromFile(new File(imagePath)));
        		startPhotoZoom(intent);
        	}
        }
    }
	public void startPhotoZoom(Intent data) {
		Uri uri = data.getData();
		String path = imagePath;
		if ( uri.getScheme().toString().compareTo("content") == 0 ) {
			path = BitmapUtils.uriToPath(this, uri);
		}
		
		Intent intent = new Intent(this, CropperUserPhotoAvt.class);
		intent.putExtra("dataType", CropperUserPhotoAvt.DATA_OF_PATH);
		intent.putExtra("imagePath", path);
		// Started without a result request; the cropped avatar's URL comes back through the
		// updatephoto broadcast.
		startActivity(intent);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_user_head:
				// Prevents showing the popup a second time while it is already open.
				if(!mPopupWindow.isShowing()) {
					mPopupWindow.showAtLocation(rlRoot, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				break;
			case R.id.rl_nickname:
				startActivity(new Intent(this, UserNickNameAvt.class));
				break;
			case R.id.rl_status:
				changeUserStatus();
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads the account so that a name edited in UserNickNameAvt appears when this screen
		// returns.
		mUserAccount = MSPreferenceManager.loadUserAccount();
		tv_name.setText(mUserAccount.getName());
		tv_nickname.setText(mUserAccount.getName());
	}
	
	
	
	void initUserStatus() {
		String busyStatus = MSPreferenceManager.getBusyStatusSharePreferences().getString(mUserId, "free");
		"busy".equals( busyStatus );
	}

	void changeUserStatus() {
		// A missing entry counts as "free", so the first toggle stores "busy"; commit writes the
		// change before the method continues.
		String busyStatus = MSPreferenceManager.getBusyStatusSharePreferences().getString(mUserId, "free");

		if ( "busy".equals(busyStatus) ) {
			MSPreferenceManager.getBusyStatusSharePreferences().edit().putString(mUserId, "free").commit();
		}
		else {
			MSPreferenceManager.getBusyStatusSharePreferences().edit().putString(mUserId, "busy").commit();
		}
		
		changeStatusServer();
	}
	@Deprecated
	public void changeStatusServer() {
		UserAccount ua = MSPreferenceManager.loadUserAccount();
		String loginId = String.valueOf(ua.getUserId());
		String busyStatus = MSPreferenceManager.getBusyStatusSharePreferences().getString(loginId, "free");
	}
	
	private BasicHttpListener changeStatusListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the register call in onCreate.
		unregisterReceiver(mUserInfoReceiver);
	}
	

	private class UserInfoReceiver extends BroadcastReceiver {
	   	/**
	   	 * Listens only for the avatar-update action.
	   	 */
	   	private void register() {
	   		IntentFilter intentFilter = new IntentFilter();
	   		intentFilter.addAction("com.brasavia.close.updatephoto");
	   		registerReceiver(this, intentFilter);
	   	}

		@Override
		public void onReceive(Context context, Intent intent) {
         	if ( "com.brasavia.close.updatephoto".equals(intent.getAction()) ) {
         		String headUrl = intent.getStringExtra("headUrl");
            	// Only the in-memory account gets the new URL, and onResume replaces mUserAccount
            	// with a fresh load.
            	mUserAccount.setHeadUrl(headUrl);
         		mBitmapCache.loadBitmaps(iv_my_photo, headUrl);
         	}
		}
	}
}
