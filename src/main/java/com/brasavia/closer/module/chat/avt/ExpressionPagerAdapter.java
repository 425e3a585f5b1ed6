/*
 * Holds page views that were built ahead of time and never rebuilds them. instantiateItem adds the
 * view at a position to the container and returns that view as the page's key, isViewFromObject
 * matches the key by identity, and destroyItem removes it again.
 */
package com.brasavia.closer.module.chat.avt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of emoji grids for a ViewPager; each page is one of the given views.
 */
public class ExpressionPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public ExpressionPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same view object goes back in each time the pager needs this page, so an emoji grid
        // keeps its adapter and listener.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
