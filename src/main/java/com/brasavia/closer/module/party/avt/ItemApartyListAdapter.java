/*
 * Shows the friend list for a party invite as titled sections, each row holding a header text and
 * a GridView of friends. setData supplies rows whose "title" entry is a string and whose "content"
 * entry is the list of friend maps for that row's grid. Each getView builds a new
 * ItemApartyGridAdapter over that content and hands it the shared selection map, the bitmap cache
 * and any friendBeans. It then attaches a click listener that toggles a cell and notifies the
 * owning screen through the Handler. Section lookups use the first character of each title.
 */
package com.brasavia.closer.module.party.avt;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.views.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ItemApartyListAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private ArrayList<HashMap<String, Object>> mData;
    BitmapCache mBitmapCache;
    /**
     * Friends drawn as fixed. Only grids created after setFriendBeans receive this list, so it
     * should be set before rows are bound.
     */
    List<FriendBean> friendBeans = null;
    private HashMap<String, FriendEntity> apartyMap;

    /**
     * Held only for callers through its getter and setter; -1 means no position.
     */
    private int selectedPosition = -1;

    /**
     * Receives message 1 after each toggle.
     */
    Handler mHandler;

    public ItemApartyListAdapter(Context cxt, HashMap<String, FriendEntity> map,
                                 Handler handler, BitmapCache bc) {
        apartyMap = map;
        mContext = cxt;
        mHandler = handler;
        mBitmapCache = bc;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_md_main_friend_list, null, false);
            holder.textView = (TextView) convertView.findViewById(R.id.item_mmf_sort);
            holder.gridView = (GridView) convertView.findViewById(R.id.item_mmf_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null) {

            if (holder.textView != null) {
                String title = (String) mData.get(position).get("title");
                holder.textView.setText(title);
            }

            if (holder.gridView != null) {
                ArrayList<HashMap<String, Object>> arrayListForEveryGridView =
                        (ArrayList<HashMap<String, Object>>) mData.get(position).get("content");

                // A new grid adapter is built for each bind, so a recycled row shows the grid for
                // its current position. Selections survive rebinds because every adapter reads and
                // writes the same apartyMap.
                ItemApartyGridAdapter gridViewAdapter = new ItemApartyGridAdapter(
                        mContext, arrayListForEveryGridView, apartyMap, mBitmapCache);
                if (friendBeans != null) {
                    Logging.v("friendBeans-list:" + friendBeans.size());
                    gridViewAdapter.setFriendBeans(friendBeans);
                }
                holder.gridView.setAdapter(gridViewAdapter);
                holder.gridView.setOnItemClickListener(new MyListener(gridViewAdapter));
            }
        }
        return convertView;
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * Upper-cases the first non-space character and keeps it only if it is a letter from A to Z.
     * Anything else, such as a digit, becomes "#".
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (Pattern.compile("[A-Z]").matcher(sortStr).matches()) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Scans the rows in order for the first title whose first character has the code sectionIndex;
     * for example, 65 matches a title beginning with 'A'. Returns -1 when no title matches.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String title = (String) mData.get(i).get("title");
            char firstChar = String.valueOf(title).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the character code of the title's first character as the section number, which
     * mirrors getPositionForSection. An empty title throws from charAt.
     */
    public int getSectionForPosition(int position) {
        String title = (String) mData.get(position).get("title");
        return title.charAt(0);
    }

    private class ViewHolder {
        TextView textView;
        GridView gridView;
    }

    private class MyListener implements AdapterView.OnItemClickListener {
        ItemApartyGridAdapter apartyGridAdapter;

        public MyListener(ItemApartyGridAdapter apartyGridAdapter) {
            this.apartyGridAdapter = apartyGridAdapter;
        }

        /**
         * Repeats the grid's friendBeans check so that taps on fixed friends are ignored. Any
         * other tap toggles the cell and then posts message 1 to mHandler from a new thread; the
         * handler processes it on its own looper.
         */
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            boolean isCheck = true;
            if (friendBeans != null) {
                for (int i = 0; i < friendBeans.size(); i++) {
                    if (friendBeans.get(i).getFriendId().equals(((FriendEntity) apartyGridAdapter.getItem(position)).getFriendId())) {
                        isCheck = false;
                        break;
                    }
                }
            }
            if (isCheck) {
                apartyGridAdapter.choice(position);
                new Thread() {
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }.start();
            }
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setFriendBeans(List<FriendBean> friendBeans) {
        this.friendBeans = friendBeans;
    }
}
