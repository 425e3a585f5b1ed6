/*
 * Adapts a list of phone contacts into rows for the contact search screen, shading rows
 * alternately and drawing an initial in a colored circle. Contacts whose number is a key in the
 * search activity's static containMap get a disabled checkbox, and only the others can be chosen.
 * Checking a row goes through onItemClick, which, when the context is the search activity, hands
 * the number back to it so it can return the result and close.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;

import java.util.List;
import java.util.Random;

/**
 * 搜索联系人的适配器
 */
public class PhoneAddrSearchAdapter extends BaseAdapter{

    private List<PhoneAddrBookEntity> mPhoneAddrList;
    private Context mContext;

    public PhoneAddrSearchAdapter(Context context, List<PhoneAddrBookEntity> phoneAddrList) {
        mContext = context;
        mPhoneAddrList = phoneAddrList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return mPhoneAddrList == null ? 0 : mPhoneAddrList.size();
    }

    @Override
    public PhoneAddrBookEntity getItem(int position) {
        return mPhoneAddrList == null ? null : mPhoneAddrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by the row's checkbox listener and the activity's ListView item click; the view
     * passed in must be one built by initView, since its tag is read as a ViewHolder.
     */
    public void onItemClick(View view, int position) {
        final PhoneAddrBookEntity friend = getItem(position);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.cbSelector.setChecked(true);
        // Only the search activity can receive the pick; with any other context this merely ticks
        // the checkbox.
        if (mContext instanceof PhoneAddrSearchAvt) {
            ((PhoneAddrSearchAvt) mContext).selected(friend.getPhoneNumber());
        }
    }

    /**
     * 初始化ListView中的HolderView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder tag, so only new rows are inflated, and every row is
        // rebound by initViewData.
        if (convertView == null) {
            convertView = initView();
        }
        initViewData(convertView, position);
        return convertView;
    }

    /**
     * 初始化ViewHolder
     *
     * @return convertView 初始化好的View
     */
    private View initView() {
        //初始化holderView
        ViewHolder viewHolder = new ViewHolder();
        //加载条目布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_juhui_conatct_search_item, null);
        viewHolder.layouItemContact = (RelativeLayout) view.findViewById(R.id.layoutItemContact);
        //初始化好友选中器对象
        viewHolder.cbSelector = (CheckBox) view.findViewById(R.id.cb_party_select);
        //初始化好友头像
        viewHolder.head = (RelativeLayout) view.findViewById(R.id.iv_party_head);
        //初始化好友姓名首字
        viewHolder.xing = (TextView) view.findViewById(R.id.tv_party_tv);
        //初始化好友网络头像
        viewHolder.headurl = (ImageView) view.findViewById(R.id.iv_party_headurl);
        //初始化好友电话号码
        viewHolder.phone = (TextView) view.findViewById(R.id.iv_party_phone);
        //初始化好友姓名
        viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);
        //给View设置tag
        view.setTag(viewHolder);
        return view;
    }

    /**
     * 初始化数据
     */
    private void initViewData(final View view, final int position) {
        final PhoneAddrBookEntity friend = mPhoneAddrList.get(position);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        //隔行设置背景色
        if (position % 2 == 0) {
            viewHolder.layouItemContact.setBackgroundResource(R.color.white);
        } else {
            viewHolder.layouItemContact.setBackgroundResource(R.color.gray_white);
        }
        //不能选中的联系人
        viewHolder.cbSelector.setChecked(false);
        // Any entry for the number, whatever its Boolean value, marks the contact as not
        // selectable.
        Boolean contained = PhoneAddrSearchAvt.containMap.get(friend.getPhoneNumber());
        if (contained != null) {
            viewHolder.cbSelector.setEnabled(false);
            viewHolder.cbSelector.setBackgroundResource(R.drawable.ic_contact_cannot_select);
        } else {
            viewHolder.cbSelector.setEnabled(true);
            viewHolder.cbSelector.setBackgroundResource(R.drawable.v2_radio_contact_selector);
            viewHolder.cbSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(view, position);
                }
            });
        }

        viewHolder.name.setText(friend.getPhoneAddressName());
        viewHolder.phone.setText(friend.getPhoneNumber());
        // An empty name gives an empty initial instead of a substring error.
        String firstChar = friend.getPhoneAddressName().isEmpty() ? "" : friend.getPhoneAddressName().substring(0, 1);
        viewHolder.xing.setText(firstChar);
        Random random = new Random();
        // One of the three circle drawables is chosen at random each time the row is bound.
        viewHolder.head.setBackgroundResource(colors[random.nextInt(3)]);
    }

    private class ViewHolder {
        RelativeLayout layouItemContact;
        //好友选中选择器
        CheckBox cbSelector;
        //好友头像
        RelativeLayout head;
        //好友姓名
        TextView name;
        //好友姓名首字
        TextView xing;
        //好友头像网络头像
        ImageView headurl;
        //好友电话号码
        TextView phone;
    }

    /**
     * 颜色数组
     */
    int[] colors = {R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3};
}
