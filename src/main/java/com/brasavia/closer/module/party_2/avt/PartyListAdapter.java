/*
 * Binds each party in a list to a row showing its cover, organizer head and display name, subject,
 * address, start time, fee type, type icon and a status badge. The badge text, colour, position
 * and click action are chosen from the participant count and from mSystime compared with the
 * party's start and creation times, so callers refresh the clock with setSystime before redrawing.
 * Organizer names come from a local friend-remark table opened once in the constructor, and the
 * current user's own parties use the saved account's name and head. Only the re-launch badge gets
 * a click action; it calls the server and broadcasts on success.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.party_2.ActivityEntity;
import com.brasavia.closer.module.party_2.PartyListEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聚会列表 的适配器
 *
 * 注意：不要再getView什么的时候去获取对象，
 * 有些对象的获取非常耗时(代表：getSystemService) 会导致卡屏的现象
 */
public class PartyListAdapter extends BaseAdapter {

	Context mContext;
	List<PartyListEntity> listItem = new ArrayList<PartyListEntity>();

	/** 当前的系统时间 */
	long mSystime;

	DbUtils dbUtils = null;
	
	/**
	 * Two hours in milliseconds (2 × 60 × 60 × 1000 = 7,200,000), so mSystime and the entity dates
	 * are compared as millisecond timestamps.
	 */
	public static final long TWO_HOURS = 7200000l;// 1000 * 60 * 60 * 2 ;

	/**
	 * Overwritten with a status code on every bind (1 expired, 2 upcoming, 3 in progress, 4
	 * re-launch, 5 waiting, 6 ended), so it holds the code of the last row bound.
	 */
	int PARTY_TYPE;

	public PartyListAdapter(Context context, List<PartyListEntity> parties,long systime) {
		this.mContext = context;
		this.listItem = parties;
		this.mSystime = systime;
		// Opened once here rather than per row; getView uses it for every organizer remark lookup.
		dbUtils = DbUtils.create(mContext, "closer.db");
	}

