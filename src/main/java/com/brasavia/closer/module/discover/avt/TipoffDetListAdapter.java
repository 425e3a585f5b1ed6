/*
 * Adapter for a list of comment rows, each showing smiley-rendered text, a time, an avatar and
 * "true"/"bullshit" vote counts with two tappable areas. getView reuses rows through a ViewHolder
 * kept in the view tag. It resets both vote areas to normal and enabled, then highlights one and
 * disables both when the entry already has a status. A tap calls clickTrueFalse, which sends the
 * vote through Server. On success it updates the in-memory entry, refreshes the list, broadcasts
 * an update intent and bumps the matching count in the local "closer.db" AnonymityEntity row; on
 * failure it sets the entry's status from the error code and shows a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.module.discover.AnonyDetListEntity;
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TipoffDetListAdapter extends BaseAdapter {
	
	/**
	 * Values stored in AnonyDetListEntity status: 1 marks a "true" vote and 0 a "bullshit" vote;
	 * getView compares against them and clickTrueFalse writes them.
	 */
	private int STATUS_BELIEVE = 1;
	private int STATUS_UNBELIEVE = 0;
	
	List<AnonyDetListEntity> mListData = new ArrayList<AnonyDetListEntity>();
	Context mContext;
	
	public TipoffDetListAdapter(Context context , List<AnonyDetListEntity> listData) {
		// The caller's list is kept by reference, so clickTrueFalse changes the same entry objects
		// the caller holds.
		mListData = listData;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return this.mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up child views only for a new row; reused rows get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.md_discover_tipoff_det_list_item, null);
			
			holder = new ViewHolder();
			
			holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
			holder.iv_comment_head = (CircleImageView)convertView.findViewById(R.id.iv_comment_head);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			
			holder.tv_false_count = (TextView)convertView.findViewById(R.id.tv_false_count);
			holder.tv_true_count = (TextView)convertView.findViewById(R.id.tv_true_count);
			holder.btn_bullshit = (ImageView)convertView.findViewById(R.id.btn_bullshit);
			holder.btn_true = (ImageView)convertView.findViewById(R.id.btn_true);
			holder.ll_true = (LinearLayout)convertView.findViewById(R.id.ll_true);
			holder.ll_false = (LinearLayout)convertView.findViewById(R.id.ll_false);
			holder.label_bullshit = (TextView)convertView.findViewById(R.id.label_bullshit);
			holder.label_true = (TextView)convertView.findViewById(R.id.label_true);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();			
		}
		
		final AnonyDetListEntity listItem = mListData.get(position);
		
		Spannable span = SmileUtils.getSmiledText(mContext, listItem.getContent());  
        // 设置内容  
		holder.tv_comment.setText(span,TextView.BufferType.SPANNABLE);
		holder.tv_time.setText(DateUtils.getTimeUniform(listItem.getCreateDate()));
		XBitmapUtil.diaPlay(holder.iv_comment_head,listItem.getFriendUrl(),null);
		holder.tv_false_count.setText(new StringBuilder(String.valueOf(listItem.getFalseNum())).toString());
		holder.tv_true_count.setText(new StringBuilder(String.valueOf(listItem.getTrueNum())).toString());
		
		// A reused row may still carry the previous item's pressed colours and disabled areas, so
		// both areas are reset before the status check.
		setFalseAreaNormal(holder);
		setTrueAreaNormal(holder);
		holder.ll_false.setEnabled(true);
		holder.ll_true.setEnabled(true);
		
		
		//说明已经点过了
		if(listItem.getStatus() != null){
			
			// Any non-null status other than 1 counts as a "bullshit" vote, e.g. status 0 turns
			// the bullshit icon and its count green; both areas are then disabled so the row
			// cannot vote again.
			if(this.STATUS_BELIEVE == listItem.getStatus()){
				setTrueAreaPress(holder);
			}else{
				setFalseAreaPress(holder);
			}
			holder.ll_false.setEnabled(false);
			holder.ll_true.setEnabled(false);
		}
		
		// Listeners are set again on every bind so they capture this row's entry and position; the
		// false area sends 0 and the true area sends 1.
		holder.ll_false.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickTrueFalse(listItem.getAnonymityId(), 0 , position);				
			}
		});
		holder.ll_true.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				clickTrueFalse(listItem.getAnonymityId(), 1 , position);				
			}
		});
		
		return convertView;
	}

	/**
	 * Sends the vote for anonyId and, when the response arrives, finds the entry again by position
	 * in mListData.
	 */
	void clickTrueFalse(long anonyId,final int status,final int position){
		Server.setAnonyTrueFalseNum(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				
				//发送更新广播
				Intent intent = new Intent("com.brasavia.close.action.anoymity.true.update");
			
				AnonyDetListEntity listItem = mListData.get(position);
				// statusStr carries "1" or "0" into the database branch below.
				String statusStr = "";
				if(1 == status){
					listItem.setStatus(STATUS_BELIEVE);
					listItem.setTrueNum(listItem.getTrueNum() + 1);
					statusStr = new StringBuilder(String.valueOf(STATUS_BELIEVE)).toString();
				}else if(0 == status){
					listItem.setStatus(STATUS_UNBELIEVE);
					listItem.setFalseNum(listItem.getFalseNum() + 1);
					statusStr = new StringBuilder(String.valueOf(STATUS_UNBELIEVE)).toString();
				}
				
				// Rebinding makes getView show the new highlight, disable both areas and display
				// the incremented count.
				notifyDataSetChanged();
				
				mContext.sendBroadcast(intent);
				
				//更新本地数据库
				DbUtils dbUtils = DbUtils.create(mContext,"closer.db");
				// The id is turned into a string to match the anonymity_id column in the where
				// clause.
				String anonyId = new StringBuilder(String.valueOf(listItem.getAnonymityId())).toString();
				try {
					AnonymityEntity entity = dbUtils.findFirst(Selector.from(AnonymityEntity.class).where("anonymity_id", "=", anonyId));
					if(entity != null){
						// A "1" vote adds one to trueNum and sets clickstate "2", otherwise
						// falseNum grows and clickstate becomes "3". If no cached row exists,
						// nothing is written; a DbException is only printed.
						if("1".equals(statusStr)){
							entity.setTrueNum(entity.getTrueNum() + 1);
							entity.setClickstate("2");
						}else{
							entity.setFalseNum(entity.getFalseNum() + 1);
							entity.setClickstate("3");
						}
						dbUtils.saveOrUpdate(entity);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}				
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				
				AnonyDetListEntity listItem = mListData.get(position);
				
				// Only these two codes set a status, which makes the next bind disable the row.
				// Counts are not incremented, and other codes leave the status unchanged but still
				// show the toast and refresh.
				if(52013 == errCode){
					listItem.setStatus(STATUS_BELIEVE);
				}else if(52011 == errCode){
					listItem.setStatus(STATUS_UNBELIEVE);
				}
				
				CustomerToast.show("已点过");
				notifyDataSetChanged();

				// Passes the error on to BasicHttpListener's own handling after the local update.
				super.onFailure(errCode, errMsg);
			}			
		}, anonyId, status);
	}
	
	/**
	 * The press helpers switch an area to its pressed drawable and green text, and the normal
	 * helpers restore the normal drawable and colour; getView calls them for every bind.
	 */
	void setTrueAreaPress(ViewHolder holder){
		holder.btn_true.setBackgroundResource(R.drawable.true_press);
		holder.label_true.setTextColor(mContext.getResources().getColor(R.color.text_green));
		holder.tv_true_count.setTextColor(mContext.getResources().getColor(R.color.text_green));
	}
	
	void setTrueAreaNormal(ViewHolder holder){
		holder.btn_true.setBackgroundResource(R.drawable.true_noraml);
		holder.label_true.setTextColor(mContext.getResources().getColor(R.color.text_normal));
		holder.tv_true_count.setTextColor(mContext.getResources().getColor(R.color.text_normal));
	}
	
	void setFalseAreaPress(ViewHolder holder){
		holder.btn_bullshit.setBackgroundResource(R.drawable.bullshit_press);
		holder.label_bullshit.setTextColor(mContext.getResources().getColor(R.color.text_green));
		holder.tv_false_count.setTextColor(mContext.getResources().getColor(R.color.text_green));
	}
	
	void setFalseAreaNormal(ViewHolder holder){
		holder.btn_bullshit.setBackgroundResource(R.drawable.bullshit_normal);
		holder.label_bullshit.setTextColor(mContext.getResources().getColor(R.color.text_normal));
		holder.tv_false_count.setTextColor(mContext.getResources().getColor(R.color.text_normal));
	}
	
	/**
	 * Holds the child views of one row so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView tv_comment;
		TextView tv_time;
		TextView tv_false_count;
		TextView tv_true_count;
		TextView label_bullshit;
		TextView label_true;
		CircleImageView iv_comment_head;
		ImageView btn_bullshit;
		ImageView btn_true;
		LinearLayout ll_true;
		LinearLayout ll_false;
    }
}
