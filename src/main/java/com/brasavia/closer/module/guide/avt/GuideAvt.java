/*
 * Entry screen that shows a four-page swipe guide unless the stored isFirstOpen flag is already
 * true, in which case it opens RegisterAndLoginGuideAvt and finishes. The guide's last page sets
 * that flag, so the guide keeps appearing until its start button is pressed. The activity listens
 * to its own ViewPager and forwards swipe progress and page selection to the first three pages so
 * they fade and replay their animations.
 */
package com.brasavia.closer.module.guide.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.activity.RegisterAndLoginGuideAvt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GuideAvt extends BaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.viewpager)
    private ViewPager mViewpager ;

    private FragmentPageOne mPageOne ;
    private FragmentPageTwo mPageTwo ;
    private FragmentPageThree mPageThree ;

    private List<Fragment> mFragmentList ;
    private GuideAdapter mGuideAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_guide);
        ViewUtils.inject(this);

        Intent intent = getIntent() ;
        String url = intent.getDataString() ;

        //判断程序是否第一打开
        boolean isFirstOpen = MSPreferenceManager.getBooleanValue("isFirstOpen") ;
        // True here means the guide was already completed through FragmentPageFour's button.
        if (isFirstOpen) {
            Intent it = new Intent(this,RegisterAndLoginGuideAvt.class) ;
            startActivity(it);
            finish() ;
        } else {
            initFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the JPush SDK in matched pairs.
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    private void initFragment() {
        mFragmentList = new ArrayList<Fragment>() ;
        mPageOne = new FragmentPageOne() ;
        mPageTwo = new FragmentPageTwo() ;
        // Only the first three pages are kept in fields because only they receive callbacks; page
        // four is added without one.
        mPageThree = new FragmentPageThree() ;

        mFragmentList.add(mPageOne) ;
        mFragmentList.add(mPageTwo) ;
        mFragmentList.add(mPageThree) ;
        mFragmentList.add(new FragmentPageFour()) ;

        mGuideAdapter = new GuideAdapter(getSupportFragmentManager() , mFragmentList) ;
        mViewpager.setAdapter(mGuideAdapter);

        //给ViewPager设置滑动监听-----------
        //有3个回调方法需要重写
        mViewpager.setOnPageChangeListener(this);

    }
    @Override
    public void onPageScrollStateChanged(int arg0) {             //状态改变的时候调用
    }

    // 第一页滑动时逐渐淡出人物图片
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // While leaving page 0, positionOffset grows from 0 to 1 and the figure's alpha falls with
        // it: an offset of 0.25 gives alpha 0.75.
        if (position == 0) {
            mPageOne.alpha(1.0f - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {          //某一个页面被选中的时候调用
        // Selecting a page replays its animation; the fourth page, position 3, has none.
        if (position == 0) {
            mPageOne.startAnimation();
        } else if (position == 1) {
            mPageTwo.startAnimation() ;
        } else if (position == 2) {
            mPageThree.startAnimation() ;
        }

    }

}
