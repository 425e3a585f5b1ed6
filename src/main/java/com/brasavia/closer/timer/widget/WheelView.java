/*
 * Draws the adapter's item views itself rather than holding them as children. onDraw asks
 * getItemView for the rows around mCurrentItem, measures and lays out each one at full width and
 * one row high, and paints it shifted by mScrollingOffset. Touch moves feed doScroll, which keeps
 * the offset within about half a row by moving mCurrentItem. Lifting the finger either flings
 * through the Scroller or calls justify, and mScrollStep replays the Scroller's positions frame by
 * frame into doScroll. Item views outside the drawn range go to a recycle list and come back to
 * the adapter as cachedView.
 */
package com.brasavia.closer.timer.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows the items of a {@link WheelViewAdapter}, the current one in the
 * middle. It turns with the finger and with flings, and always comes to rest on an item.
 * Changing listeners hear of every change of the current item, scrolling listeners of the start
 * and end of each turn.
 */
public class WheelView extends View {

    /** Rows shown, the current one in the middle */
    private static final int VISIBLE_ITEMS = 5;
    /** Row height when the adapter gives none, in dp */
    private static final int DEFAULT_ITEM_HEIGHT_DIP = 36;
    /**
     * Length in ms of the snap that justify runs to the nearest row.
     */
    private static final int SNAP_DURATION = 300;
    /**
     * Opaque white; the constructor pairs it with the same colour at zero alpha to make each fade.
     */
    private static final int SHADOW_COLOR = 0xFFFFFFFF;
    private static final int LINE_COLOR = 0xFFB0B0B0;

    /**
     * With no adapter the wheel has zero items and ignores touches.
     */
    private WheelViewAdapter mAdapter;
    /**
     * Kept within 0 to count - 1 by setCurrentItem, doScroll and invalidateItems, and 0 when there
     * are no items.
     */
    private int mCurrentItem = 0;
    /**
     * Cached row height in pixels; 0 means not yet measured. setViewAdapter resets it, so
     * getItemHeight measures the new adapter's first item.
     */
    private int mItemHeight = 0;
    /** Distance in pixels the rows are drawn below their resting place */
    private int mScrollingOffset = 0;

    private final Scroller mScroller;
    /**
     * Scroller y at the last animation step. It is set to 0 before each fling or snap because both
     * start the Scroller at y 0, so each step scrolls only by the change.
     */
    private int mLastScrollerY;
    /**
     * True between onScrollingStarted and onScrollingFinished, so each is sent once per turn.
     */
    private boolean mIsScrollingPerformed;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchY;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * True once the finger has moved past the touch slop since the last down. Only then do moves
     * scroll the rows, and only then can a release fling.
     */
    private boolean mIsDragging;
    /**
     * Y of the down event, against which the slop is measured.
     */
    private float mDownY;

    /** Item views on show, by item index */
    private SparseArray<View> mItemViews = new SparseArray<View>();
    /**
     * Views taken off show, handed back to the adapter as cachedView; the last one added is reused
     * first.
     */
    private final List<View> mRecycledViews = new ArrayList<View>();

