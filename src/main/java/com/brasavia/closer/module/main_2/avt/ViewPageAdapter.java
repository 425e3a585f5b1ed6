/*
 * Backs a ViewPager with fragments the caller creates up front. FragmentPagerAdapter calls getItem
 * only when a page's fragment is not already in the FragmentManager, and it keeps fragments it has
 * shown.
 */
package com.brasavia.closer.module.main_2.avt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments: page i is fragmentList.get(i).
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public ViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages. If the list changes later, notifyDataSetChanged must be
        // called on this adapter.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
