/*
 * Animates the view's horizontal scroll offset back to zero with a Scroller and reports when the
 * animation ends. startScrollToOriginal starts the Scroller and invalidates the view. Each redraw
 * then calls computeScroll, which applies the next offset and asks for another redraw until the
 * Scroller is done, then calls the listener once. resetStatus shares the mIsFinishScroll flag with
 * both and ends everything at once without calling the listener.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * The snapshot of a list row that {@link SlidingMenuIntro} slides sideways to uncover the
 * row's menu. It can animate back to its resting place and tells when it gets there.
 */
public class SlidingMenuImageView extends ImageView {

	public interface OnScrollFinishListener {
		void onScrollFinish();
	}

	private static final int SCROLL_DURATION = 300;

	private final Scroller mScroller;
	/**
	 * True at rest, and computeScroll returns early while it holds, so ordinary redraws never move
	 * the view.
	 */
	private boolean mIsFinishScroll = true;
	private OnScrollFinishListener mOnScrollFinishListener;

	public SlidingMenuImageView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	public SlidingMenuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public SlidingMenuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	public void setOnScrollFinishListener(OnScrollFinishListener listener) {
		mOnScrollFinishListener = listener;
	}

	/**
	 * False while the snapshot is animating back.
	 */
	public boolean isFinishScroll() {
		return mIsFinishScroll;
	}

	/**
	 * Stops any animation and puts the snapshot back at its resting place at once.
	 */
	public void resetStatus() {
		mScroller.forceFinished(true);
		mIsFinishScroll = true;
		scrollTo(0, 0);
	}

	/**
	 * Starts the animation back to the resting place.
	 *
	 * @return false when the snapshot is already there, so no animation started
	 */
	public boolean startScrollToOriginal() {
		int scrollX = getScrollX();
		if (scrollX == 0) {
			return false;
		}
		mIsFinishScroll = false;
		// Scrolls by -scrollX so the offset ends at 0: from 120 it runs down to 0 over 300 ms.
		mScroller.startScroll(scrollX, 0, -scrollX, 0, SCROLL_DURATION);
		invalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if (mIsFinishScroll) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else {
			mIsFinishScroll = true;
			if (mOnScrollFinishListener != null) {
				mOnScrollFinishListener.onScrollFinish();
			}
		}
	}
}