	/** 更新当前的系统时间 */
	public void setSystime(long s){
		this.mSystime = s;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are recycled, so every status branch below sets the badge's click listener and
		// layout params again, keeping a previous row's state from carrying over.
		if (convertView == null){

			convertView = LayoutInflater.from(mContext).inflate(R.layout.md_main_partylist_item, null);
			holder = new ViewHolder();

			holder.ll_party_cover = (RelativeLayout) convertView.findViewById(R.id.ll_party_cover);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_launcher = (TextView) convertView.findViewById(R.id.tv_launcher);
			holder.tv_party_type = (TextView) convertView.findViewById(R.id.tv_party_type);
			holder.tv_party_address = (TextView) convertView.findViewById(R.id.tv_party_address);
			holder.tv_party_time = (TextView) convertView.findViewById(R.id.tv_party_time);
			holder.tv_party_theme = (TextView) convertView.findViewById(R.id.tv_party_theme);
			holder.iv_party_type = (ImageView) convertView.findViewById(R.id.iv_party_type);
			holder.tv_status = (TextView) convertView.findViewById(R.id.iv_status);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final PartyListEntity entity = listItem.get(position);


		// 聚会封面
		String coverUrl = entity.getCoverUrl();
		if (coverUrl != null && !"".equals(coverUrl)) {
			XBitmapUtil.diaPlayLayout(holder.ll_party_cover, entity.getCoverUrl() + "?size=1", null);
		}

		//类型
		if("1".equals(entity.getActivityType())){
			holder.iv_party_type.setImageResource(R.drawable.ic_dinner_l_selected);
		}else if ("2".equals(entity.getActivityType())){
			holder.iv_party_type.setImageResource(R.drawable.ic_sing_l_selected);
		}else if ("3".equals(entity.getActivityType())){
			holder.iv_party_type.setImageResource(R.drawable.ic_play_badminton_l_selected);
		}else if ("4".equals(entity.getActivityType())){
			holder.iv_party_type.setImageResource(R.drawable.ic_play_card_l_selected);
		}

		UserAccount userAccount = MSPreferenceManager.loadUserAccount();
		// Own parties are shown with the local account's name and head, written into the entity
		// itself before the head and name are read below.
		if(userAccount.getUserId() == entity.getOrganizerId()){//如果是自己的聚会
			entity.setOrganizerName(userAccount.getName());
			entity.setOrganizerHeadUrl(userAccount.getHeadUrl());
		}

		/**
		 * 聚会发起人头像
		 */
		String headUrl = entity.getOrganizerHeadUrl();
		if (headUrl != null && !"".equals(headUrl)){
			Logging.v(headUrl);
			XBitmapUtil.diaPlay(holder.iv_head, headUrl, null);
		}else{
			// Cleared so a recycled row does not keep another organizer's head.
			holder.iv_head.setImageDrawable(null);
		}

		/**
		 * 聚会发起人
		 */
		String remark = FriendEntity.getRemarkByFriendId(dbUtils, entity.getOrganizerId());

		// A remark saved locally for the organizer takes precedence over the organizer's own name.
		if (remark != null){
			holder.tv_launcher.setText(remark);
		}else{
			holder.tv_launcher.setText(entity.getOrganizerName());
		}


		/**
		 * 活动主题
		 */
		holder.tv_party_theme.setText(entity.getActivitySubject());

		/**
		 * 聚会地址
		 */
		holder.tv_party_address.setText(entity.getActivityAddress());

		/**
		 * 聚会时间
		 */
		holder.tv_party_time.setText(DateUtils.getStringDate(entity.getStartDate()));

		/**
		 * 聚会按钮
		 */
		final int personNum = entity.getActivityCount();
		final long startDate = entity.getStartDate();
		final long createDate = entity.getCreateDate();

		// Fresh params on each bind: 192dp from the top and aligned right, with no right margin
		// except in the re-launch case, which uses 9dp.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 0;
		lp.topMargin = DensityUtil.dip2px(mContext, 192f);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


		// With one participant, a past start shows expired; otherwise re-launch is offered once
		// more than two hours have passed since creation, and before that the party shows waiting.
		// For example, created at t=0 and starting at t=10h, at t=3h the start is still ahead and
		// the elapsed 3h exceeds TWO_HOURS, so re-launch is shown.
		if(personNum == 1){
			if(mSystime > startDate){//当前的时间 大于 已经过期

				holder.tv_status.setBackgroundResource(R.drawable.btn_status_gray);
				holder.tv_status.setOnClickListener(null);
				holder.tv_status.setLayoutParams(lp);

				holder.tv_status.setText("已过期");

				PARTY_TYPE = 1;
			}else{

				if(mSystime - createDate > TWO_HOURS){// 已经过去2小时

					holder.tv_status.setBackgroundResource(R.drawable.reactivity_again);
					lp.rightMargin = DensityUtil.dip2px(mContext, 9f);
					holder.tv_status.setLayoutParams(lp);

					holder.tv_status.setText("重新发起");
					PARTY_TYPE = 4;

					holder.tv_status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// On success a broadcast with this action tells receivers that the
							// party was re-launched; on failure the server's error message is
							// shown as a toast.
							Server.activityAgain(new BasicHttpListener() {
								public void onSuccess(JSONObject jo) {
									CustomerToast.show("重新发起成功");

									Intent intent = new Intent();
									intent.setAction("com.brasavia.closer.party.lanuch");
									mContext.sendBroadcast(intent);
								}

								public void onFailure(int code,String error) {
									super.onFailure(code,error);
									CustomerToast.show(error);
								}
							}, entity.getActivityId());
						}
					});

				}else{

					holder.tv_status.setBackgroundResource(R.drawable.btn_status_yellow);

					holder.tv_status.setOnClickListener(null);
					holder.tv_status.setLayoutParams(lp);


					holder.tv_status.setText("等待加入");
					PARTY_TYPE = 5;
				}
			}
		}else{
			// With more participants: before the start the party is upcoming, within two hours
			// after the start it is in progress, and later it has ended. Starting at t=0, t=1h
			// gives in progress and t=2h+1ms gives ended; exactly t=2h is still in progress
			// because the test is strict.
			if(mSystime > startDate){//当前的时间 大于 开始时间 如果超过2小时 说明已经结束
				if(mSystime - startDate > TWO_HOURS){// 活动已经结束

					holder.tv_status.setBackgroundResource(R.drawable.btn_status_gray);
					holder.tv_status.setOnClickListener(null);
					holder.tv_status.setLayoutParams(lp);

					holder.tv_status.setText("已结束");
					PARTY_TYPE = 6;
				}else{

					holder.tv_status.setBackgroundResource(R.drawable.btn_status_yellow);
					holder.tv_status.setOnClickListener(null);
					holder.tv_status.setLayoutParams(lp);


					holder.tv_status.setText("进行中");
					PARTY_TYPE = 3;
				}

			}else{
				holder.tv_status.setBackgroundResource(R.drawable.btn_status_yellow);
				holder.tv_status.setOnClickListener(null);
				holder.tv_status.setLayoutParams(lp);


				holder.tv_status.setText("即将开始");

				PARTY_TYPE = 2;
			}
		}


		/**
		 * AA 还是我买单
		 * 1aa制
		 * 0自己买
		 */
		if(entity.getFeeTypeId() == ActivityEntity.PAY_MY_TREAT){
			holder.tv_party_type.setText("我买单");
		}else if (entity.getFeeTypeId() == ActivityEntity.PAY_AA){
			holder.tv_party_type.setText("AA制");
		}

			// Horizontal 10dp padding is applied to the badge on every bind, after its background
			// has been set.
			holder.tv_status.setPadding(
					DensityUtil.dip2px(mContext, 10f), 0,
					DensityUtil.dip2px(mContext, 10f), 0);


		return convertView;
	}

	static class ViewHolder{
		CircleImageView iv_head;

		TextView tv_launcher;
		TextView tv_party_type;
		TextView tv_party_theme;
		TextView tv_party_address;
		TextView tv_party_time;

		ImageView iv_party_type;

		TextView tv_status;

		RelativeLayout ll_party_cover;
	}

}
