/*
 * An XListView whose only change is the header it creates: createHeaderView returns a
 * DXListViewHeader, and the nested listener interface adds nothing to the parent's callbacks. The
 * constructors pass straight to XListView.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView whose pull header is {@link DXListViewHeader}: pulling down loads earlier parties
 * through {@link IXListViewListener#onRefresh()}, reaching the end loads later ones through
 * {@link IXListViewListener#onLoadMore()}.
 */
public class DXListView extends XListView {

    /**
     * Pull callbacks.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    public DXListView(Context context) {
        super(context);
    }

    public DXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected DXListViewHeader createHeaderView(Context context) {
        return new DXListViewHeader(context);
    }
}
