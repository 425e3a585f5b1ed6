/*
 * Lists unconfirmed friends, one row each: every row is inflated fresh from the contact item
 * layout and shows a name, the head image loaded through XBitmapUtil, and a visible corner badge.
 * For the name, a remark stored in the local database for that friend id wins over the entity's
 * own name. The DbUtils handle is opened once in the constructor and shared by every row's remark
 * lookup.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party_2.UnConfirmFriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.lidroid.xutils.DbUtils;

import java.util.List;

public class UnAddFriendAdapter extends BaseAdapter {
    DbUtils dbUtils;
    Context mContext;
    public boolean isShowDelete = false;
    List<UnConfirmFriendEntity> mFriendEntities;

    public UnAddFriendAdapter(Context context, List<UnConfirmFriendEntity> friends) {
        mContext = context;
        mFriendEntities = friends;
        // Created once here so each getView call reuses the same database handle for its remark
        // query instead of opening one per row.
        dbUtils = DbUtils.create(mContext, "closer.db");
    }

    ActivityDetailEntity mActivityDetailEntity;

    public void setActivityDetailEntity(ActivityDetailEntity activityDetailEntity) {
        this.mActivityDetailEntity = activityDetailEntity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing rather than failing.
        return mFriendEntities == null ? 0 : mFriendEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a null list; otherwise position must lie within 0 to size minus one or
        // List.get throws.
        return mFriendEntities == null ? null : mFriendEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a new inflation are made on every call, so the passed convertView is
        // replaced rather than reused.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_index_contact, null);
        viewHolder.head = (ImageView) convertView.findViewById(R.id.item_index_ct_head); // 头像
        viewHolder.name = (TextView) convertView.findViewById(R.id.item_index_ct_name);// 昵称
        viewHolder.face = (ImageView) convertView.findViewById(R.id.item_face);//是否已经选择的角标
        convertView.setTag(viewHolder);
        if (mFriendEntities != null) {
            UnConfirmFriendEntity friendBean = mFriendEntities.get(position);
            // The friend id is held as a string and parsed here; a non-numeric id makes
            // Long.parseLong throw NumberFormatException.
            String remark = FriendEntity.getRemarkByFriendId(dbUtils, Long.parseLong(friendBean.getFriendId()));
            // A non-null remark from the database is shown in place of the name carried by the
            // entity.
            if (remark != null) {
                viewHolder.name.setText(remark);
            } else {
                viewHolder.name.setText(friendBean.getName());
            }
            XBitmapUtil.diaPlay(viewHolder.head, friendBean.getHeadUrl(), null);
            // Only rows backed by data reach this line, and each of them gets the badge.
            viewHolder.face.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView head;
        public TextView name;
        public ImageView face;
    }
}
