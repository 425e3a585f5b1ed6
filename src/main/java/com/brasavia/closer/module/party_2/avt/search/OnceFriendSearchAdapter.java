/*
 * Shows search results as rows with alternating backgrounds, a checkbox, a name and an avatar.
 * Friends whose ids are in OnceFriendSearchAvt.containMap, a static map filled from the launching
 * intent, get a disabled checkbox. Other rows get a checkbox listener. A click, from that checkbox
 * or from the activity's list listener, checks the box. When the context is OnceFriendSearchAvt,
 * it also passes the friend id to selected, which returns it and closes the screen.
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
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class OnceFriendSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<OnceAFriendEntity> mFriendList;

    public OnceFriendSearchAdapter(Context context, List<OnceAFriendEntity> friendList) {
        mContext = context;
        // The list is held by reference; the activity changes it in place and calls
        // notifyDataSetChanged.
        mFriendList = friendList;
    }

    @Override
    public int getCount() {
        return mFriendList == null ? 0 : mFriendList.size();
    }

    @Override
    public OnceAFriendEntity getItem(int position) {
        return null == mFriendList ? null : mFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *
     * 描    述：点击某项
     */
    public void onItemClick(final View view, int position) {
        OnceAFriendEntity entity = getItem(position);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The box is checked for visual feedback only; the choice reaches the caller through
        // selected.
        viewHolder.cbSelector.setChecked(true);
        // Hosts other than OnceFriendSearchAvt get only the check mark and no id.
        if (mContext instanceof OnceFriendSearchAvt) {
            ((OnceFriendSearchAvt) mContext).selected(entity.getFriendId());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = initView();
        }

        initViewData(view, position);
        return view;
    }

    private View initView() {
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_juhui_once_search_item, null);
        viewHolder.layouItemContact = (RelativeLayout) view.findViewById(R.id.layoutItemContact);
        viewHolder.cbSelector = (CheckBox) view.findViewById(R.id.cb_party_select);
        viewHolder.headurl = (ImageView) view.findViewById(R.id.iv_party_headurl);
        viewHolder.name = (TextView) view.findViewById(R.id.iv_party_name);

        // The holder is stored as the tag so that initViewData and onItemClick can reach the row's
        // views.
        view.setTag(viewHolder);
        return view;
    }

    private void initViewData(final View view, final int position) {

        OnceAFriendEntity friend = getItem(position);
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Even positions are white and odd ones gray_white, so rows 0, 1, 2 go white, gray, white.
        if (position % 2 == 0) {
            viewHolder.layouItemContact.setBackgroundResource(R.color.white);
        } else {
            viewHolder.layouItemContact.setBackgroundResource(R.color.gray_white);
        }

        // Only the presence of the key matters; the Boolean value is never read. Boxing the id to
        // Long makes the lookup match Long keys by equals.
        Boolean b = OnceFriendSearchAvt.containMap.get(new Long(friend.getFriendId()));
        if (b != null) {
            viewHolder.cbSelector.setEnabled(false);
            // Disabling the box means it does not deliver clicks, so a listener left from an
            // earlier bind of a recycled row does not fire here.
            viewHolder.cbSelector.setBackgroundResource(R.drawable.ic_contact_cannot_select);
        } else {
            viewHolder.cbSelector.setEnabled(true);
            viewHolder.cbSelector.setBackgroundResource(R.drawable.v2_radio_contact_selector);
            // Each bind replaces the listener, so a recycled row always reports its current
            // position and view.
            viewHolder.cbSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(view, position);
                }
            });
        }

        viewHolder.name.setText(friend.getDisPlayName());
        // The avatar is loaded from the friend's head URL through the app's bitmap helper.
        XBitmapUtil.diaPlay(viewHolder.headurl, friend.getHeadUrl(), null);
    }

    // 列表项View管理类
    private class ViewHolder {
        RelativeLayout layouItemContact;
        CheckBox cbSelector;
        ImageView headurl;
        TextView name;
    }

}
