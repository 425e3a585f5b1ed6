/*
 * Third guide page: seven tip images grow into place one after another. onCreate creates the
 * handler, onCreateView injects the views and builds one scale animation per image, and
 * startAnimation, called by GuideAvt when the page is selected, resets the images and starts a
 * chain of handler messages that animates one image per message. startAnimation needs onCreateView
 * to have run, since it reads the image list built there.
 */
package com.brasavia.closer.module.guide.avt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageThree extends BaseFragment {

    private View mView ;

    /**
     * Number of images in the sequence, 7, which bounds mPosition.
     */
    private int count;   //箭头 总数据个数

    private List<Animation> mAnimationList ;
    private List<ImageView> mIvList ;

    /**
     * Index of the next image to animate, shared between startAnimation and the handler.
     */
    private int mPosition ;
    public static final int START_ANIMATION = 1 ;
    private TimeHandle timeHandle ;

    @ViewInject(R.id.iv_tip1)
    private ImageView mIvTip1 ;

    @ViewInject(R.id.iv_tip2)
    private ImageView mIvTip2 ;

    @ViewInject(R.id.iv_tip3)
    private ImageView mIvTip3 ;

    @ViewInject(R.id.iv_tip4)
    private ImageView mIvTip4 ;
    @ViewInject(R.id.iv_tip5)
    private ImageView mIvTip5 ;

    @ViewInject(R.id.iv_tip6)
    private ImageView mIvTip6 ;
    @ViewInject(R.id.iv_tip7)
    private ImageView mIvTip7 ;


    private Animation mScaleAnimation ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeHandle = new TimeHandle() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.md_guide_three,null) ;
        //注入根视图   使用new出来的视图要使用此方法注入组件
        ViewUtils.inject(this , mView);

        initAnimation() ;

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void startAnimation() {
        for (int i = 0 ; i < mIvList.size() ; i++) {
            mIvList.get(i).setVisibility(ImageView.INVISIBLE);
            mIvList.get(i).clearAnimation();
        }

        // Dropping pending messages before resetting stops a sequence already in progress from
        // interleaving with the new one.
        timeHandle.removeMessages(START_ANIMATION);
        mPosition = 0 ;
        timeHandle.sendEmptyMessage(START_ANIMATION) ;
    }

    private void initAnimation() {

        mAnimationList = new ArrayList<Animation>() ;
        // Seven separate animations, index-matched with mIvList, so each view runs its own
        // instance.
        for (int i = 0 ; i < 7 ; i++) {
            // Scales from nothing to full size around the bottom center of the view (x 0.5, y 1.0
            // relative to itself), so each image grows upward; fill-after then holds it at full
            // size.
            mScaleAnimation = new ScaleAnimation(
                    0 ,
                    1f ,
                    0 ,
                    1f ,
                    ScaleAnimation.RELATIVE_TO_SELF ,
                    0.5f ,
                    ScaleAnimation.RELATIVE_TO_SELF ,
                    1.0f
            ) ;
            mScaleAnimation.setFillAfter(true);
            mScaleAnimation.setRepeatCount(0);
            mScaleAnimation.setDuration(500);
            mAnimationList.add(mScaleAnimation) ;
        }

        mIvList = new ArrayList<ImageView>() ;
        // The list order, not the field numbers, sets the order in which the tips appear.
        mIvList.add(mIvTip6) ;
        mIvList.add(mIvTip1) ;
        mIvList.add(mIvTip4) ;
        mIvList.add(mIvTip3) ;
        mIvList.add(mIvTip7) ;
        mIvList.add(mIvTip5) ;
        mIvList.add(mIvTip2) ;
        count = mIvList.size() ;

    }

    private class TimeHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message animates the image at mPosition and, while images remain, posts the
            // next one 100 ms later; with 7 images the last starts 600 ms after the first and ends
            // at 1100 ms given the 500 ms duration.
            if (msg.what == START_ANIMATION) {
                mIvList.get(mPosition).startAnimation(mAnimationList.get(mPosition));

                mPosition++;
                if (mPosition < count) {
                    timeHandle.sendEmptyMessageDelayed(START_ANIMATION, 100);
                } else {
                    // Reset after the last image so the chain stops and the next run starts from
                    // the first.
                    mPosition = 0;
                    return;
                }
            }
        }
    }

}
