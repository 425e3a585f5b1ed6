/*
 * Sets up the anonymity page by placing a FragmentAnonymity, given a DbUtils handle on the same
 * "closer.db" database that the adapter uses, into layout_content. The top-right button opens
 * ContactSelectAvt.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.lidroid.xutils.DbUtils;

/**
 * 首页-发现-匿名
 */
public class AnonymityAvt extends BaseActivity {
    private FragmentAnonymity mAnonymityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_discover_anonymity);
        initUI();
    }

    private void initUI() {
        showTopLeftBtn(0, 0);
        showTopTitle(R.string.str_anonymity);
        showTopRightBtn(0, 0).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v2_btn_discover_selector, 0);
        mAnonymityFragment = new FragmentAnonymity(DbUtils.create(this, "closer.db"));
        addFragmentTo(mAnonymityFragment, R.id.layout_content);
    }

    /**
     * replace removes any fragment already in the container before adding the new one, so the
     * container holds only this fragment.
     */
    private void addFragmentTo(Fragment fragment, int layoutContent) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(layoutContent, fragment);
        ft.commit();
    }

    @Override
    public void onTopRightClick(View v) {
        super.onTopRightClick(v);
        Intent i = new Intent(AnonymityAvt.this, ContactSelectAvt.class);
        startActivity(i);

    }
}
