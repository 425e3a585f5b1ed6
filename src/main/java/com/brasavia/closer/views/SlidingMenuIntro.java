/*
 * Lets a ListView row be dragged sideways to uncover a right-hand action panel laid over it.
 * onTouch expects the ListView's touch events, since it maps raw screen points onto mListView
 * rows. Once a horizontal drag starts, attachListItemIntoWindow copies the row into a bitmap,
 * shows it in mIvCache inside the inflated layout, and adds that layout as a panel window sized
 * and placed over the row; later moves scroll the copy. From then on SlidingMenuContainer receives
 * the touches and keys: dragging keeps scrolling, a tap on the fully revealed panel reports the
 * row to the listener, and other input scrolls back and removes the window. mIsShowing and
 * mSlidingMenuContainer tell both touch paths whether that window is up.
 */
package com.brasavia.closer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brasavia.closer.R;

import java.lang.ref.WeakReference;

public class SlidingMenuIntro implements View.OnTouchListener, View.OnClickListener{
	
	private static final String TAG = "SlidingMenu";
	
	//---Interfaces
	public interface OnSlideMenuListener {
		/**
		 * The position passed is mListViewPos, the ListView position under the last ACTION_DOWN,
		 * counted with header rows included.
		 */
		void onRightViewClick(int position);
	}
	//---Listeners
	private OnSlideMenuListener mOnSlideMenuListener;
	
	//---Attributes
	private Context mContext;
	private ListView mListView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowManagerLayoutParams;
	private SlidingMenuContainer mSlidingMenuContainer;
	
	//---Views and Layouts
	private ViewGroup mSlidingMenuView;
	private ViewGroup mVgRight;
	private SlidingMenuImageView mIvCache;

	//---Flags
	private boolean mIsShowing = false;
	
	//---Other variables
	private int mTouchSlop;
	private boolean mIsHorizontalScrolling = false;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mCurrentMotionX;
	private float mCurrentMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Never assigned after this, so the left clamp -mLeftWidth is 0 and the copy cannot be
	 * scrolled to a negative offset.
	 */
	private int mLeftWidth = 0;
	/**
	 * Refreshed from the right panel's width on each onTouch call; scrollX is clamped to it, so
	 * the panel is fully revealed when scrollX equals this width.
	 */
	private int mRightWidth = 0;
	
	private View mTouchedView;
	/**
	 * Set on every ACTION_DOWN, even when the row is then rejected as a header or footer; at
	 * position 0 only leftward drags are allowed.
	 */
	private int mListViewPos;
	
	//---LongPress
	private final int DEFAULT_LONG_PRESS_TIMEOUT = 500;
	private boolean mIsLongPress = false;
	private long mInitialTime;
	
    public void setOnSlideMenuListener(OnSlideMenuListener listener) {
    	mOnSlideMenuListener = listener;
    }

	/**
	 * Runs when the copy's scroll animation ends, so dismissWithAnim finishes by removing the
	 * window here.
	 */
	private SlidingMenuImageView.OnScrollFinishListener mOnIvCacheScrollFinishListener = new SlidingMenuImageView.OnScrollFinishListener() {
		@Override
		public void onScrollFinish() {
			dismiss();
		}
	};	

	public SlidingMenuIntro(Context context, ListView listViiew) {

		if (mContext == null) {
			mContext = context;
		}
		mListView = listViiew;	
		initialSlidingMenu();
	}

	/**
	 * intialization 
	 */
	private void initialSlidingMenu() {
	
		// A panel window with top-left gravity, so x and y are offsets from the parent window's
		// top-left corner; the token is set per row when shown.
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindowManagerLayoutParams = new WindowManager.LayoutParams();
		mWindowManagerLayoutParams.format = PixelFormat.RGBA_8888;
		mWindowManagerLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mWindowManagerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		// Inflated once and reused; dismiss detaches it from each container so the next container
		// can add it again.
		mSlidingMenuView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.sliding_menu_intro, null);

		
		mVgRight = (ViewGroup) mSlidingMenuView.findViewById(R.id.lyRight);		
		mVgRight.setOnClickListener(this);
		
		mIvCache = (SlidingMenuImageView) mSlidingMenuView.findViewById(R.id.ivCache);
		mIvCache.setOnScrollFinishListener(mOnIvCacheScrollFinishListener);
		
