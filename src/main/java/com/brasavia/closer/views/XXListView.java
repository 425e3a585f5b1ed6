/*
 * Replaces an unbounded height measure with a bounded AT_MOST one before ListView measures, unless
 * setCanScroll(true) was called; every other measure passes through unchanged.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView that can also sit inside a ScrollView.
 * <p>
 * Unless {@link #setCanScroll(boolean)} is given true, the list does not scroll itself under a
 * parent that lets it be as tall as it likes (a ScrollView): it then measures all its rows, and
 * the parent scrolls it. Under a bounded parent it is an ordinary scrolling list.
 */
public class XXListView extends XListView {

    /**
     * Pull callbacks.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    private boolean mCanScroll = false;

    public XXListView(Context context) {
        super(context);
    }

    public XXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanScroll(boolean canScroll) {
        // A change requests a new layout so the next measure uses the new rule; setting the same
        // value again does nothing.
        if (mCanScroll != canScroll) {
            mCanScroll = canScroll;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mCanScroll && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A ScrollView gives no height limit, and a ListView would then show one row. An
            // AT_MOST limit this large makes it measure every row instead.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
