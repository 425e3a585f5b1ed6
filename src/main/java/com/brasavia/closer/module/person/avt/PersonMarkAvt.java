/*
 * Shows two swipeable pages in a ViewPager and keeps them in step with a pair of radio buttons and
 * a checkbox. setupViews binds the three controls and cross-wires their listeners, and
 * initViewPage then attaches the adapter, so onCreate must run them in that order. Checking the
 * checkbox or the second radio button moves to page 1, and clearing the checkbox or choosing the
 * first radio button moves to page 0. Swiping reports back through onPageSelected, which checks
 * the matching radio button and lets the listeners carry the change on to the checkbox.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonMarkAvt extends BaseActivity implements ViewPager.OnPageChangeListener {
    private FragmentManager fragmentManager;
    /**
     * Page order is fixed by insertion in initViewPage: index 0 holds FragmentMarkMe and index 1
     * holds FragmentMyMark.
     */
    private List<Fragment> mFragmentList;

    private ViewPageAdapter mViewPageAdapter;
    ViewPager vp_mark;

    private FragmentMarkMe mMarkeMeFragment;
    private FragmentMyMark mMyMarkFragment;


    RadioButton rb_markme;
    RadioButton rb_mymark;

    CheckBox cb_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_person_mark_main);
        setupViews();
        initViewPage();

    }

    /**
     * Assumes the layout holds all four ids; findViewById returns null for a missing id, and the
     * listener calls below would then throw.
     */
    void setupViews() {
        vp_mark = (ViewPager) findViewById(R.id.vp_mark);
        rb_markme = (RadioButton) findViewById(R.id.rb_markme);
        rb_mymark = (RadioButton) findViewById(R.id.rb_mymark);
        cb_mark = ((CheckBox) findViewById(R.id.cb_mark));
        // Checked selects page 1 and unchecked selects page 0. Example: checking it unchecks
        // rb_markme, whose listener ignores false, and checks rb_mymark, whose listener calls
        // cb_mark.setChecked(true). Because CompoundButton does not notify when the state is
        // unchanged, that call fires nothing and the chain ends.
        cb_mark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rb_markme.setChecked(!isChecked);
                rb_mymark.setChecked(isChecked);
                if(isChecked){
                    vp_mark.setCurrentItem(1);
                }else{
                    vp_mark.setCurrentItem(0);
                }

            }
        });
        // Reacts only when it becomes checked, so the unchecks made by the other listeners cause
        // no further work.
        rb_markme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb_mymark.setChecked(!isChecked);
                    vp_mark.setCurrentItem(0);
                    // Clearing the checkbox runs its listener, which selects page 0 again; this
                    // repeat does no harm.
                    cb_mark.setChecked(!isChecked);
                }

            }
        });
        rb_mymark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb_markme.setChecked(!isChecked);
                    vp_mark.setCurrentItem(1);
                    cb_mark.setChecked(isChecked);
                }
            }
        });

    }

    /**
     * Must run after setupViews, because vp_mark is bound there and is null until then.
     */
    private void initViewPage() {
        fragmentManager = getSupportFragmentManager();
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new FragmentMarkMe());
        mFragmentList.add(new FragmentMyMark());


        mViewPageAdapter = new ViewPageAdapter(fragmentManager, mFragmentList);

        // 初始化关键要给fragment设置适配器
        vp_mark.setAdapter(mViewPageAdapter);
        vp_mark.setOnPageChangeListener(this);

    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // 当滑动页卡时改变Button的选中
    @Override
    public void onPageSelected(int state) {
        switch (state) {
            case 0:
                selectedPageOne();
                break;

            case 1:
                selectedPageTwo();
                break;

            default:
                break;

        }

    }

    // 选中第一个界面
    private void selectedPageOne() {
        // Checking rb_markme runs its listener, which also clears cb_mark. The page is already
        // current, so the repeated setCurrentItem(0) does no harm.
        rb_markme.setChecked(true);

    }

    // 选中第二个界面
    private void selectedPageTwo() {
        rb_mymark.setChecked(true);

    }
}
