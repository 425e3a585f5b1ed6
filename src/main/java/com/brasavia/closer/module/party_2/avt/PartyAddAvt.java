/*
 * Lets the user pick friends to invite from two pages, a once-met friends fragment and a
 * phone-contacts fragment, shown in a ViewPager that is kept in step with a two-button RadioGroup.
 * Picks are held in two public static lists that code outside this class fills; getSelectedCount
 * sums them and resetTopRightBtn shows that sum on the confirm button. Search screens return a
 * picked phone number or friend id through onActivityResult, which hands it to the matching
 * fragment. Confirming puts both lists into the result intent and finishes.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.avt.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/** 请选择要邀请的朋友界面  */
public class PartyAddAvt extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Result extra keys read in onActivityResult; PhoneAddrSearchAvt writes a picked number under
	 * EXTRA_PHONE_NUMBER.
	 */
	public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
	public static final String EXTRA_FRIEND_ID = "friendId";
	/**
	 * Request codes that onActivityResult uses to route a returned pick to the contacts fragment
	 * (1) or the once-met fragment (2).
	 */
	public static final int REQUEST_FOR_PHONE_SEARCH = 1;
	public static final int REQUEST_FOR_ONCE_SEARCH = 2;

	public static final int FRIEND_COUNT = 19;

	/**  社交界面传进来的好友id */
	public static final String FRIEND_IDS 	 	= "friendIds";
	/**  通讯录传进来的电话号码 */
	public static final String PHONE_NUMBERS 	= "phoneNumbers";

	/** 从聚会好友中拿到的已经选择的朋友 */
	public static List<OnceAFriendEntity> selectedOnceList = new ArrayList<OnceAFriendEntity>();

	/** 从通讯录拿到的已经选中的朋友 */
	public static List<PhoneAddrBookEntity> selectPhoneList = new ArrayList<PhoneAddrBookEntity>();

	private RadioGroup mRgFriend;
	private RadioButton mRbFree;
	private RadioButton mRbContact;
	private ViewPager mVpContact;
	private ViewPageAdapter mViewPageAdapter;
	private List<Fragment> mFragmentList;
	private FragmentJuHuiFromOnce mJuhuiFragment;
	private FragmentContact mContactFragment;
	private FragmentManager fragmentManager;

	/**
	 * Static so that the static resetTopRightBtn can reach it; it is only assigned in initView, so
	 * resetTopRightBtn must not run before this activity's onCreate.
	 */
	private static Button topRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.md_party_add);

		initView();

		initViewPage();
	}

	/**
	 * 初始化RadioButton和ViewPager
	 */
	private void initView(){

		showTopLeftBtn(0, 0);
		topRight = showTopRightBtn(R.string.str_topright, 0);
		showTopTitle(R.string.str_addtile);

		mRgFriend = (RadioGroup) findViewById(R.id.rg_party_class);
		mRbFree = (RadioButton) findViewById(R.id.rbtn_free);
		mRbContact = (RadioButton) findViewById(R.id.rbtn_contact);
		mVpContact = (ViewPager) findViewById(R.id.vp_contact);

		// Checking a radio button moves the pager, and onPageSelected checks the matching button,
		// so tabs and swipes stay in step both ways.
		mRgFriend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {



			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// 设置RadioButton按钮的点击事件
				if (checkedId == R.id.rbtn_free) {
					mVpContact.setCurrentItem(0);
				}else if (checkedId == R.id.rbtn_contact){
					mVpContact.setCurrentItem(1);
				}
			}
		});
	}

	/**
	 * 初始化ViewPage
	 */
	private void initViewPage(){

		fragmentManager = getSupportFragmentManager();

		mFragmentList = new ArrayList<Fragment>();

		// Each fragment receives its raw string extra from the launching intent; when the extra is
		// absent, getStringExtra passes null.
		mJuhuiFragment = new FragmentJuHuiFromOnce(getIntent().getStringExtra(FRIEND_IDS));

		mContactFragment = new FragmentContact(getIntent().getStringExtra(PHONE_NUMBERS));

		mFragmentList.add(mJuhuiFragment);
		mFragmentList.add(mContactFragment);


		mViewPageAdapter =new ViewPageAdapter(fragmentManager, mFragmentList);
		mVpContact.setAdapter(mViewPageAdapter);
		mVpContact.setOnPageChangeListener(this);
	}

	/** 刷新确定按钮的说明  */
	public static void resetTopRightBtn(){

		int count = getSelectedCount();

		// With 2 once-met friends and 1 contact picked, the label reads 确定(3); with none it is
		// plain 确定.
		if(count == 0){
			topRight.setText("确定");
		}else{
			topRight.setText("确定(" + count + ")");
		}
	}

	/**
	 * 拿到全部已经选择的朋友数量
	 */
	public static int getSelectedCount(){
		return selectedOnceList.size() + selectPhoneList.size();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		if(position == 0){
			selectedPageOne();
		}else if (position == 1){
			selectedPageTwo();
		}
	}

	@Override
	public void onTopRightClick(View view) {
		super.onTopRightClick(view);

		Intent intent = new Intent();
		// The static lists are cast to ArrayList to use the Serializable putExtra overload, so the
		// caller receives both selections under these keys.
		intent.putExtra("onceFriendList", (ArrayList)selectedOnceList);
		intent.putExtra("phoneFriendList", (ArrayList)selectPhoneList);
		setResult(APartyindexAvt.RESULT_FROM_PARTY_ADD_FRIEND, intent);
		finish();
	}

	private void selectedPageOne(){
		mRbFree.setChecked(true);
	}

	private void selectedPageTwo(){
		mRbContact.setChecked(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data, as when a search screen finishes through its cancel button without setting a
		// result, is ignored. The request code, not the result code, picks the fragment, and a
		// missing friend id arrives as 0.
		if(data != null){
			if (requestCode == REQUEST_FOR_PHONE_SEARCH) {//手机通讯录
				mContactFragment.selected(data.getStringExtra(EXTRA_PHONE_NUMBER));
			}else if (requestCode == REQUEST_FOR_ONCE_SEARCH) {//通友
				mJuhuiFragment.selected(data.getLongExtra(EXTRA_FRIEND_ID, 0));
			}
		}
	}

}
