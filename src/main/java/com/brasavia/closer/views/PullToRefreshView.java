/*
 * Wraps one scrolling child between a header and a footer built from the same row layout, and
 * moves them only by changing the header's top margin. At -mHeaderHeight the header sits just
 * above the top; at 0 it shows in full; values below -mHeaderHeight push all the content up to
 * bring the footer into view. onInterceptTouchEvent takes a drag from the child when the child is
 * at the matching end, onTouchEvent turns each move into a margin change through pull, and release
 * either starts a refresh or springs back. While either end is refreshing, touches are swallowed
 * until the matching complete call resets the margin and the state.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasavia.closer.R;

/**
 * Vertical layout around one scrolling view (a GridView in the app) that adds a pull header
 * above it and a pull footer below it.
 * <p>
 * Pulling down while the content is at its top and releasing once the header shows in full
 * calls {@link OnHeaderRefreshListener#onHeaderRefresh}; pulling up at its end until the footer
 * shows calls {@link OnFooterRefreshListener#onFooterRefresh}. The caller ends them with
 * {@link #onHeaderRefreshComplete()} and {@link #onFooterRefreshComplete()}.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Receives the touch events of a pull, which the wrapped view does not get.
     */
    public interface OnFleshTouchEvent {
        void onFleshTouch(MotionEvent event);
    }

    /**
     * Header and footer each go from NORMAL to READY once pulled far enough, then to REFRESHING
     * after release until the caller completes it.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * The direction of the current drag; it is set on intercept or on the first move and cleared
     * on release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** The header or footer moves by this share of the finger distance. */
    private static final float PULL_RATIO = 0.4f;

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Measured once in init with unbounded specs; these heights are also the distances a pull must
     * cover.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    /**
     * The child after the header, found in onFinishInflate; while it is null, no drag is ever
     * intercepted.
     */
    private View mTarget;

    private int mHeaderState = STATE_NORMAL;
    private int mFooterState = STATE_NORMAL;
    private int mPullState = PULL_NONE;
    /**
     * A raw screen Y, so the header moving under the finger does not shift the reference point.
     */
    private float mLastMotionY;
    private int mTouchSlop;

    private boolean mEnablePullToRefresh = true;
    private boolean mEnablePullLoadMore = true;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnFleshTouchEvent mFleshTouchEvent;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_footer_hint_textview);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        setHeaderState(STATE_NORMAL);
        setFooterState(STATE_NORMAL);

        // Fixed heights, since the footer sits below content that fills the layout and would be
        // measured with no room left.
        mHeaderHeight = measureHeight(mHeaderView);
        mFooterHeight = measureHeight(mFooterView);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // The header sits above the top edge until pulled.
        headerParams.topMargin = -mHeaderHeight;
        // Index 0 places the header before the children inflated from the layout file.
        addView(mHeaderView, 0, headerParams);
    }

    private static int measureHeight(View view) {
        // Unspecified in both directions, so the result is the view's natural height.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is child 0; the wrapped view from the layout file follows it.
        if (getChildCount() > 1) {
            mTarget = getChildAt(1);
        }
        // Added after inflation so the footer is the last child, below the wrapped view.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void setmFleshTouchEvent(OnFleshTouchEvent fleshTouchEvent) {
        mFleshTouchEvent = fleshTouchEvent;
    }

    public void setEnablePullTorefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        mEnablePullLoadMore = enable;
    }

    public void onHeaderRefreshComplete() {
        // Puts the header back just above the top edge and restores its idle hint.
        setHeaderTopMargin(-mHeaderHeight);
        setHeaderState(STATE_NORMAL);
    }

    public void onFooterRefreshComplete() {
        // A footer pull moved the content through the header's margin, so hiding the footer means
        // restoring that same margin.
        setHeaderTopMargin(-mHeaderHeight);
        setFooterState(STATE_NORMAL);
    }

    private boolean isRefreshing() {
        return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
    }

    private boolean canScroll(int direction) {
        if (mTarget instanceof AbsListView) {
            AbsListView list = (AbsListView) mTarget;
            // A list with no rows is at both ends.
            return list.getChildCount() > 0 && list.canScrollList(direction);
        }
        // Views other than lists answer through canScrollVertically; -1 asks about the top and 1
        // about the end.
        return mTarget.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Only records the point; returning false lets the child receive the down and the taps
            // that follow.
            mLastMotionY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTarget == null || isRefreshing()) {
                return false;
            }
            // Measured from the down point, not per move, so the slop is compared with the whole
            // drag so far.
            float deltaY = ev.getRawY() - mLastMotionY;
            if (Math.abs(deltaY) < mTouchSlop) {
                return false;
            }
            // Returning true sends the rest of the gesture to onTouchEvent; for example, a 30 px
            // drag down while a grid shows its first row starts a header pull.
            if (deltaY > 0 && mEnablePullToRefresh && !canScroll(-1)) {
                mPullState = PULL_DOWN;
                return true;
            }
            if (deltaY < 0 && mEnablePullLoadMore && !canScroll(1)) {
                mPullState = PULL_UP;
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event that reaches here, even during a refresh.
        if (mFleshTouchEvent != null) {
            mFleshTouchEvent.onFleshTouch(event);
        }
        if (isRefreshing()) {
            // During a refresh, events are consumed without moving anything.
            return true;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = event.getRawY();
            // Returning true keeps the gesture coming here when no child took the down.
            return true;
        case MotionEvent.ACTION_MOVE:
            float deltaY = event.getRawY() - mLastMotionY;
            // From here on the delta is per move. The first move after an intercept still measures
            // from the down point, so the distance already dragged is applied at once.
            mLastMotionY = event.getRawY();
            if (mPullState == PULL_NONE) {
                // Reached here without an intercept: the wrapped view did not take the touch.
                if (deltaY > 0 && mEnablePullToRefresh) {
                    mPullState = PULL_DOWN;
                } else if (deltaY < 0 && mEnablePullLoadMore) {
                    mPullState = PULL_UP;
                } else {
                    return true;
                }
            }
            pull(deltaY);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            release(event.getActionMasked() == MotionEvent.ACTION_UP);
            return true;
        default:
            return true;
        }
    }

    private void pull(float deltaY) {
        // The margin moves 0.4 of the finger distance: a 40 px header needs 100 px of drag to go
        // from hidden to fully shown.
        int topMargin = getHeaderTopMargin() + (int) (deltaY * PULL_RATIO);
        if (mPullState == PULL_DOWN) {
            // From hidden (-mHeaderHeight) down to fully shown (0) and beyond.
            topMargin = Math.max(topMargin, -mHeaderHeight);
            setHeaderTopMargin(topMargin);
            // READY as soon as the margin reaches 0, which is when the header is fully visible.
            setHeaderState(topMargin >= 0 ? STATE_READY : STATE_NORMAL);
        } else {
            // The whole content moves up to show the footer below it.
            topMargin = Math.min(topMargin, -mHeaderHeight);
            setHeaderTopMargin(topMargin);
            // With a 40 px header and a 40 px footer, READY needs a margin of -80, which is 40 px
            // of margin or 100 px of drag past the hidden header.
            setFooterState(-topMargin >= mHeaderHeight + mFooterHeight ? STATE_READY : STATE_NORMAL);
        }
    }

    private void release(boolean up) {
        int pullState = mPullState;
        // Cleared before branching, so the next gesture starts with no direction whatever happens
        // here.
        mPullState = PULL_NONE;
        if (up && pullState == PULL_DOWN && mHeaderState == STATE_READY) {
            // The header is held fully shown while its refresh runs.
            setHeaderTopMargin(0);
            setHeaderState(STATE_REFRESHING);
            if (mOnHeaderRefreshListener != null) {
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            }
        } else if (up && pullState == PULL_UP && mFooterState == STATE_READY) {
            // The content is held up with the footer fully shown while the load runs.
            setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
            setFooterState(STATE_REFRESHING);
            if (mOnFooterRefreshListener != null) {
                mOnFooterRefreshListener.onFooterRefresh(this);
            }
        } else {
            // A cancelled gesture, or one released short of READY, springs back to hidden with
            // both ends idle.
            setHeaderTopMargin(-mHeaderHeight);
            setHeaderState(STATE_NORMAL);
            setFooterState(STATE_NORMAL);
        }
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again requests a layout, so the new margin takes effect.
        mHeaderView.setLayoutParams(params);
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        // The spinner is visible only while refreshing.
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.views_xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHeaderHint.setText(R.string.views_xlistview_header_hint_loading);
        } else {
            mHeaderHint.setText(R.string.views_xlistview_header_hint_normal);
        }
    }

    private void setFooterState(int state) {
        mFooterState = state;
        mFooterProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mFooterHint.setText(R.string.views_xlistview_footer_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mFooterHint.setText(R.string.views_xlistview_footer_hint_loading);
        } else {
            mFooterHint.setText(R.string.views_pull_to_refresh_footer_hint_normal);
        }
    }
}