		// Distance a finger must travel before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
	}
	
	@Override
	public void onClick(View v) {
		// Only the txRight id reports the row and dismisses; a click from any other view does
		// nothing.
		switch (v.getId()) {
		case R.id.txRight:
			if (mOnSlideMenuListener != null) {
				mOnSlideMenuListener.onRightViewClick(mListViewPos);
			}
			dismiss();
			break;
		}		
	}	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mRightWidth = mVgRight.getWidth();

		// While the copy is still animating, events are consumed and ignored.
		if (mIvCache.isFinishScroll()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mTouchedView = getTouchedView((int)event.getRawX(), (int)event.getRawY());
				mInitialMotionX = event.getRawX();
				mLastMotionX = mInitialMotionX;
				mCurrentMotionX = mInitialMotionX;

				mInitialMotionY = event.getRawY();
				mLastMotionY = mInitialMotionY;
				mCurrentMotionY = mInitialMotionY;

				mIsHorizontalScrolling = false;
				mIsLongPress = false;
				
				mInitialTime = event.getEventTime();
				break;
			case MotionEvent.ACTION_MOVE:
				// After a long press, moves are returned unconsumed to the list.
				if (mIsLongPress) {
					return false;
				}
				
				mCurrentMotionX = event.getRawX();
				mCurrentMotionY = event.getRawY();
				if (mIsHorizontalScrolling) {
					final int scrollX = mIvCache.getScrollX();
					final int diffX = (int) (mLastMotionX - mCurrentMotionX);
					// Clamping example: mRightWidth 200, scrollX 180, finger moved 30 px left
					// gives diffX 30; 210 > 200, so the copy stops at 200.
					if (scrollX + diffX > mRightWidth) {
						mIvCache.scrollTo(mRightWidth, 0);
					} else if (scrollX + diffX < -mLeftWidth) {
						mIvCache.scrollTo(-mLeftWidth, 0);
					} else if (mListViewPos == 0 && scrollX + diffX < 0) {
						mIvCache.scrollTo(0, 0);
					} else {
						mIvCache.scrollBy(diffX, 0);
					}		
				} else {					
					int diffX = (int) Math.abs(mInitialMotionX - mCurrentMotionX);
					int diffY = (int) Math.abs(mInitialMotionY - mCurrentMotionY);
					
					// A drag starts only when x travel passes the slop and beats y travel, and at
					// position 0 only when moving left; with slop 16, 20 px left and 5 px down
					// starts it.
					if (diffX > mTouchSlop && diffX > diffY
							&& (mListViewPos != 0 || mInitialMotionX - mCurrentMotionX > 0)) {
						if (mTouchedView != null) {
							if (attachListItemIntoWindow(mTouchedView)) {
								mIsHorizontalScrolling = true;
								int diffXtemp = (int) (mInitialMotionX - mCurrentMotionX);
								// The first scroll uses the whole travel since ACTION_DOWN so the
								// copy lines up with the finger.
								mIvCache.scrollTo(diffXtemp, 0);
								
								// cancel the ondown event of listview.
								MotionEvent canceEvent = MotionEvent.obtain(event);
								canceEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
								mListView.onTouchEvent(canceEvent);
								canceEvent.recycle();
								
							}
							else {
								mIsHorizontalScrolling = false;
							}
						}
					} else {
						// No drag has started; holding longer than 500 ms since ACTION_DOWN counts
						// as a long press, which removes any overlay and hands later moves to the
						// list.
						if (event.getEventTime() - mInitialTime > DEFAULT_LONG_PRESS_TIMEOUT) {							
							mIsLongPress = true;
							dismiss();
							return false;
						}
					}
				}
				mLastMotionX = mCurrentMotionX;
				mLastMotionY = mCurrentMotionY;
				break;
			case MotionEvent.ACTION_UP:
				// check boundary
				int currentX = mIvCache.getScrollX();
				// A partly revealed copy scrolls back; one at full width stays open.
				if (currentX < mRightWidth && currentX > -mLeftWidth) {
					dismissWithAnim();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				dismissWithAnim();
				break;
			}
			// True only once a drag has started, so until then the list still gets events for its
			// own scrolling and taps.
			return mIsHorizontalScrolling;
		}
		return true;
	}

	private View getTouchedView(int x, int y) {
		int[] location = new int[2];
		mListView.getLocationOnScreen(location);	
		// pointToPosition takes list-relative coordinates, hence the screen offset is subtracted;
		// off any row it gives -1, which fails the header check below.
		int index = mListView.pointToPosition(x - location[0], y - location[1]);
		mListViewPos = index;
		
		int headerviewCount = mListView.getHeaderViewsCount();
		int footerviewCount = mListView.getFooterViewsCount();
		int itemviewCount = mListView.getCount() - headerviewCount - footerviewCount;
		
		// Example: 1 header, 10 items, 1 footer gives getCount 12 and itemviewCount 10, so only
		// indexes 1 to 10 pass.
		if (index < headerviewCount || (index - headerviewCount) >= itemviewCount) return null;
		
		// Children are indexed from the first visible position, not from the adapter start.
		return mListView.getChildAt(index - mListView.getFirstVisiblePosition());		
	}
	
	private boolean attachListItemIntoWindow(View listItem) {
		listItem.setDrawingCacheEnabled(true);
		listItem.buildDrawingCache();
		Bitmap bitmap = listItem.getDrawingCache();
		// Without a cached bitmap no window is added and the caller does not start the drag.
		if (bitmap == null) {
			return false;
		}
		
		// copy the list item's snapshot into the ImageView
		WeakReference<Bitmap> bitmapref = new WeakReference<Bitmap>(Bitmap.createBitmap(bitmap));
		if (bitmapref != null && bitmapref.get() != null) {
			mIvCache.setImageBitmap(bitmapref.get());
		}
		listItem.setDrawingCacheEnabled(false);
		mIvCache.resetStatus();

		// containner
		mSlidingMenuContainer = new SlidingMenuContainer(mContext);
		mSlidingMenuContainer.addView(mSlidingMenuView);
		
		// place the container exactly over the list item
		int height = listItem.getHeight();
		int width = listItem.getWidth();
		int[] listitemLocation = new int[2];
		// Window coordinates are used because the panel's x and y are relative to the parent
		// window.
		listItem.getLocationInWindow(listitemLocation); 

		
		mWindowManagerLayoutParams.x = listitemLocation[0];
		mWindowManagerLayoutParams.y = listitemLocation[1];
		mWindowManagerLayoutParams.width = width;
		mWindowManagerLayoutParams.height = height;
		// The row's window token attaches the panel to the list's window.
		mWindowManagerLayoutParams.token = listItem.getWindowToken();

		mWindowManager.addView(mSlidingMenuContainer, mWindowManagerLayoutParams);	
		mSlidingMenuContainer.requestLayout();

		mIsShowing = true;
		return true;
	}

	private boolean isShowing() {
		return mIsShowing;
	}

	public void dismissWithAnim() {
		if (!isShowing() || mSlidingMenuContainer == null) {
			return;
		}
		
		// When startScrollToOriginal returns false the window goes at once; otherwise the
		// scroll-finish listener removes it.
		final boolean res = mIvCache.startScrollToOriginal();		
		if (!res) {
			dismiss();
		}
	}
	/**
	 * 移除浮在上层的布局，释放资源 
	 */
	public void dismiss() {
		// The guard makes repeated or early calls return without touching the window manager.
		if (!isShowing() || mSlidingMenuContainer == null) {
			return;
		}
		
		// The finally block detaches the layout and clears the state even if removeView throws, so
		// a later showing can reuse mSlidingMenuView.
		try {
			mWindowManager.removeView(mSlidingMenuContainer);
		} finally {
			if (mSlidingMenuContainer != mSlidingMenuView) {
				if (mSlidingMenuContainer instanceof ViewGroup) {
					((ViewGroup) mSlidingMenuContainer).removeView(mSlidingMenuView);
				}
			}
			mSlidingMenuContainer = null;
			mIsShowing = false;
		}
	}
	/**
	 * Hosts the layout in the overlay window and keeps its own drag state, while sharing
	 * mTouchSlop, mRightWidth, mListViewPos and mIvCache with the outer class.
	 */
	@SuppressLint("WrongCall")
	private class SlidingMenuContainer extends FrameLayout {

		private boolean mIsDownInRightView = false;
		private boolean mIsHorizontalScrolling = false;

		private float mInitialMotionX;
		private float mInitialMotionY;
		private float mCurrentMotionX;
		private float mCurrentMotionY;
		private float mLastMotionX;
		private float mLastMotionY;

		public SlidingMenuContainer(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Back is tracked from its first down and on a matching, uncanceled up scrolls the
			// copy back; while the copy is animating every key is consumed.
			if (mIvCache.isFinishScroll()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (getKeyDispatcherState() == null) {
						return super.dispatchKeyEvent(event);
					}

					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						KeyEvent.DispatcherState state = getKeyDispatcherState();
						if (state != null) {
							state.startTracking(event, this);
						}
						return true;
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						KeyEvent.DispatcherState state = getKeyDispatcherState();
						if (state != null && state.isTracking(event) && !event.isCanceled()) {
							// 动画效果
							SlidingMenuIntro.this.dismissWithAnim();
							return true;
						}
					}
					return super.dispatchKeyEvent(event);
				} else {
					return super.dispatchKeyEvent(event);
				}
			}
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mIvCache.isFinishScroll()) {
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				// A down outside the container's bounds or an outside event scrolls back instead
				// of being handled as a drag.
				if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
					SlidingMenuIntro.this.dismissWithAnim();
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					SlidingMenuIntro.this.dismissWithAnim();
				} else {
					return handleTouchEvent(event);
				}

			}
			return true;
		}

		/**
		 * Screen-coordinate hit test on the right panel, with inclusive edges.
		 */
		private boolean isOnRightView(int x, int y) {
			int[] location = new int[2];
			mVgRight.getLocationOnScreen(location);
			int w = mVgRight.getWidth();
			int h = mVgRight.getHeight();

			if (x >= location[0] && x <= (location[0] + w)
					&& y >= location[1] && y <= (location[1] + h)) {
				return true;
			} else {
				return false;
			}

		}

		private boolean handleTouchEvent(MotionEvent ev) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionX = ev.getRawX();
				mLastMotionX = mInitialMotionX;
				mCurrentMotionX = mInitialMotionX;

				mInitialMotionY = ev.getRawY();
				mLastMotionY = mInitialMotionY;
				mCurrentMotionY = mInitialMotionY;

				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();

				// Remembered so a tap reports only when both down and up land on the panel.
				mIsDownInRightView = isOnRightView(x, y);

				mIsHorizontalScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mCurrentMotionX = ev.getRawX();
				mCurrentMotionY = ev.getRawY();
				if (!mIsHorizontalScrolling) {
					int diffX = (int) Math.abs(mInitialMotionX - mCurrentMotionX);
					int diffY = (int) Math.abs(mInitialMotionY - mCurrentMotionY);
					if (diffX > mTouchSlop && diffX > diffY
							&& (mListViewPos != 0 || mIvCache.getScrollX() + mInitialMotionX - mCurrentMotionX > 0)) {
						mIsHorizontalScrolling = true;
						final int scrollX = mIvCache.getScrollX();
						final int diffXtemp = (int) (mInitialMotionX - mCurrentMotionX);
						if (scrollX + diffXtemp > mRightWidth) {
							mIvCache.scrollTo(mRightWidth, 0);
						} else if (scrollX + diffXtemp < -mLeftWidth) {
							mIvCache.scrollTo(-mLeftWidth, 0);
						} else if (mListViewPos == 0 && scrollX + diffXtemp < 0) {
							mIvCache.scrollTo(0, 0);
						} else {
							mIvCache.scrollBy(diffXtemp, 0);
						}
					}
				} else {

					final int scrollX = mIvCache.getScrollX();
					final int diffX = (int) (mLastMotionX - mCurrentMotionX);
					if (scrollX + diffX > mRightWidth) {
						mIvCache.scrollTo(mRightWidth, 0);
					} else if (scrollX + diffX < -mLeftWidth) {
						mIvCache.scrollTo(-mLeftWidth, 0);
					} else if (mListViewPos == 0 && scrollX + diffX < 0) {
						mIvCache.scrollTo(0, 0);
					} else {
						mIvCache.scrollBy(diffX, 0);
					}
				}
				mLastMotionX = mCurrentMotionX;
				mLastMotionY = mCurrentMotionY;
				break;
			case MotionEvent.ACTION_CANCEL:
				dismissWithAnim();
				break;

			case MotionEvent.ACTION_UP:
				// At full reveal, a tap with no drag on the panel reports the row and removes the
				// window at once; after a drag the panel stays open. Below full reveal the copy
				// scrolls back.
				if (mIvCache.getScrollX() >= mRightWidth) {
					if (!mIsHorizontalScrolling) {
						if (mIsDownInRightView && isOnRightView((int) ev.getRawX(), (int) ev.getRawY())) {
							if (mOnSlideMenuListener != null) {
								mOnSlideMenuListener.onRightViewClick(mListViewPos);
							}
							SlidingMenuIntro.this.dismiss();
						}
					}
				} else {
					dismissWithAnim();
				}
				break;
			}

			return true;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {

			// Intercepting every event keeps the panel's children from taking touches, so
			// handleTouchEvent decides all taps and drags.
			return true;
		}
	}

}
