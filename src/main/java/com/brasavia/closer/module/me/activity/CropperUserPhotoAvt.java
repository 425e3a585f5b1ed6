/*
 * Lets the user crop a square avatar, shrink it to a 200x200 image, save it as a temporary JPEG
 * and upload it through the modify-photo presenter. onCreate loads the source image from the
 * intent. The OK button or the top-right action crops and saves the image, and the presenter
 * reports back through the ICropperUserPhotoView callbacks. The field mImagePath is shared by
 * every step: it first holds the source path, then the latest saved thumbnail path, which is
 * uploaded and deleted after success. On success the new head URL goes to the saved account, the
 * database and a broadcast, and then the screen closes.
 */
package com.brasavia.closer.module.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.module.me.presenter.IModifyUserPhotoPresenter;
import com.brasavia.closer.module.me.presenter.ModifyUserPhotoPresenterImpl;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.utils.ImageUtils;
import com.lidroid.xutils.DbUtils;

/**
 * 头像裁剪页
 **/
public class CropperUserPhotoAvt extends BaseActivity implements ICropperUserPhotoView {

    /** 获取图片方式：URI(从相册获取) */
    public static final int DATA_OF_URI = 1;

    /** 获取图片方式:BITMAP(拍照获取) */
    public static final int DATA_OF_BITMAP = 2;

    /** 获取图片方式:图片路径 */
    public static final int DATA_OF_PATH = 3;

    /**
     * Target size, together with DEFAULT_HEIGHT, passed to BitmapUtils.decodeSampledBitmapFromFile
     * when the image comes from a file path.
     */
    public static final int DEFAULT_WIDTH = 500;

    public static final int DEFAULT_HEIGHT = 600;

    private CropImageView mCropImageView;

    private Button mBtnOK;

    private ImageView mIvPhoto;

    /**
     * Last full-size crop; only its 200x200 thumbnail is saved and uploaded.
     */
    private Bitmap croppedImage;

    /**
     * Null until a source path arrives or a crop is saved; onTopRightClick refuses to upload while
     * it is null.
     */
    private String mImagePath;

    private IModifyUserPhotoPresenter mModifyUserPhotoPresenter;

    /**
     * Database handle kept for onUploadUserPhotoSucceed, which stores the updated personal info
     * through it.
     */
    DbUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.md_me_cropper_user_photo);
        dbUtils = DbUtils.create(this, "closer.db");
        // The presenter receives this activity as its view and calls back into the methods
        // declared by ICropperUserPhotoView.
        mModifyUserPhotoPresenter = new ModifyUserPhotoPresenterImpl(this);

        initUI();

        // A missing extra falls back to DATA_OF_URI, for which neither branch below runs, so the
        // cropper starts with no image.
        int dataType = getIntent().getIntExtra("dataType", DATA_OF_URI);
        if (dataType == DATA_OF_PATH) {
            mImagePath = getIntent().getStringExtra("imagePath");
            Log.d("", "mImagePath=" + mImagePath);

            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(mImagePath, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            mCropImageView.setImageBitmap(bitmap);
        } else if (dataType == DATA_OF_BITMAP) {

            // Camera images arrive as a Bitmap parcelable and set no path, so mImagePath stays
            // null until the user crops.
            Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra("imageBm");
            mCropImageView.setImageBitmap(bitmap);
        }

    }

    private void initUI() {
        showTopRightBtn(R.string.common_ok, 0);

        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);

        mBtnOK = (Button) findViewById(R.id.btn_OK);

        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

        // A 5:5 ratio locks the crop frame to a square, matching the square thumbnail made from
        // it.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(5, 5);

        mBtnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a preview and saves it; the saved path replaces mImagePath so the
                // top-right action can upload it.
                croppedImage = mCropImageView.getCroppedImage();
                // extractThumbnail scales and center-crops to 200x200, so a 480x480 square crop
                // becomes 200x200 without distortion.
                Bitmap resizeBm = ThumbnailUtils.extractThumbnail(croppedImage, 200, 200);
                mIvPhoto.setImageBitmap(resizeBm);
                mImagePath = saveBitmapTo(resizeBm);
            }
        });
    }

    /**
     * Re-crops the current frame and saves a fresh thumbnail file, overwriting mImagePath without
     * updating the preview.
     */
    void cropImage() {
        croppedImage = mCropImageView.getCroppedImage();
        Bitmap resizeBm = ThumbnailUtils.extractThumbnail(croppedImage, 200, 200);
        mImagePath = saveBitmapTo(resizeBm);
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTopRightClick(View v) {
        super.onTopRightClick(v);

        // With a path-based source mImagePath is already set, so the upload proceeds even if OK
        // was never pressed.
        if (mImagePath == null) {
            Toast.makeText(this, "请先剪裁头像！", Toast.LENGTH_SHORT).show();
        } else {
            // Cropping again here makes the uploaded file reflect the frame position at upload
            // time, not at the last OK press.
            cropImage();
            mModifyUserPhotoPresenter.modifyUserPhoto(mImagePath);
        }
    }

    @Override
    public void onUploadUserPhotoSucceed(String headUrl) {
        Toast.makeText(this, "修改头像成功！", Toast.LENGTH_SHORT).show();
        // Removes the temporary thumbnail just uploaded; mImagePath still names it because nothing
        // has changed it since cropImage.
        FileUtils.deleteFiles(mImagePath);

        // The saved account is reloaded, given the new URL and saved again, so later reads of the
        // account see the new avatar.
        UserAccount accout = MSPreferenceManager.loadUserAccount();
        accout.setHeadUrl(headUrl);
        MSPreferenceManager.saveUserAccount(accout);
        // 保存入数据库
        AnonymityEntity.doUpdatePersonInfo(dbUtils);
        // Receivers registered for this action get the new URL in the headUrl extra.
        Intent intent = new Intent();
        intent.setAction("com.brasavia.close.updatephoto");
        intent.putExtra("headUrl", headUrl);
        sendBroadcast(intent);

        finish();
    }

    @Override
    public void onUploadUserPhotoFailure(int errCode, String errMsg) {
        // The server message is replaced by the string mapped from errCode, so the toast and the
        // log show the mapped text.
        errMsg = HttpCode.getCodeResString(errCode);
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        Log.i("me", "errCode=" + errCode + ";errMsg=" + errMsg);
    }

    /**
     * 保存图片到临时目录，返回保存路径
     * 
     * @param bm
     */
    private String saveBitmapTo(Bitmap bm) {
        // Names come from the current time in milliseconds, so each crop writes a new file under
        // /closer/temp/dynamic/.
        String fileName = "closer_" + System.currentTimeMillis();
        return FileUtils.saveBitmapTo("/closer/temp/dynamic/" + fileName + ".jpg", bm);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Uploads whatever mImagePath holds when a message is handled; the message contents
            // are not read.
            mModifyUserPhotoPresenter.modifyUserPhoto(mImagePath);
        }
    };

    ImageUtils.ResizeImageResultCallback cb = new ImageUtils.ResizeImageResultCallback() {
        @Override
        public void onResizeResult(byte[] photoBytes, boolean isSucceed) {
            // Decodes the resized bytes and, if decoding yields a bitmap, writes it over the file
            // at mImagePath.
            Bitmap bm = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            if (bm != null) {
                BitmapUtils.saveBitmap2file(CropperUserPhotoAvt.this, bm, mImagePath);
                mHandler.obtainMessage();
            }
        }
    };
}
