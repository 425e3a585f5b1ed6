/*
 * Gallery that moves one item per fling instead of scrolling freely. A left swipe goes forward,
 * any other swipe goes back, and the index is clamped to the item count set by setmImgSize. After
 * each step it selects the item and, if a helper is set, updates the helper's indicator with the
 * same index.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.brasavia.closer.module.dynamic.avt.LayoutGalleryHelper;

/**
 * ClassName:GuideGallery
 * Function: 重写Gallery的Fling事件，实现左右滑动逐张切换
 */

public class GuideGallery extends Gallery {
	/**
	 * Upper bound for the clamp in onFling; it stays 0 until setmImgSize is called.
	 */
	private int mImgSize = 0; // 需要展示的图片数组大小
	private int mCurrentPosition = 0;

	private LayoutGalleryHelper mGalleryHelper;

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmImgSize(int mImgSize) {
		this.mImgSize = mImgSize;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) { // 判断是左拉还是右划
		if (isScrollingLeft(e1, e2)) { // 左滑，切换成下一张
			mCurrentPosition = mCurrentPosition + 1;
		} else {
			mCurrentPosition = mCurrentPosition - 1;
		}

		// For example, with 3 items at index 2, a left fling gives 3, which is clamped back to 2.
		if (mCurrentPosition < 0) {
			mCurrentPosition = 0;
		} else if (mCurrentPosition >= mImgSize) { // 最后一张
			mCurrentPosition = mImgSize - 1;
		}
		setSelection(mCurrentPosition); // 设置位置
		// 同步指示点
		if (mGalleryHelper != null)
			mGalleryHelper.changePointView(mCurrentPosition);

		// super.onFling is not called, so Gallery's own momentum scroll never runs.
		return true;
	}

	/**
	 * 判断滑动的方向是否向左
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// Equal x values count as not left, so a purely vertical fling steps back.
		return e2.getX() < e1.getX(); // 第二个event的x值小于第一个时判定是向左滑动
	}

	/**
	 * @return the mCurrentPosition
	 */
	public int getmCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * @param mCurrentPosition
	 *            the mCurrentPosition to set
	 */
	public void setmCurrentPosition(int mCurrentPosition) {
		this.mCurrentPosition = mCurrentPosition;
	}

	public LayoutGalleryHelper getGalleryHelper() {
		return mGalleryHelper;
	}

	public void setGalleryHelper(LayoutGalleryHelper galleryHelper) {
		this.mGalleryHelper = galleryHelper;
	}

}
