/*
 * Activity with two tabs, dynamic and tip-off, each backed by a fragment in one container that is
 * shown or hidden on tab change. The dynamic fragment is found by its class-name tag or added in
 * onCreate, while the anonymity fragment is created on the first tip-off selection. mCurrentPage
 * tracks the tab so the right button opens the matching activity. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, shows a red dot on the tip-off tab while another tab
 * is checked.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.avt.FragmentDynamic;
import com.brasavia.closer.module.dynamic.avt.SignInOrTakePhotoAvt;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

public class DiscoverAvt extends BaseActivity {
    @ViewInject(R.id.rg_dynamic)
    RadioGroup rg_dynamic;
    @ViewInject(R.id.btn_right)
    Button mBtnRight;
    public static final int DYNAMIT = 1;
    public static final int TIP_OFF = 2;
    /**
     * Starts on the dynamic tab, so the right button opens SignInOrTakePhotoAvt until tip-off is
     * checked.
     */
    private int mCurrentPage = DYNAMIT;

    @ViewInject(R.id.red_dynamic)
    View red_dynamic;

    @ViewInject(R.id.red_tipoff)
    View red_tipoff;

    @ViewInject(R.id.shape_line_tipoff)
    View shape_line_tipoff;

    @ViewInject(R.id.shape_line_dynamic)
    View shape_line_dynamic;
    private FragmentAnonymity mAnonymityFragment;
    private FragmentDynamic mDynamicFragment;
    RedReceiver mRedReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_md_discover);
        ViewUtils.inject(this);
        // Looking up the class-name tag that addFragmentTo assigns lets a recreated activity reuse
        // a restored fragment instead of adding a second one.
        mDynamicFragment = (FragmentDynamic) getSupportFragmentManager().findFragmentByTag(FragmentDynamic.class.getName());
        if (mDynamicFragment == null) {
            mDynamicFragment = new FragmentDynamic();
            addFragmentTo(mDynamicFragment, R.id.layout_dynamic);
        }
        mRedReceiver = new RedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action RedReceiver checks.
        intentFilter.addAction("com.brasavia.close.action.anoymity.red");
        registerReceiver(mRedReceiver, intentFilter);
    }

    @OnRadioGroupCheckedChange(R.id.rg_dynamic)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_dynamic) {
            mCurrentPage = DYNAMIT;
            mBtnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_launch_dynamic, 0);
            showOrHideFragment(mDynamicFragment, mAnonymityFragment);
            // Moves the green underline to the selected tab and clears it from the other.
            shape_line_tipoff.setBackgroundDrawable(null);
            shape_line_dynamic.setBackgroundResource(R.drawable.shape_line_coarse_green);
        } else if (checkedId == R.id.rb_tip_off) {
            mCurrentPage = TIP_OFF;
            mBtnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v2_btn_discover_selector, 0);
            if (mAnonymityFragment == null) {
                // Created once, on the first tip-off selection, with a DbUtils handle on
                // "closer.db"; after that it is only shown and hidden.
                mAnonymityFragment = new FragmentAnonymity(DbUtils.create(this,"closer.db"));
                addFragmentTo(mAnonymityFragment, R.id.layout_dynamic);
            }
            showOrHideFragment(mAnonymityFragment, mDynamicFragment);
            // Opening tip-off clears its red dot.
            red_tipoff.setVisibility(View.GONE);
            shape_line_dynamic.setBackgroundDrawable(null);
            shape_line_tipoff.setBackgroundResource(R.drawable.shape_line_coarse_green);
        }
    }

    /**
     * 添加Fragment
     */
    private void addFragmentTo(Fragment fragment, int layoutId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(layoutId, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * 显示或隐藏Fragment
     */
    private void showOrHideFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The null checks cover a fragment not yet created, e.g. choosing dynamic before tip-off
        // was ever opened hides nothing.
        if (hideFragment != null) {
            transaction.hide(hideFragment);
        }
        if (showFragment != null) {
            transaction.show(showFragment);
        }
        transaction.commit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate.
        unregisterReceiver(mRedReceiver);
    }

    class RedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brasavia.close.action.anoymity.red".equals(intent.getAction())) {
                // The dot is shown only while tip-off is not checked, so it stays hidden while
                // that tab is open.
                if(rg_dynamic.getCheckedRadioButtonId() != R.id.rb_tip_off){
                	red_tipoff.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick(R.id.btn_right)
    void doClickRight(View view){
        // Dynamic opens SignInOrTakePhotoAvt; tip-off opens ContactSelectAvt to pick a contact.
        if(mCurrentPage==DYNAMIT){
            startActivity(new Intent(this, SignInOrTakePhotoAvt.class));
        }else if(mCurrentPage==TIP_OFF){
            startActivity(new Intent(this,ContactSelectAvt.class));
        }
    }



}
