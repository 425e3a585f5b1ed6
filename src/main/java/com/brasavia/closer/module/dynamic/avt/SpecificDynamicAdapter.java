/*
 * Groups a flat list of Comment objects into list rows. Each row is a run of adjacent comments
 * sharing a commentId: the first is the top-level comment and the rest are its replies.
 * notifyDataSetChanged rebuilds the index ranges before the base notification, so a caller that
 * changes the shared list must call it for getCount and getView to follow. getView fills the
 * header from the run's first comment and adds one TextView per reply. A tap on any comment or
 * reply calls SpecificDynamicAvt.repliedSomeBody with that entry's ids.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.Comment;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecificDynamicAdapter extends BaseAdapter {
	private List<Comment> mCommentList;
	/**
	 * One map per row, holding the inclusive "first" and "last" indexes into mCommentList.
	 */
	List<Map<String,Integer>> mapList;
	/**
	 * Both indexes are overwritten on every bind, so they only describe the row currently being
	 * filled.
	 */
	private int mFirstIndex;//当前评论的位置
	private  int mlastIndex;//当前评论最后一条回复的位置
	/**
	 * Reference time that DateUtils.getTimeUniform compares with each comment's creation date; it
	 * is set through setmSystemTime.
	 */
	private long mSystemTime;
	private SpecificDynamicAvt mSpecificDynamic;
	
	public SpecificDynamicAdapter(SpecificDynamicAvt specificDynamicAvt,List<Comment> comments){
		mCommentList=comments;
		mapList=new ArrayList<Map<String,Integer>>();
		mSpecificDynamic=specificDynamicAvt;
	}
	/**
	 * Clears the caller's own list, since the constructor keeps that reference, but does not
	 * notify the view.
	 */
	public void clearData(){
		mCommentList.clear();
		mapList.clear();
	}
	
	/**
	 * Rebuilds first/last index ranges for runs of equal commentId over the whole list. For ids
	 * A,A,B,C,C,C this gives {0,1}, {2,2}, {3,5}. Equal ids must be adjacent, or they become
	 * separate rows. A null or empty list leaves no rows.
	 */
	private void initComment() {
		mapList.clear();
		if(mCommentList==null||mCommentList.size()<=0){
			return;
		}
		int first=0;
		String comId=mCommentList.get(first).getCommentId();
		for (int i = 1; i < mCommentList.size(); i++) {
			if(!comId.equals(mCommentList.get(i).getCommentId())){
				Map<String, Integer> map=new HashMap<String, Integer>();
				map.put("first", first);
				map.put("last", i-1);
				mapList.add(map);
				first=i;
				comId=mCommentList.get(i).getCommentId();
			}
		}
		Map<String, Integer> map=new HashMap<String, Integer>();
		map.put("first", first);
		map.put("last", mCommentList.size()-1);
		mapList.add(map);
	}
	
	@Override
	public int getCount() {
		// Counts runs, not comments: ids A,A,B give two rows.
		return mapList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The ranges are rebuilt before the base call, so views bound afterwards see the current
		// list.
		initComment();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=initView();
		}
		
		initViewData(convertView,position);
		
		return convertView;
	}

	private void initViewData(View convertView,int p) {
		ViewHandle viewHandle=(ViewHandle) convertView.getTag();
		// A recycled row still holds the previous row's reply views, so they are removed before
		// new ones are added.
		viewHandle.mLayoutComment.removeAllViews();
		Map<String, Integer> map=mapList.get(p);
		mFirstIndex=map.get("first");
		mlastIndex=map.get("last");
		final Comment comment=mCommentList.get(mFirstIndex);
		XBitmapUtil.diaPlay(viewHandle.mIvPhoto, comment.getUserHeadUrl(), null);
		viewHandle.mTvCommentTime.setText(DateUtils.getTimeUniform(mSystemTime, comment.getCreateDate()));
		viewHandle.mTvName.setText(comment.getUserName());
		viewHandle.mTvComment.setText(comment.getContent());
		viewHandle.mTvComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSpecificDynamic.repliedSomeBody(comment.getCommentId(), comment.getUserName(),
						comment.getUserId()+"", comment.getcId());
			}
		});
		
		// The reply area shows only when the run has at least one reply, as when first is 3 and
		// last is 5.
		if(mlastIndex>mFirstIndex){
			viewHandle.mLayoutComment.setVisibility(View.VISIBLE);
		}else{
			viewHandle.mLayoutComment.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the gap above each reply is 5 px.
		lp.setMargins(0, 5, 0, 0);
		List<String> texts=new ArrayList<String>();
		List<Integer> colors=new ArrayList<Integer>();
		// The two colors are passed with the text parts to StringUtils.getColorsString.
		colors.add(mSpecificDynamic.getResources().getColor(R.color.md_dynamic_text_blue));
		colors.add(mSpecificDynamic.getResources().getColor(R.color.black));
		for (int i = mFirstIndex+1; i <= mlastIndex; i++) {
			texts.clear();
			final Comment reply = mCommentList.get(i);
			// A reply with no target or aimed at its own author shows as "A:". A reply to someone
			// else shows as "A 回复 B:", followed by the content in both cases.
			if(reply.getRepliedId()==0||reply.getUserId()==reply.getRepliedId()){
				texts.add(reply.getUserName()+":");
			}else{
				texts.add(reply.getUserName());
				texts.add(" 回复 ");
				texts.add(reply.getRepliedName()+":");
			}
			texts.add(reply.getContent());
			// A new TextView is created for each reply on every bind.
			TextView tv=new TextView(mSpecificDynamic);
			tv.setText(StringUtils.getColorsString(texts, colors));
			viewHandle.mLayoutComment.addView(tv,lp);
			
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSpecificDynamic.repliedSomeBody(reply.getCommentId(), reply.getUserName(),
							reply.getUserId()+"", reply.getcId());
				}
			});
		}
		
	}

	private View initView() {
		// Inflated without a parent, so the layout_ attributes on the root are not applied.
		View view=LayoutInflater.from(mSpecificDynamic).inflate(R.layout.md_dynamic_special_item, null);
		ViewHandle viewHandle=new ViewHandle();
		viewHandle.mIvPhoto=(ImageView) view.findViewById(R.id.iv_photo);
		viewHandle.mTvName=(TextView) view.findViewById(R.id.tv_name);
		viewHandle.mTvComment=(TextView) view.findViewById(R.id.tv_comment);
		viewHandle.mTvCommentTime=(TextView) view.findViewById(R.id.tv_comment_time);
		viewHandle.mLayoutComment=(LinearLayout) view.findViewById(R.id.layout_comment);
		
		// The tag keeps the looked-up views, so initViewData avoids repeated findViewById calls
		// when the row is reused.
		view.setTag(viewHandle);
		return view;
	}
	
	public long getmSystemTime() {
		return mSystemTime;
	}

	public void setmSystemTime(long mSystemTime) {
		this.mSystemTime = mSystemTime;
	}

	private class ViewHandle{
		public LinearLayout mLayoutComment;
		public TextView mTvCommentTime;
		public TextView mTvName;
		public TextView mTvComment;
		public ImageView mIvPhoto;
	}

}