    private final GradientDrawable mTopShadow;
    private final GradientDrawable mBottomShadow;
    private final Paint mLinePaint;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Adapter change notices drop all item views and make the wheel measure again.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    /**
     * One animation frame of a fling or snap: it turns the Scroller's progress into a doScroll,
     * posts itself again while the Scroller runs, and snaps when it stops.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // Nothing is done once the Scroller has been forced to finish, as doScroll does at
            // either end.
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            int currY = mScroller.getCurrY();
            // The Scroller's y runs opposite to the rows, so the delta is last minus current. A
            // snap of offset 14 runs y from 0 to 14 and scrolls the rows by -14 in total.
            int delta = mLastScrollerY - currY;
            mLastScrollerY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
            } else {
                // A fling may stop between rows, so justify snaps. After a snap it finds the
                // offset at 0 and ends the turn.
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The touch and fling limits come from the system configuration, already scaled to the
        // screen density.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The same colour at zero alpha, so each fade goes from white to transparent.
        int[] shadowColors = new int[] { SHADOW_COLOR, SHADOW_COLOR & 0x00FFFFFF };
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        mLinePaint = new Paint();
        mLinePaint.setColor(LINE_COLOR);
        // The lines are 1 dp thick at any density.
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /**
     * Swaps the adapter and drops every view of the old one, recycled ones too, so no old view
     * reaches the new adapter as cachedView. invalidateItems then clamps the current index.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = viewAdapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mItemViews = new SparseArray<View>();
        mRecycledViews.clear();
        mItemHeight = 0;
        invalidateItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes {@code index} the current item; an index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        // With no adapter or an empty one, every index is ignored.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        if (index != mCurrentItem) {
            // Stops any turn in progress; the new item rests in the middle.
            stopScrolling();
            mScrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    /**
     * Listeners get the old and the new index. Callers here call it only when the index differs,
     * so the two never match.
     */
    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Moves every view on show to the recycle list and clamps the current item to the new count:
     * 10 items shrinking to 4 moves item 7 to 3, and an empty adapter gives 0. requestLayout then
     * makes the wheel measure again.
     */
    private void invalidateItems() {
        for (int i = 0; i < mItemViews.size(); i++) {
            mRecycledViews.add(mItemViews.valueAt(i));
        }
        mItemViews.clear();
        if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
            mCurrentItem = Math.max(mAdapter.getItemsCount() - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        int height = 0;
        if (getItemsCount() > 0) {
            // Item 0 is created through getItemView, so it stays on show and is reused when it is
            // drawn.
            View view = getItemView(0);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
        }
        // With no items, or an item of zero height, the row height falls back to the dp default.
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_ITEM_HEIGHT_DIP, getResources().getDisplayMetrics());
        }
        mItemHeight = height;
        return height;
    }

    /**
     * The view of item {@code index}, reused while it stays on show.
     */
    private View getItemView(int index) {
        View view = mItemViews.get(index);
        if (view == null && mAdapter != null) {
            View cached = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
            view = mAdapter.getItem(index, cached, null);
            if (view != null) {
                mItemViews.put(index, view);
            }
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five rows plus padding; the width is exact when the parent fixes
        // it.
        int itemHeight = getItemHeight();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Wide enough for the rows on show.
            width = 0;
            // Measures up to five rows around the current item at layout time; with current 0,
            // items 0 to 2 are measured.
            int first = Math.max(mCurrentItem - VISIBLE_ITEMS / 2, 0);
            int last = Math.min(mCurrentItem + VISIBLE_ITEMS / 2, getItemsCount() - 1);
            for (int i = first; i <= last; i++) {
                View view = getItemView(i);
                if (view != null) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                    width = Math.max(width, view.getMeasuredWidth());
                }
            }
            width += getPaddingLeft() + getPaddingRight();
            width = Math.max(width, getSuggestedMinimumWidth());
        }
        // With 36 px rows and 10 px top and bottom padding this gives 200 px, before resolveSize
        // applies the parent's limit.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the middle row: the content height less one row, halved. 180 px of content and 36
        // px rows give 72, so the row two above the current one starts at 0.
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        int count = getItemsCount();

        if (count > 0 && width > 0) {
            // One extra row each side, for the rows sliding in while the wheel turns.
            int range = VISIBLE_ITEMS / 2 + 1;
            int first = mCurrentItem - range;
            int last = mCurrentItem + range;
            // Views outside the seven-row band go back to the recycle list before the band's views
            // are fetched, so they can be reused at once.
            recycleItemsOutside(first, last);
            for (int i = Math.max(first, 0); i <= Math.min(last, count - 1); i++) {
                View view = getItemView(i);
                if (view == null) {
                    continue;
                }
                // Each view is measured and laid out every frame at the content width and one row
                // height, because it is drawn directly rather than attached as a child.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, itemHeight);
                // With current 5, offset 14, centerTop 72 and 36 px rows, item 4 is drawn at 72 -
                // 36 + 14 = 50.
                int top = centerTop + (i - mCurrentItem) * itemHeight + mScrollingOffset;
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
        }

        // Lines around the current row, and the rows fading out towards the edges.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
        // Each fade spans one and a half rows, covering the outer rows partly.
        int shadowHeight = (int) (itemHeight * 1.5);
        mTopShadow.setBounds(0, 0, getWidth(), shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
    }

    /**
     * Walks backwards so removeAt does not shift the entries still to be visited.
     */
    private void recycleItemsOutside(int first, int last) {
        for (int i = mItemViews.size() - 1; i >= 0; i--) {
            int index = mItemViews.keyAt(i);
            if (index < first || index > last) {
                mRecycledViews.add(mItemViews.valueAt(i));
                mItemViews.removeAt(i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the wheel is disabled or empty, so they do not fall
        // through to views below.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Keeps a scrolling parent from taking the vertical drag away from the wheel.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A touch stops a fling where it is.
            removeCallbacks(mScrollStep);
            mScroller.forceFinished(true);
            mLastTouchY = event.getY();
            mDownY = mLastTouchY;
            mIsDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            // A drag starts once the finger is more than the slop from the down point. The first
            // scroll then covers the whole distance since down, because mLastTouchY still holds
            // the down y.
            if (!mIsDragging && Math.abs(y - mDownY) > mTouchSlop) {
                mIsDragging = true;
                startScrolling();
            }
            if (mIsDragging) {
                doScroll((int) (y - mLastTouchY));
                mLastTouchY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Velocity in pixels per second, capped at the system maximum; a positive value means
            // the finger moved down.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            float velocity = mVelocityTracker.getYVelocity();
            // A tap or a slow release snaps to the nearest row instead of flinging.
            if (mIsDragging && Math.abs(velocity) > mMinFlingVelocity) {
                fling((int) velocity);
            } else {
                justify();
            }
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture snaps to the nearest row without flinging.
            justify();
            releaseVelocityTracker();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Returns the tracker to the system; a new one is obtained on the next event.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Moves the rows by {@code delta} pixels, down when positive. The current item follows the
     * row nearest the middle, and the wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        mScrollingOffset += delta;

        // With 36 px rows, current 5, offset 0 and delta 50: the offset of 50 rounds to a shift of
        // 1, giving index 4, and the offset drops by 36 to 14, so the new current row sits 14 px
        // low.
        int shift = Math.round((float) mScrollingOffset / itemHeight);
        int index = mCurrentItem - shift;
        if (index < 0) {
            index = 0;
        } else if (index > count - 1) {
            index = count - 1;
        }
        // Taking off the rows moved keeps the picture in place while the current item changes.
        mScrollingOffset -= (mCurrentItem - index) * itemHeight;
        // No turning past either end.
        if ((index == 0 && mScrollingOffset > 0) || (index == count - 1 && mScrollingOffset < 0)) {
            // With current 0 and delta 50, the index clamps to 0, the offset stays at 50 and is
            // zeroed here, and any fling stops.
            mScrollingOffset = 0;
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
        }
        if (index != mCurrentItem) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    /**
     * Starts the Scroller at y 0 with a range wide enough that it never hits a bound, so the fling
     * ends by deceleration or by doScroll's end check.
     */
    private void fling(int velocityY) {
        mLastScrollerY = 0;
        // The scroller runs opposite to the rows: rows moving down means its y going up.
        mScroller.fling(0, 0, 0, -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        // mScrollStep then drives the fling one frame at a time.
        postOnAnimation(mScrollStep);
    }

    /**
     * Brings the nearest row to rest in the middle, then ends the turn.
     */
    private void justify() {
        // Called on release, on cancel, and at the end of each Scroller run.
        mIsDragging = false;
        if (mScrollingOffset != 0) {
            mLastScrollerY = 0;
            // Snaps by running the Scroller from 0 to the offset, which mScrollStep turns into an
            // equal scroll the other way: an offset of -20 moves the rows down 20 px.
            mScroller.startScroll(0, 0, 0, mScrollingOffset, SNAP_DURATION);
            postOnAnimation(mScrollStep);
        } else {
            finishScrolling();
        }
    }

    /**
     * Sends onScrollingStarted only at the first drag of a turn.
     */
    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Sends onScrollingFinished only if a turn was started, so a tap, or a setCurrentItem with no
     * drag, sends nothing.
     */
    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Cancels any pending frame and the Scroller, then ends the turn for the listeners.
     */
    private void stopScrolling() {
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        mIsDragging = false;
        finishScrolling();
    }
}
