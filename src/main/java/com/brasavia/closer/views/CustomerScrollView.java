/*
 * A ScrollView that passes the new top offset from onScrollChanged to one optional listener, after
 * the platform has handled the change. The horizontal offset and the old values are dropped; with
 * no listener set, it behaves as a plain ScrollView.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position on every scroll.
 */
public class CustomerScrollView extends ScrollView {

	public interface OnScrollListener {
		/**
		 * @param scrollY the new vertical scroll position in pixels
		 */
		void onScroll(int scrollY);
	}

	private OnScrollListener mOnScrollListener;

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Holds a single listener: a new one replaces the old, and null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
	}
}
