/*
 * Shows one of two tip images over the screen, chosen by an int extra, and closes when the
 * container is tapped.
 */
package com.brasavia.closer.module.main_2.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserPositionTipAvt extends BaseActivity {

	/**
	 * Key of the int extra that picks the image; SHOW_DATA is used when the extra is absent.
	 */
	public static final String EXTRA_SHOW_WHAT = "showWhat";
	public static final int SHOW_SHARE = 2;
	public static final int SHOW_DATA = 1;
	@ViewInject(R.id.iv_user_positon_1) private ImageView mUserPosition1;
	@ViewInject(R.id.iv_user_positon_2) private ImageView mUserPosition2;
	
	private int mShowWhat;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_user_position);
		
		// Must come after setContentView so that the annotated fields and the click handler find
		// their views.
		ViewUtils.inject(this);
		
		mShowWhat = getIntent().getIntExtra(EXTRA_SHOW_WHAT, SHOW_DATA);
		// Any value other than the two constants leaves both images as the layout set them.
		if (mShowWhat == SHOW_DATA) {
			mUserPosition1.setVisibility(View.VISIBLE);
		} else if (mShowWhat == SHOW_SHARE) {
			mUserPosition2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A tap anywhere on the container finishes the activity.
	 */
	@OnClick(R.id.layout_container)
	public void mainLayoutClick (View v) {
		finish();
	}
}
