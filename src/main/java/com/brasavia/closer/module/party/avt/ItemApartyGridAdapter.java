/*
 * Backs one grid of friends inside a party-invite picker. Each row is a map: its "userid" entry
 * holds a FriendEntity and its "isSelected" entry holds the tick state. The constructor seeds that
 * state from the shared map of chosen friends, keyed by friend id. choice() flips the state,
 * updates both the row map and the shared map, and then redraws. getView draws the tick from that
 * state, except for friends in friendBeans, whose cells show both marks and which the list
 * adapter's click handler does not toggle.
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
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.views.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemApartyGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String, Object>> mList;
    BitmapCache mBitmapCache;
    /**
     * Per-position toggle flags that run parallel to mList. The array is sized once in the
     * constructor, so the list must not grow afterwards or choice() will index past its end.
     */
    private boolean[] isChice;
    /**
     * The list adapter passes the same map to every grid it builds, so a friend picked in one grid
     * is seen by all of them; it maps friend id to entity.
     */
    private HashMap<String, FriendEntity> apartyMap;
    /**
     * Friends drawn as fixed; null means there are none.
     */
    List<FriendBean> friendBeans;

    public ItemApartyGridAdapter(Context cxt, ArrayList<HashMap<String, Object>> list,
                                 HashMap<String, FriendEntity> map, BitmapCache bc) {
        apartyMap = map;
        mContext = cxt;
        mList = list;
        mBitmapCache = bc;
        isChice = new boolean[list.size()];
        // Marks a row selected when its friend id is already in the shared map, for example a
        // friend picked in another grid. The result is also written into the row map so that
        // getView can read it.
        for (int i = 0; i < list.size(); i++) {
            FriendEntity fe = (FriendEntity) list.get(i).get("userid");
            if (map.containsKey(fe.getFriendId())) {
                list.get(i).put("isSelected", true);
                isChice[i] = (Boolean) list.get(i).get("isSelected");
            } else {
                list.get(i).put("isSelected", false);
                isChice[i] = false;
            }
        }

    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        // Returns the FriendEntity rather than the row map; the list adapter's click handler casts
        // the result to that type.
        return mList == null ? null : mList.get(position).get("userid");
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_md_main_friend_grid, null, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_mmfg_name);
            holder.head = (ImageView) convertView.findViewById(R.id.item_mmfg_head);
            holder.tag = (TextView) convertView.findViewById(R.id.item_mmfg_tag);
            holder.selected = (ImageView) convertView.findViewById(R.id.item_selected);
            holder.unselected = (ImageView) convertView.findViewById(R.id.item_un_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            HashMap<String, Object> map = mList.get(position);
            FriendEntity fe = (FriendEntity) map.get("userid");
            holder.name.setText(fe.getFriendName());
            mBitmapCache.loadBitmaps(holder.head, fe.getImageHeadUrl());
            // A friend found in friendBeans skips the selection state and shows both the selected
            // and the unselected marks.
            boolean isCheck = true;
            if (friendBeans != null) {
                for (int i = 0; i < friendBeans.size(); i++) {
                    if (friendBeans.get(i).getFriendId().equals(fe.getFriendId())) {
                        isCheck = false;
                        break;
                    }
                }
            }
            if (isCheck) {
                if ((Boolean) map.get("isSelected")) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                }
            } else {
                holder.selected.setVisibility(View.VISIBLE);
                holder.unselected.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Flips the flag for the tapped cell and mirrors it into the row map and the shared map.
     * Selecting stores the entity under its friend id; deselecting removes that entry. The redraw
     * then reads isSelected again in getView.
     */
    public void choice(int post) {
        isChice[post] = !isChice[post];
        HashMap<String, Object> map = mList.get(post);
        FriendEntity fe = (FriendEntity) map.get("userid");
        if (isChice[post]) {
            map.put("isSelected", true);
            apartyMap.put(fe.getFriendId(), fe);
        } else {
            apartyMap.remove(fe.getFriendId());
            map.put("isSelected", false);
        }
        ItemApartyGridAdapter.this.notifyDataSetChanged();
    }

    /**
     * Black for a chosen cell and white otherwise, based on isChice rather than on the row map.
     */
    public int getColor(int poi) {
        return isChice[poi] ? mContext.getResources().getColor(R.color.black)
                : mContext.getResources().getColor(R.color.white);
    }

    private static class ViewHolder {
        TextView name;
        ImageView head;
        TextView tag;
        ImageView selected;
        ImageView unselected;
        boolean isSelected;
    }

    public void setFriendBeans(List<FriendBean> friendBeans) {
        this.friendBeans = friendBeans;
    }
}
