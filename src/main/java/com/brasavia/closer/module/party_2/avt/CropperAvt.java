/*
 * Lets the user crop a picture to a square and returns the result as a 600 by 600 JPEG in the app
 * cache. The picture comes from a file path in the IMAGE_PATH extra. onCreate decodes that file
 * into the crop view. The top-right OK button crops and saves the image, then finishes with
 * RESULT_FROM_CROPPER and the saved path under the same IMAGE_PATH key.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.utils.BitmapUtils;

import java.io.File;

public class CropperAvt extends BaseActivity {

    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    public final static int RESULT_FROM_CROPPER = 4;
    public final static String IMAGE_PATH = "imagePath";
    public final static int DEFAULT_WIDTH = 500;
    public final static int DEFAULT_HEIGHT = 600;

    CropImageView mCropImageView;
    Button mLeftBtn, mRightBtn, mRotateLeft, mRotateRight;
    Bitmap croppedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_cropper);
        setupViews();
        final String imagePath = getIntent().getStringExtra(IMAGE_PATH);
        // Decodes the file using the 500 by 600 defaults as the target size.
        Bitmap bm = BitmapUtils.decodeSampledBitmapFromFile(imagePath, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        mCropImageView.setImageBitmap(bm);
    }


    void setupViews() {
        showTopLeftBtn(0, 0);
        showTopRightBtn(com.brasavia.closer.R.string.common_ok, 0);
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Equal values give a 1:1 ratio, so the crop frame stays square.
        mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        mCropImageView.setFixedAspectRatio(true);
    }

    @Override
    public void onTopRightClick(View v) {
        super.onTopRightClick(v);
        croppedImage = mCropImageView.getCroppedImage();
        Bitmap resizeBm = ThumbnailUtils.extractThumbnail(croppedImage, 600, 600);
        // If saving fails, the activity stays open with no result set, and the user can press OK
        // again.
        if (BitmapUtils.saveBitmap2Catch(this, resizeBm, "cropped.jpg")) {
            Intent intent = new Intent();
            intent.putExtra(IMAGE_PATH, BitmapUtils.getCacheDir(this) + File.separator + "cropped.jpg");
            setResult(RESULT_FROM_CROPPER, intent);
            finish();
        }
        // The scaled copy is recycled after the save attempt, whether or not the save worked.
        resizeBm.recycle();
    }
}
