/*
 * Supplies friend avatars to the comment screen's Gallery as a wrap-around strip: a non-empty list
 * reports Integer.MAX_VALUE items, and each position picks a friend by taking it modulo the list
 * size. Each view's ring size, ring drawable and avatar alpha depend on its distance from the
 * selected raw position. The selected item is full size and opaque, its two neighbours are medium
 * and half transparent, and the rest are small and faint. The friend list is the caller's, held by
 * reference, so rows the activity adds appear after notifyDataSetChanged.
 */
package com.brasavia.closer.module.me.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AnoCommentImgAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    BitmapCache mBitmapCache;
    /**
     * The initial empty list is replaced by the constructor argument, so this adapter reads the
     * activity's list directly.
     */
    List<FriendEntity> mListData = new ArrayList<FriendEntity>();
    int mGalleryItemBackground;
    /**
     * A raw gallery position, not a friend index; it is 0 until setSelectItem first runs.
     */
    private int selectItem;

    public AnoCommentImgAdapter(Context context, List<FriendEntity> listData,
                                BitmapCache bitmapCache) {
        this.mContext = context;
        this.mListData = listData;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapCache = bitmapCache;
    }

    // Effectively endless so the gallery can scroll around the friend list
    @Override
    public int getCount() {
        // Returning 0 for an empty list keeps getView from ever taking a modulo by zero.
        if (mListData.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position rather than a friend; callers map it with modulo themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        // Redraws only when the selection actually changes, avoiding a full refresh for repeated
        // selections of the same item.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and caches child lookups only for new views; recycled views reuse the Holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.md_me_anocomment_list_item, parent, false);
            holder = new Holder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.civHead = (CircleImageView) convertView
                    .findViewById(R.id.civ_head);
            holder.rlHead = (RelativeLayout) convertView
                    .findViewById(R.id.rl_head);
            holder.lineLeft = convertView.findViewById(R.id.line_left);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Same modulo mapping as the activity; with 5 friends, position 12 shows friend 2.
        FriendEntity friend = mListData.get(position % mListData.size());
        holder.tvName.setText(friend.getFriendName());
        String headUrl = friend.getImageHeadUrl();
        // A null or empty URL skips loading, so no image request is made for that friend.
        if (headUrl != null && !"".equals(headUrl)) {
            mBitmapCache.loadBitmaps(holder.civHead, headUrl);
        }
        RelativeLayout.LayoutParams bgLP;
        RelativeLayout.LayoutParams headLP;
        // Selected: a 79dp ring holding a 73dp avatar inset 3dp, so 3 + 73 + 3 = 79 centres it
        // exactly.
        if (position == selectItem) {
            bgLP = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 79),
                    DensityUtil.dip2px(mContext, 79));
            bgLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Every branch places the ring to the right of the left divider line and centres it
            // vertically.
            bgLP.addRule(RelativeLayout.RIGHT_OF, holder.lineLeft.getId());
            holder.rlHead.setLayoutParams(bgLP);
            holder.rlHead.setBackgroundResource(R.drawable.shape_circle_green);
            headLP = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 73),
                    DensityUtil.dip2px(mContext, 73));
            headLP.leftMargin = DensityUtil.dip2px(mContext, 3);
            headLP.topMargin = DensityUtil.dip2px(mContext, 3);
            holder.civHead.setLayoutParams(headLP);
            holder.civHead.setAlpha(1.0f);
        } else if (Math.abs(position - selectItem) == 1) {
            bgLP = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 52),
                    DensityUtil.dip2px(mContext, 52));
            bgLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bgLP.addRule(RelativeLayout.RIGHT_OF, holder.lineLeft.getId());
            holder.rlHead.setLayoutParams(bgLP);
            holder.rlHead
                    .setBackgroundResource(R.drawable.shape_circle_green_alpha);
            headLP = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 48),
                    DensityUtil.dip2px(mContext, 48));
            headLP.leftMargin = DensityUtil.dip2px(mContext, 2);
            headLP.topMargin = DensityUtil.dip2px(mContext, 2);
            holder.civHead.setLayoutParams(headLP);
            holder.civHead.setAlpha(0.5f);
            holder.civHead.setBackgroundResource(mGalleryItemBackground);
        } else {
            bgLP = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 36),
                    DensityUtil.dip2px(mContext, 36));
            bgLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bgLP.addRule(RelativeLayout.RIGHT_OF, holder.lineLeft.getId());

            holder.rlHead.setLayoutParams(bgLP);
            holder.rlHead
                    .setBackgroundResource(R.drawable.shape_circle_green_alpha2);
            headLP = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 32),
                    DensityUtil.dip2px(mContext, 32));
            headLP.leftMargin = DensityUtil.dip2px(mContext, 2);
            headLP.topMargin = DensityUtil.dip2px(mContext, 2);
            holder.civHead.setLayoutParams(headLP);
            holder.civHead.setAlpha(0.2f);
            holder.civHead.setBackgroundResource(mGalleryItemBackground);
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated item, so getView avoids repeated findViewById
     * calls on recycled views.
     */
    private static class Holder {
        public TextView tvName;
        public CircleImageView civHead;
        public RelativeLayout rlHead;
        public View lineLeft;
    }
}
