/*
 * Adapter over a list of phone address book entries held by reference, so the owner changes the
 * list and calls notifyDataSetChanged. Rows whose user status is "invite" show a rotating colored
 * circle with the first character of the name. Other rows load a head image from its URL. A tap
 * starts TipoffSingleAvt with the phone number for invite entries, and TipoffDetAvt with friend
 * id, name and head URL for the rest.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class PhoneAddrSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<PhoneAddrBookEntity> mPhoneAddrList;

    public PhoneAddrSearchAdapter(Context ctx, List<PhoneAddrBookEntity> phoneAddrList) {
        mContext = ctx;
        mPhoneAddrList = phoneAddrList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return mPhoneAddrList == null ? 0 : mPhoneAddrList.size();
    }

    @Override
    public PhoneAddrBookEntity getItem(int position) {
        return mPhoneAddrList == null ? null : mPhoneAddrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change whenever the list contents shift.
        return position;
    }

    public void onItemClick(View view, int position) {
        PhoneAddrBookEntity friend = getItem(position);
        Intent intent = new Intent();
        // getUserStatus must not be null here, since intern() is called on its result.
        if (friend.getUserStatus().intern() == "invite") {
            intent.setClass(mContext, TipoffSingleAvt.class);
            intent.putExtra("phoneNum", friend.getPhoneNumber());
        } else {
            intent.setClass(mContext, TipoffDetAvt.class);
            intent.putExtra("friendId", friend.getFriendId());
            intent.putExtra("friendName", friend.getPhoneAddressName());
            intent.putExtra("headUrl", friend.getHeadUrl());
        }

        mContext.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; recycled rows keep their ViewHolder tag and just receive
        // new data.
        if (convertView == null) {
            convertView = initView();
        }
        initViewData(convertView, position);
        return convertView;
    }

    // 非好友头像的底色，按位置轮换
    final int[] colors = new int[] { R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3 };

    private View initView() {
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_discover_conatct_search_item, null);
        viewHolder.layouItemContact = ((RelativeLayout) view.findViewById(R.id.layoutItemContact));
        viewHolder.xing = ((TextView) view.findViewById(R.id.tv_party_tv));
        viewHolder.headurl = ((ImageView) view.findViewById(R.id.iv_party_headurl));
        viewHolder.name = ((TextView) view.findViewById(R.id.iv_party_name));
        view.setTag(viewHolder);
        return view;
    }

    private void initViewData(View convertView, int position) {
        PhoneAddrBookEntity friend = mPhoneAddrList.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Backgrounds alternate by position: 0 is white, 1 is gray_white, 2 is white again.
        if (position % 2 == 0) {
            viewHolder.layouItemContact.setBackgroundResource(R.color.white);
        } else {
            viewHolder.layouItemContact.setBackgroundResource(R.color.gray_white);
        }
        if (friend.getUserStatus().intern() == "invite") {
            // The color index cycles by position, e.g. position 4 gives 4 % 3 = 1, the second
            // circle shape.
            viewHolder.headurl.setImageResource(colors[position % colors.length]);
            if (friend.getPhoneAddressName() != null && friend.getPhoneAddressName().length() > 0) {
                viewHolder.xing.setText(friend.getPhoneAddressName().charAt(0) + "");
            }
        } else {
            XBitmapUtil.diaPlay(viewHolder.headurl, friend.getHeadUrl(), null);
            // The initial letter is cleared so that a row recycled from an invite entry does not
            // keep its letter over the loaded image.
            viewHolder.xing.setText("");
        }
        viewHolder.name.setText(friend.getPhoneAddressName());
    }

    private class ViewHolder {
        TextView xing;
        ImageView headurl;
        TextView name;
        RelativeLayout layouItemContact;
    }
}
