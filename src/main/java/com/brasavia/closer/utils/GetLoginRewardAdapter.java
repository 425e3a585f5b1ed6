/*
 * Fills a seven-day login reward grid. Each row gets its reward image from a resource map. It is
 * then drawn as a past day, today or a later day by comparing its position with the stored login
 * day. Rows are inflated once, carry a ViewHandle holder in their tag and are recycled, so every
 * styling path must reset what the others change.
 */
package com.brasavia.closer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetLoginRewardAdapter extends BaseAdapter {
	private List<String> mDayList;
	/**
	 * Zero-based index of today's row; -1 means no login day has been set.
	 */
	private int mLoginDay = -1;
	private Context mContext;
	/**
	 * Each map holds drawable ids under "reward" and "days"; a missing key fails when it is
	 * unboxed.
	 */
	private List<Map<String, Integer>> mResourceList;

	public GetLoginRewardAdapter(Context context,List<Map<String, Integer>> resourceLists) {
		mContext = context;
		mResourceList = resourceLists;
		initData();
	}

	private void initData() {
		mDayList = new ArrayList<String>();
		mDayList.add("第一天");
		mDayList.add("第二天");
		mDayList.add("第三天");
		mDayList.add("第四天");
		mDayList.add("第五天");
		mDayList.add("第六天");
		mDayList.add("第七天");
	}

	@Override
	public int getCount() {
		return mResourceList == null ? 0 : mResourceList.size();
	}

	@Override
	public Map<String, Integer> getItem(int position) {
		return mResourceList == null ? null : mResourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = initView();
		}

		initViewData(convertView, position);

		return convertView;
	}

	public void setLoginDay(int loginDay) {
		// Converts the one-based day to an index. setLoginDay(3) stores 2, so rows 0 and 1 are
		// past, row 2 is today and rows 3 to 6 are later. setLoginDay(0) stores -1, the same as
		// unset.
		this.mLoginDay = loginDay - 1;
	}

	public  int getLoginDay() {
		// Returns the zero-based index, or 0 while no day is set.
		return mLoginDay == -1 ? 0: mLoginDay ;
	}

	private void initViewData(View convertView, int position) {
		ViewHandle viewHandle = (ViewHandle) convertView.getTag();
		Map<String, Integer> resourceMap = getItem(position);
		viewHandle.ivReward.setBackgroundResource(resourceMap.get("reward"));

		// Branch order matters: while unset, row 0 is today and every other row satisfies position
		// > -1, so it is drawn as a later day.
		if (mLoginDay == -1 && position == 0) {
			isToday(viewHandle, resourceMap);
		} else if (position > mLoginDay) {// 之后天
			afterDay(viewHandle, resourceMap, position);
		} else if (position == mLoginDay) {// 今天签到
			isToday(viewHandle, resourceMap);
		} else if (position < mLoginDay) {// 之前天
			BeforeDay(viewHandle, resourceMap, position);
		}

	}

	private void BeforeDay(ViewHandle viewHandle,
			Map<String, Integer> resourceMap, int position) {
		viewHandle.layoutReward.setBackgroundDrawable(viewHandle.defaultBackground);
		// mDayList holds seven labels, so past and later rows need positions 0 to 6.
		viewHandle.tvDays.setText(mDayList.get(position));
		viewHandle.tvDays.setVisibility(View.VISIBLE);
		viewHandle.ivDays.setVisibility(View.GONE);
	}

	private void isToday(ViewHandle viewHandle,
			Map<String, Integer> resourceMap) {
		viewHandle.tvDays.setVisibility(View.GONE);
		viewHandle.ivDays.setBackgroundResource(resourceMap.get("days"));
		viewHandle.ivDays.setVisibility(View.VISIBLE);
		viewHandle.layoutReward
				.setBackgroundResource(R.color.md_me_get_gold);
		// Today shows the "days" image instead of a text label and clears any foreground image on
		// the reward view.
		viewHandle.ivReward.setImageDrawable(null);
	}

	private void afterDay(ViewHandle viewHandle,
			Map<String, Integer> resourceMap, int position) {
		viewHandle.layoutReward.setBackgroundDrawable(viewHandle.defaultBackground);
		viewHandle.tvDays.setText(mDayList.get(position));
		viewHandle.tvDays.setVisibility(View.VISIBLE);
		viewHandle.ivDays.setVisibility(View.GONE);
		viewHandle.ivReward.setImageBitmap(null);
	}

	private View initView() {

		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.md_me_login_reward_item, null);

		ViewHandle viewHandle = new ViewHandle();

		viewHandle.layoutReward = (LinearLayout) convertView
				.findViewById(R.id.layout_reward);
		// The inflated background is kept so that a recycled row last styled as today gets it back
		// in BeforeDay and afterDay.
		viewHandle.defaultBackground = viewHandle.layoutReward.getBackground();
		viewHandle.ivReward = (ImageView) convertView
				.findViewById(R.id.iv_reward);
		viewHandle.ivDays = (ImageView) convertView
				.findViewById(R.id.iv_days);
		viewHandle.tvDays = (TextView) convertView.findViewById(R.id.tv_days);

		convertView.setTag(viewHandle);

		return convertView;
	}

	public class ViewHandle {
		public LinearLayout layoutReward;
		public ImageView ivReward;
		public ImageView ivDays;
		public TextView tvDays;
		public Drawable defaultBackground;
	}

}
