/*
 * Hosts a crop screen. onCreate loads one image into a square, fixed-ratio crop view from an
 * intent URI, a Bitmap extra or a file path, chosen by the "dataType" extra. The rotate buttons
 * turn the image in 90-degree steps, and the left button closes without a result. The right button
 * crops, scales the crop to a 500 by 500 thumbnail, saves it in the cache directory as cropped.jpg
 * and returns its path under "imgPath" with result code 3.
 */
package com.brasavia.closer.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.utils.BitmapUtils;

import java.io.File;

public class CropperAvt extends BaseActivity implements View.OnClickListener{
	/**
	 * Values of the "dataType" extra read in onCreate; a missing extra is treated as DATA_OF_URI,
	 * and any other value leaves the crop view without an image.
	 */
	public static final int DATA_OF_URI = 1;
	public static final int DATA_OF_BITMAP = 2;
	public static final int DATA_OF_PATH = 3;
	/**
	 * Decode target for the path case; rightClick uses DEFAULT_WIDTH for both sides of its square
	 * output.
	 */
	public static final int DEFAULT_WIDTH = 500;
	public static final int DEFAULT_HEIGHT = 600;

	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";   
	/**
	 * Used for both ratio terms, so the crop frame is square.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ROTATE_NINETY_LEFT = -90;
	private static final int ROTATE_NINETY_RIGHT = 90;

	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

	CropImageView mCropImageView;
	Button mRotateLeft,mRotateRight,mLeftBtn,mRightBtn;
	Bitmap croppedImage;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}   

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a key the bundle lacks.
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.view_cropper);

		// Binds mCropImageView, so it has to run before any of the setImageBitmap calls below.
		setupViews();
		int dataType = getIntent().getIntExtra("dataType", DATA_OF_URI);
		if(dataType==DATA_OF_URI){
			Uri selectedImageUri = getIntent().getData();
			Bitmap bp = BitmapUtils.getBitmapFromUri(this, selectedImageUri);
			mCropImageView.setImageBitmap(bp);
		}else if(dataType==DATA_OF_BITMAP){
			Bundle extras = getIntent().getExtras();
			// In this case the Bitmap object itself travels in the intent extras under "data".
			Bitmap bp = (Bitmap) extras.get("data");
			mCropImageView.setImageBitmap(bp);
		}else if(dataType==DATA_OF_PATH){
			String path = getIntent().getStringExtra("imagePath");
			Bitmap bp = BitmapUtils.decodeSampledBitmapFromFile(path, DEFAULT_WIDTH, DEFAULT_HEIGHT);
			mCropImageView.setImageBitmap(bp);
		}
	}

	void setupViews() {

		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
		mRotateLeft = (Button) findViewById(R.id.btn_rotate_left);
		mRotateLeft.setOnClickListener(this);
		mRotateRight = (Button) findViewById(R.id.btn_rotate_right);
		mRotateRight.setOnClickListener(this);
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(this);
		mRightBtn = (Button) findViewById(R.id.btn_right);
		mRightBtn.setOnClickListener(this);

		mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
		mCropImageView.setFixedAspectRatio(true);
		showTopLeftBtn(0, 0);
		showTopRightBtn(R.string.str_ok,0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_rotate_left:
			mCropImageView.rotateImage(ROTATE_NINETY_LEFT);
			break;
		case R.id.btn_rotate_right:
			mCropImageView.rotateImage(ROTATE_NINETY_RIGHT);
			break;
		case R.id.btn_left:
			// No setResult is called here, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.btn_right:
			rightClick(v);
			break;
		}
	}
	
	public void rightClick(View v) {
		croppedImage = mCropImageView.getCroppedImage();
		
		// Scales and center-crops to 500x500; because the frame is square, a 1000x1000 crop is
		// simply halved.
		Bitmap m = ThumbnailUtils.extractThumbnail(croppedImage, DEFAULT_WIDTH, DEFAULT_WIDTH);
		if (BitmapUtils.saveBitmap2Catch(CropperAvt.this, m,
				"cropped.jpg")) {
			Intent returnIntent = new Intent();
			// The file name must match the one passed to saveBitmap2Catch, or the returned path
			// would not point at the saved image.
			String path = BitmapUtils.getCacheDir(this)+File.separator+"cropped.jpg";
			returnIntent.putExtra("imgPath", path);
			setResult(3, returnIntent);
			finish();
			Log.i("dynamic", "return");
		}
		// finish() only schedules closing, so this line and the log after it still run in both
		// branches.
		m.recycle();
		Log.i("dynamic", "end");
	}

}
