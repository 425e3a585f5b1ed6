package com.brasavia.closer.module.main_2.avt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brasavia.closer.utils.DensityUtil;

/***
 * 弹出框 帮助类
 * 
 */
public class PopWindowHelp {

	/**
	 * 弹出框位置 在上面
	 */
	public static final int TOP = 1;
	/**
	 * 弹出框位置 在下面
	 */
	public static final int BOTTOM = 2;
	private Context mContext;
	private View mContentView;
	private PopupWindow mPopupWindow;
	private PopupWindowListener mPopupListener;
	private int mLayoutId;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param layoutId
	 */
	public PopWindowHelp(Context context, int layoutId) {
		this.mContext = context;
		this.mLayoutId = layoutId;
	}

	/**
	 * This is built lazily on the first show. The listener must be set before then, because
	 * addCListener runs only here.
	 */
	private void initPopupWindow() {
		mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
		if (mPopupListener != null) {
			mPopupListener.addCListener(mContentView);
		}
		mPopupWindow = new PopupWindow(mContentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 将窗口设为该属性时，无论点击外面还是Back键都会消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext
				.getResources(), (Bitmap) null));
	}

	/**
	 * 
	 * @param view
	 *            参照 view
	 * @param positionType
	 *            位置
	 * @param offsetX
	 *            横向偏移量
	 * @param offsetY
	 *            纵向偏移量
	 */
	public void showPopWindow(View view, int positionType, int offsetX,
			int offsetY) {
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		// Calling this while the window is already showing does nothing.
		if (!mPopupWindow.isShowing()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);

			// 测量此视图及其子项，以确定视图的大小
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Measuring with UNSPECIFIED makes the content height known before the window is laid
			// out; TOP placement needs it.
			mContentView.measure(w, h);

			// dp 转 px
			final int x_px_offset = DensityUtil.dip2px(mContext, offsetX);
			final int y_px_offset = DensityUtil.dip2px(mContext, offsetY);

			// With the view top at y=500 and a popup 120 px high, TOP puts the popup at y=380 and
			// BOTTOM at y=500 plus the view's height, before the offset. Any other positionType shows nothing.
			if (positionType == TOP) {
				mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						location[0] + x_px_offset, location[1]
								- mContentView.getMeasuredHeight()
								+ y_px_offset);
			} else if (positionType == BOTTOM) {
				mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						location[0] + x_px_offset, location[1]
								+ view.getHeight()
								+ y_px_offset);
			}

		}
	}

	public void closPopWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 自定义监听器
	 */
	public interface PopupWindowListener {
		public void addCListener(View view);
	}

	public void setListener(PopupWindowListener clickListener) {
		this.mPopupListener = clickListener;
	}
}
