/*
 * Guide page that inflates its layout, injects the picture view with xUtils, and builds one
 * grow-and-fade animation up front. GuideAvt then replays that same animation object through
 * startAnimation each time the page comes into view.
 */
package com.brasavia.closer.module.guide.avt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Second guide page. Its picture grows in from the centre each time the page is selected.
 */
public class FragmentPageTwo extends BaseFragment {

    private View mView ;

    @ViewInject(R.id.iv_guide_two)
    private ImageView mIvGuideTwo ;

    private Animation mShowAnimation ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.md_guide_two,null) ;
        //注入根视图   使用new出来的视图要使用此方法注入组件
        ViewUtils.inject(this , mView);

        // Like page three, nothing starts here: the pager builds this page while page one is
        // showing, and GuideAvt calls startAnimation when this page is selected.
        initAnimation() ;

        return mView;
    }

    private void initAnimation() {
        // Grows from zero size about the centre and fades in over 0.8 s, then keeps full size.
        AnimationSet set = new AnimationSet(true) ;
        // Scales both axes from 0 to 1, pivoting at half of the view's own width and height, so
        // the picture grows outward from its centre.
        set.addAnimation(new ScaleAnimation(
                0 ,
                1f ,
                0 ,
                1f ,
                ScaleAnimation.RELATIVE_TO_SELF ,
                0.5f ,
                ScaleAnimation.RELATIVE_TO_SELF ,
                0.5f));
        set.addAnimation(new AlphaAnimation(0f , 1f));
        set.setFillAfter(true);
        set.setDuration(800);
        mShowAnimation = set ;
    }

    /**
     * Called by GuideAvt each time page 1 is selected; replays the animation from the start.
     */
    public void startAnimation() {
        // mIvGuideTwo is injected only in onCreateView, so a call before the view exists throws a
        // NullPointerException. Clearing first drops any animation still attached, so the replay
        // begins at its first frame.
        mIvGuideTwo.clearAnimation();
        mIvGuideTwo.startAnimation(mShowAnimation);
    }
}
