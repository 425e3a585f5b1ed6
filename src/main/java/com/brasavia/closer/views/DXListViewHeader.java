/*
 * Pull-down header for a list. It adds an inflated container whose height starts at 0 and is then
 * set from outside through setVisiableHeight as the user drags. setState shows the progress bar
 * only while refreshing and keeps the hint text fixed.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasavia.closer.R;

/**
 * ClassName:DXListViewHeader
 * Function: 下拉刷新View
 */

public class DXListViewHeader extends LinearLayout {

	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	public final static int STATE_NORMAL = 0; // 正常
	public final static int STATE_READY = 1; // 就绪，一起准备刷新
	public final static int STATE_REFRESHING = 2; // 刷新中

	public DXListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public DXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 以下代码设置下拉加载历史聚会View，通过设置此值动态设置HEIGHT
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		// The 0 height in lp keeps the header collapsed until setVisiableHeight grows it.
		addView(mContainer, lp);
		// Bottom gravity keeps the container against the header's lower edge while it grows.
		setGravity(Gravity.BOTTOM);

		// These lookups search this layout's children, so they work only after the addView above.
		mHintTextView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		mHintTextView.setVisibility(View.VISIBLE);
		mHintTextView.setText("下拉加载历史聚会");
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);

	}

	public void setState(int state) {
		// Repeating the current state changes nothing.
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) { // 显示进度条
			mProgressBar.setVisibility(View.VISIBLE);
		} else { // 隐藏进度条
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintTextView.setText("下拉加载历史聚会");
			}
			break;
		case STATE_REFRESHING:
			break;
		default:
		}

		// Stored last so that the checks above compare against the previous state.
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative drags clamp to 0; for example, -15 hides the header instead of failing.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reports the laid-out height, which reflects setVisiableHeight only after the next layout
		// pass.
		return mContainer.getHeight();
	}

}
