/*
 * Records the coordinates of each touch-down before the Gallery handles the event, so the values
 * are already set when an item click fires for that gesture.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that remembers where the last touch went down, in its own coordinates, so an item
 * click can tell which part of the item was hit.
 */
public class TwoDegGallery extends Gallery {

	/**
	 * Relative to the gallery's own left and top edges. Stays 0 until the first touch, and later
	 * move and up events leave it unchanged.
	 */
	private float mPressX;
	private float mPressY;

	public TwoDegGallery(Context context) {
		super(context);
	}

	public TwoDegGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoDegGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mPressX = ev.getX();
			mPressY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	public float getPressX() {
		return mPressX;
	}

	public float getPressY() {
		return mPressY;
	}
}
