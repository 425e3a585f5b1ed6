/*
 * Shows search results with a black background for each friend already chosen and lets a tap add
 * or remove that friend from the selection map shared with the activity. The array isChice mirrors
 * each row's checked state and must match the size of mData. The owner therefore calls reset each
 * time the list is refilled. choice then toggles the array entry, the entity flag and the map
 * together.
 */
package com.brasavia.closer.module.party.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.ApartyEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 聚会搜索适配器
 */
public class ApartyListAdapter extends BaseAdapter{
	List<ApartyEntity> mData;
	private Context mContext;
	private boolean[] isChice;
	private HashMap<String, FriendEntity> apartyMap;
	public ApartyListAdapter(Context context,List<ApartyEntity> data,HashMap<String,FriendEntity> apartyMap){
		this.mData=data;
		this.mContext=context;
		this.apartyMap=apartyMap;
	}
	/**
	 * Rebuilds isChice for the current rows and checks any row whose friend id is already in the
	 * map; rows not in the map keep their entity flag as it was.
	 */
	public void reset(){
		System.out.print("ApartyListAdapter::"+mData.size());
		isChice=null;
		isChice=new boolean[mData.size()];
		for(int i=0;i<mData.size();i++){
			ApartyEntity entity=mData.get(i);
			if(apartyMap.containsKey(entity.getFriendEntity().getFriendId())){
				isChice[i]=true;
				entity.setCheck(true);
			}else{
				isChice[i]=false;
			}
		}
		System.out.println("mData.size():"+mData.size());
		for(int i=0;i<isChice.length;i++){
			System.out.print(String.valueOf(isChice[i])+" ");
		}
	}
	@Override
	public int getCount() {
		return mData==null?0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData==null?null:mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the name and background colour are bound: black marks a chosen row, white an
		// unchosen one.
		ViewHolder viewHolder=new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_contact_aparty_list, null);
			viewHolder.mCheck=(ImageView) convertView.findViewById(R.id.item_ct_pt_ischeck);
			viewHolder.mHead=(ImageView) convertView.findViewById(R.id.item_ct_pt_head);
			viewHolder.mName=(TextView) convertView.findViewById(R.id.item_ct_pt_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if(mData!=null){
			ApartyEntity apartyEntity=mData.get(position);
			FriendEntity friendEntity=apartyEntity.getFriendEntity();
			viewHolder.mName.setText(friendEntity.getFriendName());
			if(apartyEntity.isCheck()){
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			}else{
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
		}
		return convertView;
	}
	private class ViewHolder{
		public ImageView mHead;
		public ImageView mCheck;
		public TextView mName;
	}
	/**
	 * Toggles row post: tapping an unchosen row adds its friend to the map, and tapping it again
	 * removes the friend. reset must already have run for the current rows.
	 */
	public void choice(int post){
		System.out.println("post:::"+post+"     "+isChice.length);
		isChice[post]=!isChice[post];
		ApartyEntity apartyEntity=mData.get(post);
		if(isChice[post]){
			apartyEntity.setCheck(true);
			apartyMap.put(apartyEntity.getFriendEntity().getFriendId(), apartyEntity.getFriendEntity());
		}else{
			apartyEntity.setCheck(false);
			apartyMap.remove(apartyEntity.getFriendEntity().getFriendId());
		}
		notifyDataSetChanged();
	}
}
