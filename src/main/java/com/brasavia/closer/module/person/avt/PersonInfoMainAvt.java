/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname, gender, area and
 * declaration. onCreate injects the views and builds the avatar popup once. onResume reloads the
 * stored UserAccount each time, so values saved by the child edit screens show up on return. The
 * avatar flow goes from the popup to the camera or gallery through startActivityForResult, then to
 * onActivityResult, which resolves a file path and passes it to CropperUserPhotoAvt. The file that
 * takePhoto asks the camera to write and the imagePath field must name the same file, because the
 * camera branch checks imagePath.
 */
package com.brasavia.closer.module.person.avt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.me.activity.CropperUserPhotoAvt;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

//个人资料
public class PersonInfoMainAvt extends BaseActivity {

    @ViewInject(R.id.btn_left)
    Button mBtnLeft;
    @ViewInject(R.id.title_value)
    TextView mTitleValue;
    //头像
    @ViewInject(R.id.civ_head)
    CircleImageView mCicHead;
    //用户昵称
    @ViewInject(R.id.tv_nickname)
    TextView mTvNickname;
    //地区
    @ViewInject(R.id.tv_area)
    TextView mTvArea;
    //性别
    @ViewInject(R.id.tv_gender)
    TextView mTvGender;
    //个性宣言
    @ViewInject(R.id.tv_declare)
    TextView mTvDeclare;
	@ViewInject(R.id.rl_root)
	RelativeLayout rlRoot;

    UserAccount mUserAccount;

    private PopupWindow mPopupWindow;

    public static final int REQUEST_CODE_OF_PHOTO=4;//相册跳转部分

    public static final int REQUEST_CODE_OF_CROP=5;//裁剪部分

    public static final int REQUEST_CODE_OF_TAKE_PHOTO=6;//照相部分

    //拍照获取的图片路径
    private String imagePath = FileUtils.getStoragePath()+"/temp.jpg";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_person_userinfo);
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick methods, so it must
        // run after setContentView and before any injected field is used.
        ViewUtils.inject(this);

        mBtnLeft.setVisibility(View.VISIBLE);
        mTitleValue.setText("个人资料");
        
        // The popup is created only here, and doHead only shows it, so it has to exist before the
        // avatar row can be tapped.
        initPopupWindow();
    }

    /**
     * Called from onResume rather than onCreate, so the screen re-reads the saved account after
     * the nickname, gender, area or declaration screens close.
     */
    void initUI(){
        mUserAccount=MSPreferenceManager.loadUserAccount();
        XBitmapUtil.diaPlay(mCicHead,mUserAccount.getHeadUrl(),null);
        mTvNickname.setText(mUserAccount.getName());
        // Any gender value other than the two constants, such as an unset default, falls through
        // to "未设置".
        if (mUserAccount.getGender()==Constants.FLAG_GENDER_FEMALE) {
            mTvGender.setText("女");
		} else if(Constants.FLAG_GENDER_MALE==mUserAccount.getGender()){
            mTvGender.setText("男");
        }else{
            mTvGender.setText("未设置");
        }
        mTvArea.setText(mUserAccount.getAreaName());
        mTvDeclare.setText(mUserAccount.getDeclaration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUI();
    }

    //头像
    @OnClick(R.id.rl_head)
    void doHead(View v){
        // The guard keeps a second tap from showing a popup that is already on screen.
        if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(rlRoot, Gravity.BOTTOM, -1, -2);
		}
    }

    //昵称
    @OnClick(R.id.rl_nick_name)
    void doNickname(View v){
        Intent intent = new Intent(this,UserNickNameAvt.class);
        startActivity(intent);
    }

    //性别
    @OnClick(R.id.rl_gender)
    void doGender(View v){
        Intent intent=new Intent(this,PersonGenderAvt.class);
        startActivity(intent);
    }

    //个性宣言
    @OnClick(R.id.rl_declare)
    void doDeclare(View v){
        Intent intent=new Intent(this,PersonDeclareAvt.class);
        startActivity(intent);
    }

    //返回
    @OnClick(R.id.btn_left)
    void doBack(View v){
        finish();
    }
    //切换地区
    @OnClick(R.id.rl_select_area)
    void doArea(View v){
        Intent intent=new Intent(this,PersonAreaAvt.class);
        startActivity(intent);
    }
    
    private void initPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.md_person_head_popup_window, null);
		Button btn_take_photo = (Button) contentView.findViewById(R.id.btn_take_photo);
		Button btn_location_picture = (Button) contentView.findViewById(R.id.btn_location_picture);
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		// The popup spans the full screen width and is only as tall as its buttons.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);

		// Focus plus outside touch lets the back key or a tap outside close the popup. The
		// background drawable wraps a null bitmap, so it draws nothing, but older Android versions
		// only dismiss on outside touches when some background is set.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each action button starts its flow and then dismisses the popup, and the cancel
				// button only dismisses it.
				takePhoto();
				mPopupWindow.dismiss();
			}
		});

		btn_location_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPictureFromLocation();
				mPopupWindow.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
    
    
    private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to temp.jpg under the storage path, the same file
		// imagePath names. The result branch reads that file rather than any returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getStoragePath(), "temp.jpg")));
		startActivityForResult(intent, REQUEST_CODE_OF_TAKE_PHOTO);
	}

	private void getPictureFromLocation() {
		// ACTION_PICK over external images returns the chosen image's URI in the result Intent's
		// data.
		Intent getImage = new Intent(Intent.ACTION_PICK, null);  
	    getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
	    startActivityForResult(getImage, REQUEST_CODE_OF_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch goes on whenever an Intent came back. The camera branch below also
		// requires RESULT_OK.
		if (requestCode == REQUEST_CODE_OF_PHOTO) {
			if (data != null) {
				startPhotoZoom(data);
			}
		} else if (requestCode == REQUEST_CODE_OF_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// 拍照图片是否存在
				if (!new File(imagePath).exists()) {
					Toast.makeText(PersonInfoMainAvt.this, "图片不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				// The cropper is started without expecting a result, so this screen only shows any
				// new avatar through initUI in onResume.
				Intent intent = new Intent(PersonInfoMainAvt.this, CropperUserPhotoAvt.class);
				intent.putExtra("dataType", CropperUserPhotoAvt.DATA_OF_PATH);
				intent.putExtra("imagePath", imagePath);
				startActivity(intent);
			}
		}
	}

	public void startPhotoZoom(Intent data) {

		Uri uri = data.getData();
		String path = null;
		if (uri.getScheme().toString().compareTo("content") == 0) {
			path = BitmapUtils.uriToPath(this, uri);
		}

		// This covers both an unresolved URI and a path whose file no longer exists.
		if (path == null || !new File(path).exists()) {
			Toast.makeText(PersonInfoMainAvt.this, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(PersonInfoMainAvt.this, CropperUserPhotoAvt.class);
		intent.putExtra("dataType", CropperUserPhotoAvt.DATA_OF_PATH);
		intent.putExtra("imagePath", path);
		startActivity(intent);
	}

}
