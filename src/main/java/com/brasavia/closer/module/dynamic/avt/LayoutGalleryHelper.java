/*
 * Binds a GuideGallery to an ImageAdapter over a list of image strings and keeps a row of
 * indicator dots in step with the selected picture. The constructor does all setup and gives the
 * gallery this helper. changePointView then moves the highlighted dot and reports the new index to
 * an optional OnPictureChangeListener.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.util.DensityUtil;
import com.brasavia.closer.R;
import com.brasavia.closer.views.GuideGallery;

import java.util.List;

public class LayoutGalleryHelper {

    private Context mContext;
    private GuideGallery mGallery;
    private LinearLayout mLayoutPoints;
    List<String> mImageItems;
    /**
     * Index of the highlighted dot, set by the constructor and updated by changePointView.
     */
    private int mSeletedIndex;
    private OnPictureChangeListener mPictureChangeListener;

    private ImageAdapter mImageAdapter;

    public LayoutGalleryHelper(Context context,GuideGallery gallery,LinearLayout layoutPoints,List<String> items,int selectedIndex){
        this.mContext = context;
        this.mGallery = gallery;
        this.mLayoutPoints = layoutPoints;
        this.mImageItems = items;
        this.mSeletedIndex = selectedIndex;
        initView();
    }
    private void initView() {
        if(mImageItems!=null){
            // The gallery gets the image count only for a non-null list, but the adapter is built
            // even for null.
            mGallery.setmImgSize(mImageItems.size());
        }
        mImageAdapter = new ImageAdapter(mImageItems,this);

        mGallery.setGalleryHelper(this);
        mGallery.setAdapter(mImageAdapter);
        mGallery.setSelection(mSeletedIndex);

        mLayoutPoints.removeAllViews();
        // No dots are drawn for a null, empty or single-item list.
        if(mImageItems==null||mImageItems.size()<=1){
            return;
        }
        // 设置选择点
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each dot gets a 5dp left margin, and the dot at mSeletedIndex uses the current-point
        // drawable.
        viewParams.leftMargin = DensityUtil.dip2px(mContext, 5);
        for (int i = 0, size = mImageItems.size(); i < size; i++) {
            ImageView pointView = new ImageView(mContext);
            if (i == mSeletedIndex) {
                pointView.setBackgroundResource(R.drawable.feature_point_cur);
            } else {
                pointView.setBackgroundResource(R.drawable.feature_point);
            }
            mLayoutPoints.addView(pointView, viewParams);
        }
    }

    /**
     * Example: with three items and index 0 selected, position 2 resets dot 0, highlights dot 2,
     * stores 2 and reports 2. If either index has no dot, as with a single item, nothing changes
     * and the listener is not called.
     */
    public void changePointView(int position) {
        // 改变点点击的状态
        View selectedView = mLayoutPoints.getChildAt(mSeletedIndex);
        View currentView = mLayoutPoints.getChildAt(position);

        if (selectedView == null || currentView == null) {
            return;
        }
        ImageView lastPointView = (ImageView) selectedView;
        ImageView currentPointView = (ImageView) currentView;

        lastPointView.setBackgroundResource(R.drawable.feature_point);
        currentPointView.setBackgroundResource(R.drawable.feature_point_cur);
        mSeletedIndex = position;
        if(mPictureChangeListener!=null){
            mPictureChangeListener.onPictureChange(position);
        }

    }
    public void notifyDataSetChanged(){
        mImageAdapter.notifyDataSetChanged();
    }

    public Context getContext(){
        return mContext;
    }

    public OnPictureChangeListener getmPictureChangeListener() {
        return mPictureChangeListener;
    }

    public void setmPictureChangeListener(OnPictureChangeListener mPictureChangeListener) {
        this.mPictureChangeListener = mPictureChangeListener;
    }

    public interface OnPictureChangeListener{
        void onPictureChange(int index);
    }

    public ImageAdapter getmImageAdapter() {
        return mImageAdapter;
    }

    public void setmImageAdapter(ImageAdapter mImageAdapter) {
        this.mImageAdapter = mImageAdapter;
    }
}
