/*
 * Last guide page: its start button stores isFirstOpen as true, opens RegisterAndLoginGuideAvt and
 * finishes the hosting activity, which makes GuideAvt skip the guide on later launches.
 */
package com.brasavia.closer.module.guide.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.activity.RegisterAndLoginGuideAvt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentPageFour extends BaseFragment {

    private View mView ;

    @ViewInject(R.id.btn_start_app)
    private Button mBntStartApp ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.md_guide_four,null) ;
        //注入根视图   使用new出来的视图要使用此方法注入组件
        ViewUtils.inject(this , mView);

        mBntStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GuideAvt.onCreate reads this flag, so it must be saved before leaving the guide.
                MSPreferenceManager.saveValue("isFirstOpen" , true);
                Intent intent = new Intent(getActivity(),RegisterAndLoginGuideAvt.class);
                getActivity().startActivity(intent);
                // Finishing the guide activity keeps Back from returning to it after login starts.
                getActivity().finish();
            }
        });
        return mView;
    }
}
