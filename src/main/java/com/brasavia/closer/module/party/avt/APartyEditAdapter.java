/*
 * Feeds the horizontal avatar grid with the friends currently in the shared selection map. The
 * count comes straight from the map. Each cell finds its friend by walking the map to its
 * position, so the grid follows the map without holding a copy. Cells load the friend's head image
 * through the shared BitmapCache.
 */
package com.brasavia.closer.module.party.avt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.views.BitmapCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 聚会选中好友
 */
public class APartyEditAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	HashMap<String, FriendEntity> apartyMap;
	int size;
	private class viewholder{
		ImageView item;
		public ImageView getItem() {
			return item;
		}
		public void setItem(ImageView item) {
			this.item = item;
		}
	}
	BitmapCache mBitmapCache;
	public APartyEditAdapter(LayoutInflater inflater,HashMap<String, FriendEntity> apartyMap,BitmapCache mBitmapCache){
		this.inflater=inflater;
		size=apartyMap.size();
		this.apartyMap=apartyMap;
		this.mBitmapCache=mBitmapCache;
	}
	@Override
	public int getCount() {
		return apartyMap == null ? 0 : apartyMap.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder holder;
		// A recycled cell reuses the holder stored in its tag instead of looking up the image
		// again.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_contact_aparty_grid, parent, false);
			holder=new viewholder();
			holder.setItem((ImageView)convertView.findViewById(R.id.ct_ap_contant));
			convertView.setTag(holder);
		}else{
			holder=(viewholder)convertView.getTag();
		}
		if(getData(position)!=null){
			System.out.println("data:"+getData(position).getFriendName());
			mBitmapCache.loadBitmaps(holder.item, getData(position).getImageHeadUrl());

		}
		return convertView;
	}
	public void add(){
		size++;
	}
	/**
	 * Returns the entry at position poi in HashMap iteration order, or null when poi is past the
	 * end; poi 2 in a map of 2 returns null. Positions can shift when entries are added or
	 * removed.
	 */
	public FriendEntity getData(int poi){
		int i=0;
		Iterator<Map.Entry<String, FriendEntity>> iter = apartyMap.entrySet().iterator();     
			while (iter.hasNext()) {     
			    Map.Entry<String, FriendEntity> entry = iter.next();     
			    if(i==poi){
				    entry.getKey();     
				    return entry.getValue();  
			    }
			    i++;
			}     		
		return null;
	}
}
