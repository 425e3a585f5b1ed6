/*
 * Party screen with two swipeable pages, launched parties and joined parties, kept in step with a
 * two-button radio group. Checking a button moves the ViewPager, and selecting a page checks the
 * matching button.
 */
package com.brasavia.closer.module.main_2.avt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.R;
import com.brasavia.closer.module.party_2.avt.FragmentPartyJoin;
import com.brasavia.closer.module.party_2.avt.FragmentPartyLaunch;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：这是一个Fragment（聚会Fragment）; <br>
 * 描述：这是一个Fragment（聚会Fragment）; <br>
 */
public class FragmentParty extends BaseFragment implements ViewPager.OnPageChangeListener {
	private View mJuHuiView;
	private RadioGroup mRgPartyClass;
	private RadioButton mRbtnLaunch;
	private RadioButton mRbtnPartin;
	private ViewPager mVpParty;
	private List<Fragment> mFragmentList;
	private ViewPageAdapter mViewPageAdapter; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mJuHuiView = inflater.inflate(R.layout.v2_md_main_juhui_fragment, null);
		
		initView();
		initViewPage();

		return mJuHuiView;
	}
	
	private void initView(){
		mRgPartyClass = (RadioGroup) mJuHuiView.findViewById(R.id.rg_party_class);
		mRbtnLaunch = (RadioButton) mJuHuiView.findViewById(R.id.rbtn_launch);
		mRbtnPartin = (RadioButton) mJuHuiView.findViewById(R.id.rbtn_partin);
		mVpParty = (ViewPager) mJuHuiView.findViewById(R.id.vp_party);
		// Maps each radio button to its page index: launch to 0, join to 1.
		mRgPartyClass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rbtn_launch){
					mVpParty.setCurrentItem(0);
				}else if(checkedId==R.id.rbtn_partin){
					mVpParty.setCurrentItem(1);
				}
			}
		});
	}
	
	/**
	 * List order fixes page indexes, 0 for FragmentPartyLaunch and 1 for FragmentPartyJoin; the
	 * child fragment manager ties the pages to this fragment.
	 */
	private void initViewPage(){
		mFragmentList = new ArrayList<Fragment>();
		Fragment fragmentLaunch = new FragmentPartyLaunch();
		Fragment fragmentPartin = new FragmentPartyJoin();
		mFragmentList.add(fragmentLaunch);
		mFragmentList.add(fragmentPartin);
		mViewPageAdapter = new ViewPageAdapter(getChildFragmentManager(),mFragmentList);
		mVpParty.setAdapter(mViewPageAdapter);
		mVpParty.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Checking the button fires the group listener, which sets the same page again and so ends the
	 * round trip; other positions are ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		if(position==0){
			selectedPageOne();
		}else if(position==1){
			selectedPageTwo();
		}
	}
	
	private void selectedPageOne(){
		mRbtnLaunch.setChecked(true);
	}
	
	private void selectedPageTwo(){
		mRbtnPartin.setChecked(true);
	}
	
	
}
