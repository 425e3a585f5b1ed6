/*
 * Adds nothing to ViewPageAdapter: guide page i is fragment i of the given list, and the page
 * count is that list's size.
 */
package com.brasavia.closer.module.guide.avt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brasavia.closer.module.main_2.avt.ViewPageAdapter;

import java.util.List;

/**
 * The guide pages' adapter: the app's fragment pager adapter under the name GuideAvt uses.
 */
public class GuideAdapter extends ViewPageAdapter {

    public GuideAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
