/*
 * First guide page: a figure bobs up and down without end while four snow images fall once at
 * different speeds. onCreateView injects the views and then builds and starts the animations, so
 * both steps depend on injection having run first. GuideAvt calls startAnimation again when the
 * page is reselected and alpha while the user swipes away from it.
 */
package com.brasavia.closer.module.guide.avt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentPageOne extends BaseFragment {

    private View mView ;

    /**
     * Fall length in pixels shared by all four snow images.
     */
    public static final int DISTANCE = 1400 ;

    @ViewInject(R.id.iv_person)
    private ImageView mIvPerson ;

    private Animation mPersonAnimation ;

    @ViewInject(R.id.iv_snow_1)
    private ImageView mIvSnow1 ;
    @ViewInject(R.id.iv_snow_2)
    private ImageView mIvSnow2 ;
    @ViewInject(R.id.iv_snow_3)
    private ImageView mIvSnow3 ;
    @ViewInject(R.id.iv_snow_4)
    private ImageView mIvSnow4 ;

    private Animation mSnow1 ;
    private Animation mSnow2 ;
    private Animation mSnow3 ;
    private Animation mSnow4 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.md_guide_once,null) ;
        //注入根视图   使用new出来的视图要使用此方法注入组件
        ViewUtils.inject(this , mView);

        initAnimation() ;

        startAnimation() ;
        return mView;
    }

    /**
     * Each animation uses the view's getY() at the moment it is built as the start of its Y delta.
     */
    private void initAnimation() {
        mPersonAnimation = new TranslateAnimation(
                0 ,
                0 ,
                mIvPerson.getY() ,
                mIvPerson.getY() + 20) ;
        // REVERSE with INFINITE repeats moves the figure 20 pixels down in 1200 ms, back up in
        // 1200 ms, and so on.
        mPersonAnimation.setRepeatMode(Animation.REVERSE);
        mPersonAnimation.setRepeatCount(Animation.INFINITE);
        mPersonAnimation.setDuration(1200);

        mSnow1 = new TranslateAnimation(
                0 ,
                0 ,
                mIvSnow1.getY() ,
                mIvSnow1.getY() + DISTANCE) ;
        // Fill-after keeps each flake at the end of its fall; durations of 4000 to 7000 ms over
        // the same 1400 px give speeds from 350 down to 200 px per second, so the flakes spread
        // apart.
        mSnow1.setFillAfter(true);
        mSnow1.setRepeatCount(0);
        mSnow1.setDuration(4000);

        mSnow2 = new TranslateAnimation(
                0 ,
                0 ,
                mIvSnow2.getY() ,
                mIvSnow2.getY() + DISTANCE) ;
        mSnow2.setFillAfter(true);
        mSnow2.setRepeatCount(0);
        mSnow2.setDuration(5000);

        mSnow3 = new TranslateAnimation(
                0 ,
                0 ,
                mIvSnow3.getY() ,
                mIvSnow3.getY() + DISTANCE) ;
        mSnow3.setFillAfter(true);
        mSnow3.setRepeatCount(0);
        mSnow3.setDuration(6000);

        mSnow4 = new TranslateAnimation(
                0 ,
                0 ,
                mIvSnow4.getY() ,
                mIvSnow4.getY() + DISTANCE) ;
        mSnow4.setFillAfter(true);
        mSnow4.setRepeatCount(0);
        mSnow4.setDuration(7000);

    }

    /**
     * Starting an animation replaces the one running on that view, so calling this again replays
     * the fall from its start.
     */
    public void startAnimation() {
        mIvPerson.startAnimation(mPersonAnimation);

        mIvSnow1.startAnimation(mSnow1);
        mIvSnow2.startAnimation(mSnow2);
        mIvSnow3.startAnimation(mSnow3);
        mIvSnow4.startAnimation(mSnow4);
    }

    public void alpha(float value) {
        // GuideAvt may call this before onCreateView has injected the view, hence the null check.
        if (mIvPerson != null) {
            mIvPerson.setAlpha(value);
        }
    }
}
