/*
 * Adds an elastic header and footer to a ListView, both driven by raw finger movement in
 * onTouchEvent: at the top the header height grows, and at the end the footer's bottom margin
 * grows. On release, a size past its threshold starts a refresh or a load, and a Scroller animates
 * the size back through a Runnable posted every frame. The list is also its own scroll listener,
 * so it can load when flung to the end, and it relays every scroll event to the caller's listener.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.utils.DensityUtil;

/**
 * ListView with pull down to refresh and load more at the end.
 * <p>
 * A pull header is added as the first header view in the constructor, so it always takes
 * position 0 and callers subtract 1 from item positions. The load-more footer is added with the
 * first adapter. Pulling the header past its ready height and releasing calls
 * {@link IXListViewListener#onRefresh()}; pulling up at the end, tapping the footer, or
 * scrolling to the last row calls {@link IXListViewListener#onLoadMore()}. The caller ends
 * each with {@link #stopRefresh()} or {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Pull callbacks.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Chooses which size the shared Scroller animates, the header height or the footer margin; a
     * new scroll-back replaces the old one.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** A pull moves the header or footer by the finger distance divided by this. */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int HEADER_READY_HEIGHT_DIP = 60;
    private static final int PULL_LOAD_MORE_DELTA_DIP = 50;

    /**
     * Raw screen Y of the previous touch event; -1 means no gesture is in progress, and it is set
     * back to -1 on up or cancel.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * Last scroll state reported; onScroll only loads on its own while this is not idle, that is
     * while the user scrolls or flings.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private DXListViewHeader mHeaderView;
    /** Kept here, since the header's laid-out height lags behind the value set. */
    private int mHeaderHeight;
    private int mHeaderReadyHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LoadMoreFooter mFooterView;
    private int mPullLoadMoreDelta;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterAdded = false;

    /**
     * Runs once per animation frame, applying the Scroller's current value to the header or the
     * footer chosen by mScrollBack, and reposts itself until the Scroller is finished.
     */
    private final Runnable mScrollBackStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLL_BACK_HEADER) {
                    setHeaderHeight(mScroller.getCurrY());
                } else {
                    mFooterView.setBottomMargin(mScroller.getCurrY());
                }
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        // Calls the base method directly, because this class's override only stores the caller's
        // listener.
        super.setOnScrollListener(this);

        mHeaderView = createHeaderView(context);
        // Not selectable, so a tap on the header gives no item click.
        addHeaderView(mHeaderView, null, false);
        // Pixel height the header must pass before a release starts a refresh; while refreshing,
        // the header also shrinks back to this height.
        mHeaderReadyHeight = DensityUtil.dip2px(context, HEADER_READY_HEIGHT_DIP);

        mFooterView = new LoadMoreFooter(context);
        mFooterView.hide();
        // Pixel margin the footer must exceed when the finger lifts for a pull to start a load.
        mPullLoadMoreDelta = DensityUtil.dip2px(context, PULL_LOAD_MORE_DELTA_DIP);
    }

    /**
     * The pull header; DXListView shows its own.
     */
    protected DXListViewHeader createHeaderView(Context context) {
        return new RefreshHeader(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any header views the caller added.
        if (!mIsFooterAdded) {
            mIsFooterAdded = true;
            // Added before super.setAdapter, so the footer is part of the list's wrapped adapter;
            // the flag stops a later setAdapter from adding it twice.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clears a load in progress, so a later stopLoadMore does nothing; the footer is reset
            // here instead.
            mPullLoading = false;
            mFooterView.setBottomMargin(0);
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
            mFooterView.setClickable(false);
        } else {
            mFooterView.show();
            mFooterView.setState(LoadMoreFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(DXListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the footer text changes, because the margin was already animated back when the
            // finger lifted.
            mFooterView.setState(LoadMoreFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list listens to its own scrolling and passes every call on.
        mScrollListener = l;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so moving the finger back up past the start leaves the
        // header closed.
        mHeaderHeight = Math.max(height, 0);
        mHeaderView.setVisiableHeight(mHeaderHeight);
    }

    private void updateHeaderHeight(float delta) {
        // delta is truncated to int before it is added, so small steps are lost: a 1.5 px finger
        // move gives 0.83, which adds 0.
        setHeaderHeight((int) delta + mHeaderHeight);
        if (!mPullRefreshing) {
            // The header reads ready only above the ready height: with a ready height of 120 px,
            // 121 reads ready and 120 reads normal.
            mHeaderView.setState(mHeaderHeight > mHeaderReadyHeight
                    ? DXListViewHeader.STATE_READY : DXListViewHeader.STATE_NORMAL);
        }
        // Keeps the list at its top while the header grows.
        setSelection(0);
    }

    /**
     * Animates the header back: to the ready height while refreshing, otherwise to nothing.
     */
    private void resetHeaderHeight() {
        int height = mHeaderHeight;
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below the ready height stays where it is and a taller
        // one shrinks to the ready height; without a refresh it shrinks to 0.
        if (mPullRefreshing && height <= mHeaderReadyHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderReadyHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        startScrollBack(height, finalHeight);
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        // The hint changes only while pull loading is enabled and idle; a pull during a load still
        // moves the margin.
        if (mEnablePullLoad && !mPullLoading) {
            mFooterView.setState(height > mPullLoadMoreDelta
                    ? LoadMoreFooter.STATE_READY : LoadMoreFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            startScrollBack(bottomMargin, 0);
        }
    }

    private void startScrollBack(int from, int to) {
        // Drops the pending frame callback and the running animation first, so two scroll-backs
        // never drive the sizes at once.
        removeCallbacks(mScrollBackStep);
        mScroller.forceFinished(true);
        // Animates along Y only: from 200 to 0 gives a dy of -200 over 400 ms, and getCurrY yields
        // the size for each frame.
        mScroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
        postOnAnimation(mScrollBackStep);
    }

    private void startRefresh() {
        // Set before the listener runs, so a stopRefresh called from inside onRefresh finds it
        // true.
        mPullRefreshing = true;
        mHeaderView.setState(DXListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Pulls, footer taps and scrolling to the end all come here, and this check lets only one
        // load run at a time.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(LoadMoreFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isLastRowVisible() {
        // Positions count header and footer rows, so the last position is the footer row itself.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a down seen here starts the gesture at its own position, so
        // its first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves down: a 90 px drag down gives a deltaY of 90 and
            // grows the header by 50.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // When the top and the end are both on screen, as in a short list, a downward move or
            // an open header goes to the header, and only an upward move with the header closed
            // goes to the footer.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (mHeaderHeight > 0 || deltaY > 0)) {
                // At the top, pulling down grows the header.
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mEnablePullLoad && isLastRowVisible()
                    && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                // At the end, pulling up raises the footer.
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                // The refresh starts before the reset, so resetHeaderHeight already sees
                // mPullRefreshing and shrinks the header to the ready height rather than to 0.
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > mHeaderReadyHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
            }
            if (isLastRowVisible()) {
                if (mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        default:
            break;
        }
        // Every event, pull moves included, still goes to ListView, which keeps its own scrolling
        // and click handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Scrolled by the user to the last row: load the next page. Rows other than the pull
        // header and the footer must exist, so an empty list does not load on its own.
        if (mScrollState != SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // With only the pull header and the footer, totalItemCount is 2 and nothing loads;
            // with one data row it is 3, and showing positions 0 to 2 meets the end test.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The pull-to-refresh header: the load header with refresh hints.
     */
    private static class RefreshHeader extends DXListViewHeader {
        private final TextView mHint;

        RefreshHeader(Context context) {
            super(context);
            mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
            mHint.setText(R.string.views_xlistview_header_hint_normal);
        }

        @Override
        public void setState(int state) {
            // The base class handles the state first; this only swaps the hint text, and any
            // unknown state shows the normal hint.
            super.setState(state);
            switch (state) {
            case STATE_READY:
                mHint.setText(R.string.views_xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHint.setText(R.string.views_xlistview_header_hint_loading);
                break;
            default:
                mHint.setText(R.string.views_xlistview_header_hint_normal);
                break;
            }
        }
    }

    /**
     * The load-more footer. Its bottom margin grows while the user pulls up.
     */
    private static class LoadMoreFooter extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final View mContentView;
        private final ProgressBar mProgressBar;
        private final TextView mHintView;

        LoadMoreFooter(Context context) {
            super(context);
            // Inflated without a parent and added with explicit LinearLayout params, which
            // setBottomMargin and getBottomMargin cast back to.
            mContentView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
            addView(mContentView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
            mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            if (state == STATE_LOADING) {
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.views_xlistview_footer_hint_loading);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText(state == STATE_READY
                        ? R.string.views_xlistview_footer_hint_ready
                        : R.string.views_xlistview_footer_hint_normal);
            }
        }

        void setBottomMargin(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            // Values below 0 clamp to 0, so an animation overshoot or a downward finger never
            // pulls the footer inward.
            lp.bottomMargin = Math.max(height, 0);
            mContentView.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
        }

        void hide() {
            mContentView.setVisibility(View.GONE);
        }

        void show() {
            mContentView.setVisibility(View.VISIBLE);
        }
    }
}
