/*
 * Draws a fixed 50 by 50 pixel square at the canvas origin with the shared static paint, which
 * each draw sets to zero alpha and full red; alpha and color-filter requests are ignored.
 */
package com.brasavia.closer.views.menu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CustomUpIndicator extends Drawable {

	public static Paint mPaint;
	private RectF mRect = new RectF();
	@Override
	public void draw(Canvas canvas) {
		 mPaint.setARGB(0 , 255, 0 , 0);
		 mRect.left = 0;
		 mRect.top = 0;
		 mRect.right = 50; 
		 mRect.bottom = 50; 
		 canvas.drawRect(mRect, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return -1;
	}

}
