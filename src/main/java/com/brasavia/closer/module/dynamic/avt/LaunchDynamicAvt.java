/*
 * Screen for composing and posting a dynamic: the user picks up to nine pictures from the camera
 * or the gallery, can add a place and a gathering, and sends the dynamic through the presenter. A
 * picture comes back as a camera or gallery result and goes to startPhotoZoom, which either adds
 * it directly or first sends it through CropperAvt. PressPictureTask then compresses it, saves it
 * to a temp file and adds a thumbnail tile to the grid. mImageList holds the grid tiles with the
 * camera tile always last, and mPicturePath maps each picture tile to its saved file, so the two
 * change together.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.LaunchAdapter;
import com.brasavia.closer.module.dynamic.AddressEntity;
import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.presenter.ILaunchDynamicPresenter;
import com.brasavia.closer.module.dynamic.presenter.LaunchDynamicPresenterImpl;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.utils.LocationUtils;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.views.CropperAvt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表动态
 */
public class LaunchDynamicAvt extends BaseActivity implements View.OnClickListener, ILaunchDynamciView,
		AdapterView.OnItemClickListener {

	/**
	 * REQUEST_CODE is shared by the gathering picker and the location search, and their results
	 * are told apart by RESULT_CODE_OF_LOCATION and RESULT_CODE_OF_JUHUI.
	 */
	public static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE_OF_LOCATION = 2;
	public static final int RESULT_CODE_OF_JUHUI = 3;
	public static final int REQUEST_CODE_OF_TAKE_PHOTO = 6;
	public final static int REQUEST_CODE_OF_PHOTO = 4;
	public final static int REQUEST_CODE_OF_CROP = 5;

	public static final int SMALL_IMAGE_WIDTH = 50;
	public static final int SMALL_IMAGE_HEIGHT = 50;
	/**
	 * Placeholder button texts: results with no data reset the buttons to these, and the send step
	 * compares against SELECT_LOCATION to decide whether a place was chosen.
	 */
	public static final String SELECT_LOCATION = "选择位置";
	public static final String SELECT_ACTIVITY = "选择聚会";
	/**
	 * Camera output file: takePhoto resets it, and startPhotoZoom replaces it with the resolved
	 * path when a gallery result gives a content URI.
	 */
	private String imagePath = FileUtils.getStoragePath() + "/tem.jpg";
	/**
	 * The limit is checked against mPicturePath, which gains an entry only when a PressPictureTask
	 * finishes.
	 */
	public static final int MAX_SIZE_OF_PICTURE = 9;
	private LocationUtils mLocationPresenter;
	private ILaunchDynamicPresenter mLaunchDynamicPresenter;
	private Button mBtnLocation, mBtnActivityTitle;
	private PopupWindow mPopupWindow;
	private LinearLayout mLayoutMain;
	private EditText mEtSaySomething;
	private GridView mGvPhoto;
	/**
	 * Key is the tile's wrapper ViewGroup and value is the saved temp file path; the values become
	 * the image list that is posted.
	 */
	private Map<View, String> mPicturePath;
	private AddressEntity mAddressEntity;
	/**
	 * Backing list of the adapter: the camera tile added in initAdapter stays at the last index,
	 * so pictures are inserted just before it.
	 */
	private List<View> mImageList;
	private LaunchAdapter mLaunchAdapter;
	private String mActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_launch_dynamic);
		mPicturePath = new HashMap<View, String>();
		mLaunchDynamicPresenter = new LaunchDynamicPresenterImpl(this);
		// initUI must run before initAdapter, which uses mGvPhoto found there.
		initPopupWindow();
		initUI();
		initLocation();
		initAdapter();
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.md_dynamic_launch_popup_window, null);
		Button btnTakePhoto = (Button) view.findViewById(R.id.btn_take_photo);
		Button btnLocationPicture = (Button) view.findViewById(R.id.btn_location_picture);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// An empty background drawable lets this focusable, outside-touchable window close on an
		// outside touch on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		btnTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
				mPopupWindow.dismiss();
			}
		});
		btnLocationPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPictureFromLocation();
				mPopupWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_dynamic);
		showTopRightBtn(R.string.str_dynamic_send, 0);
		mLayoutMain = (LinearLayout) findViewById(R.id.layout_main);
		mEtSaySomething = (EditText) findViewById(R.id.et_say_something);
		mBtnLocation = (Button) findViewById(R.id.btn_location);
		mBtnActivityTitle = (Button) findViewById(R.id.btn_activity_title);
		mGvPhoto = (GridView) findViewById(R.id.gv_photo);

		mBtnLocation.setOnClickListener(this);
		mBtnActivityTitle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_location:
			// Starts a location lookup; the result arrives in the listener set in initLocation,
			// which then opens SearchLocationAvt.
			mLocationPresenter.startSearch();
			break;
		case R.id.btn_activity_title:
			getMyActivity();
			break;
		case R.id.btn_take_photo:
			isShowPopupWindow();
			break;
		default:
			break;
		}
	};

	@Override
	public void onTopLeftClick(View view) {
		exitAvt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super.onKeyDown is not called, so leaving goes only through exitAvt and its
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAvt();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void isShowPopupWindow() {
		// At nine saved pictures the chooser stays hidden and a toast is shown instead.
		if (mPicturePath.size() < MAX_SIZE_OF_PICTURE) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(mLayoutMain, Gravity.BOTTOM, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
		} else {
			Toast.makeText(this, "已达到图片上传上限！", Toast.LENGTH_SHORT).show();
		}
	}

	private void exitAvt() {
		// A size above one means at least one picture besides the camera tile; with a picture or
		// any text, the user must confirm before the screen closes and the temp files are deleted.
		if (mImageList.size() > 1 || mEtSaySomething.length() > 0) {
			DialogUtils.DialogListerer listerer = new DialogUtils.DialogListerer() {

				@Override
				public void ok(String... param) {
					finish();
					deleteExitPicture();
				}

				@Override
				public void cancel() {

				}
			};
			DialogUtils.choiceNoTitle(this, "确定放弃此次编辑？", listerer);
		} else {
			finish();
		}
	}

	@Override
	public void onTopRightClick(View view) {
		super.onTopRightClick(view);
		// Posting needs at least one saved picture; text, place and gathering are optional.
		if (mPicturePath.size() > 0) {
			DynamicEntity dynamicEntity = new DynamicEntity();
			String content = mEtSaySomething.getText().toString();
			String address = mBtnLocation.getText().toString();
			// Text made only of spaces is left unset, for example "  " becomes "" after
			// removeAllSpace; otherwise the trimmed text is sent.
			if (!"".equals(StringUtils.removeAllSpace(content))) {
				dynamicEntity.setContent(content.trim());
			}
			// The place is sent only when the button no longer shows the placeholder, and
			// coordinates are added as strings only if a lookup stored mAddressEntity.
			if (!SELECT_LOCATION.equals(StringUtils.removeAllSpace(address))) {
				dynamicEntity.setAddress(address.trim());
				if (mAddressEntity != null) {
					dynamicEntity.setLatitude(mAddressEntity.getLatitude() + "");
					dynamicEntity.setLongitude(mAddressEntity.getLongitude() + "");
				}
			}
			if (mActivityId != null && !"".equals(mActivityId)) {
				// The id must be numeric, since Long.parseLong throws NumberFormatException
				// otherwise.
				dynamicEntity.setActivityId(Long.parseLong(mActivityId));
			}
			List<String> imageList = new ArrayList<String>();
			// Image order follows HashMap iteration, not the order shown in the grid.
			imageList.addAll(mPicturePath.values());
			dynamicEntity.setImgList(imageList);
			mLaunchDynamicPresenter.launchActivity(dynamicEntity);
		} else {
			Toast
					.makeText(this, getResources().getString(R.string.str_dynamic_select_pictures), Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePath = FileUtils.getStoragePath() + "/tem.jpg";
		// The camera writes the photo to imagePath, so onActivityResult rebuilds the URI from that
		// path instead of reading the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, REQUEST_CODE_OF_TAKE_PHOTO);
	}

	private void getPictureFromLocation() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_OF_PHOTO);
	}

	private void getMyActivity() {
		Intent intent = new Intent(this, MyJuHuiAvt.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void initLocation() {
		mLocationPresenter = new LocationUtils(this);
		mLocationPresenter.setmShowLocationListener(new LocationUtils.ShowLocationListener() {

			@Override
			public void showLocation(AddressEntity mAddressEntity) {
				// Stores the lookup result in the field rather than the parameter of the same
				// name, so the send step can read its coordinates later.
				LaunchDynamicAvt.this.mAddressEntity = mAddressEntity;
				getMyLocation();
			}
		});
	}

	private void initAdapter() {
		mImageList = new ArrayList<View>();
		mLaunchAdapter = new LaunchAdapter(this, mImageList);
		mGvPhoto.setAdapter(mLaunchAdapter);
		mGvPhoto.setOnItemClickListener(this);
		// The camera tile is 56dp square, the same size as the picture tiles made in
		// PressPictureTask.
		int dimen = DensityUtil.dip2px(this, 56);
		LayoutParams params = new LayoutParams(dimen, dimen);
		ImageView mmImageView = new ImageView(this);
		mmImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mmImageView.setImageResource(R.drawable.ic_camera);
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.md_gv_item, null);
		viewGroup.addView(mmImageView, params);
		mImageList.add(viewGroup);
		mLaunchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last position is always the camera tile and opens the chooser; any other tile is a
		// picture, and clicking it removes both the tile and its temp file.
		if (position == mImageList.size() - 1) {
			isShowPopupWindow();
		} else {
			FileUtils.deleteFiles(mPicturePath.remove(view));
			mImageList.remove(position);
			mLaunchAdapter.notifyDataSetChanged();
		}
	}

	private void getMyLocation() {

		// Without a street the search screen is not opened, so the place button keeps its current
		// text.
		if (mAddressEntity == null || mAddressEntity.getStreet() == null) {
			return;
		}
		Intent intent = new Intent(this, SearchLocationAvt.class);
		intent.putExtra("latitude", mAddressEntity.getLatitude());
		intent.putExtra("longitude", mAddressEntity.getLongitude());
		intent.putExtra("street", mAddressEntity.getStreet());
		intent.putExtra("from", SearchLocationAvt.FROM_LAUNCH_DYNAMIC);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent resets the matching button to its placeholder text and clears the
		// gathering id.
		if (resultCode == RESULT_CODE_OF_LOCATION && requestCode == REQUEST_CODE) {
			if (data == null) {
				mBtnLocation.setText(SELECT_LOCATION);
			} else {
				String name = data.getStringExtra("name");
				data.getStringExtra("address");
				mBtnLocation.setText(name);
			}
		} else if (resultCode == RESULT_CODE_OF_JUHUI && requestCode == REQUEST_CODE) {
			if (data == null) {
				this.mActivityId = null;
				mBtnActivityTitle.setText(SELECT_ACTIVITY);
			} else {
				this.mActivityId = data.getStringExtra("activityId");
				mBtnActivityTitle.setText(data.getStringExtra("activitySubject"));
			}
		} else if (requestCode == REQUEST_CODE_OF_PHOTO) {
			// A gallery pick passes the picked URI to startPhotoZoom.
			if (data != null) {
				startPhotoZoom(data);
			}
		} else if (requestCode == REQUEST_CODE_OF_CROP) {
			if (data != null) {
				// CropperAvt returns the cropped file path under imgPath, which is decoded within
				// a 500 by 500 bound before compression.
				String mImgPath = data.getExtras().getString("imgPath");
				Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(mImgPath, 500, 500);
				addPictureToScroll(bitmap);
			}
		} else if (requestCode == REQUEST_CODE_OF_TAKE_PHOTO) {
			// A cancelled capture leaves nothing to add.
			if (resultCode == RESULT_OK) {
				// 从相机拍摄界面返回
				Intent newIntent = new Intent();
				newIntent.setData(Uri.fromFile(new File(imagePath)));
				startPhotoZoom(newIntent);

			}

		}
	}

	/**
	 * A landscape or square picture, for example 1600 by 1200, is decoded within a 500 by 600
	 * bound and added at once. A portrait one, for example 1200 by 1600, goes to CropperAvt and
	 * returns under REQUEST_CODE_OF_CROP. If the size cannot be read, options is null and nothing
	 * is added.
	 */
	public void startPhotoZoom(Intent data) {
		Uri uri = data.getData();
		// A content URI from the gallery is resolved to a file path; a file URI, as built for
		// camera results, keeps imagePath unchanged.
		if (uri.getScheme().toString().compareTo("content") == 0) {
			imagePath = BitmapUtils.uriToPath(this, uri);
		}

		BitmapFactory.Options options = BitmapUtils.decodeBitmapInfoFromFile(imagePath);

		if (options != null && options.outWidth >= options.outHeight) {
			Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 500, 600);
			addPictureToScroll(bitmap);
		} else if (options != null) {
			Intent intent = new Intent(LaunchDynamicAvt.this, CropperAvt.class);
			intent.setData(uri);
			intent.putExtra("dataType", CropperAvt.DATA_OF_PATH);
			intent.putExtra("imagePath", imagePath);
			startActivityForResult(intent, REQUEST_CODE_OF_CROP);
		}
	}

	private void addPictureToScroll(Bitmap bitmap) {
		// Null bitmaps are ignored; otherwise the tile appears only when the task finishes, so the
		// logged map does not include this picture yet.
		if (bitmap != null) {
			PressPictureTask task = new PressPictureTask();
			task.execute(bitmap);
			Log.i("dynamic", "pictrure path=" + mPicturePath);
		}
	}

	private String saveBitmapTo(Bitmap bitmap) {
		// Each saved file is named by the current time in milliseconds, for example
		// closer_<millis>.jpg under /closer/temp/dynamic/.
		String fileName = "closer_" + System.currentTimeMillis();
		return FileUtils.saveBitmapTo("/closer/temp/dynamic/" + fileName + ".jpg", bitmap);
	}

	@Override
	public void launchDynamicSucceed(String topId) {
		hideKeyBoard();
		Toast.makeText(LaunchDynamicAvt.this, "发表成功！", Toast.LENGTH_SHORT).show();
		finish();
		deleteExitPicture();
		// Tells receivers registered for this action that a post succeeded.
		Intent intent = new Intent("com.brasavia.close.action.launchdynamicsucceed");
		sendBroadcast(intent);
	}

	private void deleteExitPicture() {
		// Copies the map's paths into an array for FileUtils.deleteFiles and leaves the map itself
		// unchanged.
		String[] result = new String[mPicturePath.size()];
		int i = 0;
		for (String path : mPicturePath.values()) {
			result[i] = path;
			i++;
		}
		FileUtils.deleteFiles(result);
	}

	/**
	 * Compresses a picture on a background thread, then on the main thread saves it, builds a
	 * thumbnail tile and records the tile's file path.
	 */
	private class PressPictureTask extends AsyncTask<Bitmap, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			if (params.length == 0) {
				return null;
			}
			Bitmap bitMap = params[0];
			bitMap = BitmapUtils.comp(bitMap);
			return bitMap;
		}

		@Override
		protected void onPostExecute(Bitmap bitMap) {

			String pictureTo = saveBitmapTo(bitMap);
			int width = DensityUtil.dip2px(LaunchDynamicAvt.this, 56);
			int height = DensityUtil.dip2px(LaunchDynamicAvt.this, 56);
			// 正方形
			LayoutParams params = new LayoutParams(width, height);
			ImageView imageView = new ImageView(LaunchDynamicAvt.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The file is saved and the thumbnail made before recycle, since both read bitMap and
			// it cannot be used afterwards.
			Bitmap temp = BitmapUtils.compressSize(bitMap, 4);
			imageView.setImageBitmap(temp);
			bitMap.recycle();
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(LaunchDynamicAvt.this).inflate(R.layout.md_gv_item,
					null);
			viewGroup.addView(imageView, params);
			// Inserting at size minus one keeps the camera tile last.
			mImageList.add(mImageList.size() - 1, viewGroup);
			mLaunchAdapter.notifyDataSetChanged();

			// The wrapper ViewGroup is the key under which the path is later looked up for
			// removal.
			mPicturePath.put(viewGroup, pictureTo);
		}

	}

	@Override
	public void launchDynamicFailure(int errCode, String errMsg) {
		// The errMsg argument is replaced by the localized text that HttpCode gives for errCode.
		errMsg = HttpCode.getCodeResString(errCode);
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic", "errCode=" + errCode + ";errMsg=" + errMsg);
	}
}
