/*
 * Adapter for pushed anonymity messages. Each row shows the friend photo, a line chosen by the
 * message type, the comment with emoticons, its time, and the true and false counts. A tap opens
 * TipoffDetAvt for the current user's own profile with the tapped item's anonymity id. The list is
 * held by reference, so the caller changes it and notifies the adapter.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.module.discover.AnoymityPushEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class TipOffAdapter extends BaseAdapter {

	private Context mContext;
	private List<AnoymityPushEntity> mAnoymityList;

	public TipOffAdapter(Context ctx, List<AnoymityPushEntity> anoymityList) {
		mContext = ctx;
		mAnoymityList = anoymityList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mAnoymityList == null ? 0 : mAnoymityList.size();
	}

	@Override
	public AnoymityPushEntity getItem(int position) {
		return mAnoymityList == null ? null : mAnoymityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void onItemClick(View view, int position) {
		UserAccount account = MSPreferenceManager.loadUserAccount();
		// 匿名问题跳转
		Intent intent = new Intent(mContext, TipoffDetAvt.class);
		// The detail screen gets the logged-in user's id, name and head URL, not the pushing
		// friend's; only anonymityId comes from the item.
		intent.putExtra("friendId", account.getUserId() + "");
		intent.putExtra("friendName", account.getName());
		intent.putExtra("headUrl", account.getHeadUrl());
		intent.putExtra("anonymityId", getItem(position).getAnonymityId());
		mContext.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; recycled rows reuse the ViewHandle stored in their tag.
			convertView = initVIew();
		}
		initVIewData(convertView, position);
		return convertView;
	}

	private View initVIew() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.md_anoymity_tip_off_item, null);
		final ViewHandle viewHandle = new ViewHandle();
		viewHandle.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		viewHandle.tvType = (TextView) view.findViewById(R.id.tv_type);
		viewHandle.tvComment = (TextView) view.findViewById(R.id.tv_comment);
		viewHandle.tvTime = (TextView) view.findViewById(R.id.tv_time);
		viewHandle.tvTrueCount = (TextView) view.findViewById(R.id.tv_true_count);
		viewHandle.tvFalseCount = (TextView) view.findViewById(R.id.tv_false_count);
		view.setTag(viewHandle);
		return view;
	}

	private void initVIewData(View view, int position) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		AnoymityPushEntity entity = getItem(position);
		XBitmapUtil.diaPlay(viewHandle.ivPhoto, entity.getFriendUrl(), null);
		// A null type gives the generic line, "yes" and "no" each give their own line, and any
		// other type sets no text.
		if(entity.getType() == null) {
			viewHandle.tvType.setText("你有新的爆料消息");
		} else if(entity.getType().intern() == "yes") { // 真相
			viewHandle.tvType.setText("有人说关于你的这条爆料是真相");
		} else if(entity.getType().intern() == "no") { // 胡扯
			viewHandle.tvType.setText("有人说关于你的这条爆料是胡扯");
		}
		// Comment, time and both counts are set only when content is non-null, and cleared otherwise. Content is turned
		// into a Spannable with emoticons.
		if (entity.getContent() != null) {
			Spannable span = SmileUtils.getSmiledText(mContext, entity.getContent());
			viewHandle.tvComment.setText(span, TextView.BufferType.SPANNABLE);
			// The creation date is formatted by DateUtils.getTimeUniform.
			viewHandle.tvTime.setText(DateUtils.getTimeUniform(entity
					.getCreateDate()));
			// Counts are joined with an empty string to become text, e.g. 3 becomes "3".
			viewHandle.tvTrueCount.setText(entity.getTrueNum() + "");
			viewHandle.tvFalseCount.setText(entity.getFalseNum() + "");
		} else {
			viewHandle.tvComment.setText("");
			viewHandle.tvTime.setText("");
			viewHandle.tvTrueCount.setText("");
			viewHandle.tvFalseCount.setText("");
		}
	}

	private class ViewHandle {
		ImageView ivPhoto;
		TextView tvType;
		TextView tvComment;
		TextView tvTime;
		TextView tvTrueCount;
		TextView tvFalseCount;
	}
}
