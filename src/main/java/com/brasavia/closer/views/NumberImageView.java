/*
 * ImageView that, for a nonzero count, paints a red disc centered on the view and writes the count
 * in white at its middle. setCount and setTextSize only store their values, which appear at the
 * next draw.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brasavia.closer.utils.DensityUtil;

/**
 * ClassName:NumberImageView
 * Function: 带红色数字ImageView
 */

public class NumberImageView extends ImageView {
	
	private int count = 0;
	/**
	 * Field initializers run after the ImageView constructor, so getContext() is already set here.
	 */
	private float mTextSize = DensityUtil.dip2px(getContext(), 12);

	public NumberImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumberImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberImageView(Context context) {
		this(context, null);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count != 0) {
			// 开始画圆
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);

			// The radius is half the shorter side; for example, 60x40 gives 20.
			int r = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
			canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
					r, paint);
			// 画完圆再在圆中央画文字
			paint.setColor(Color.WHITE);
			paint.setTextSize(mTextSize);
			Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
			// Centers the text box vertically: with height 40, top -12 and bottom 4, (40-4-12)/2 =
			// 12, and adding 12 gives baseline 24, so the text spans 12 to 28 around the middle at
			// 20.
			int baseline = (0 + getMeasuredHeight() - fmi.bottom + fmi.top) / 2
					+ 0 - fmi.top;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(count + "", getMeasuredWidth() / 2, baseline, paint);
		}
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
