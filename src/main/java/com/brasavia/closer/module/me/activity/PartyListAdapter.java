/*
 * Binds the fragment's party list to rows using the view-holder pattern. Day, time and the header
 * mark are worked out before the list reaches this adapter, so getView only copies them into four
 * text views and shows or hides the day line.
 */
package com.brasavia.closer.module.me.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.me.MyPartyEntity;

import java.util.List;

/**
 * Party plan list of FragmentMePlan. The fragment fills day and time and marks the first party
 * of each day with showTop; such a row carries the day header above it.
 */
public class PartyListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyPartyEntity> mPartyList;

    public PartyListAdapter(Context context, List<MyPartyEntity> partyList) {
        mContext = context;
        mPartyList = partyList;
    }

    @Override
    public int getCount() {
        // A null list gives no rows. getItem and getView assume a position below this count.
        return mPartyList == null ? 0 : mPartyList.size();
    }

    @Override
    public MyPartyEntity getItem(int position) {
        return mPartyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row layout's root are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.md_me_party_item, null);
            holder = new ViewHolder();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            // Holding the four views in the tag means a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyPartyEntity entity = getItem(position);
        // Set on every bind, since a recycled row keeps the header state of its previous party.
        if (entity.isShowTop()) {
            holder.tvDay.setText(entity.getDay());
            holder.tvDay.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row without a header takes no space for it. For
            // example, with parties at 10:00 and 14:00 on one day, the first row shows the day and
            // the second follows it directly.
            holder.tvDay.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled row drops the previous party's time, subject and
        // address.
        holder.tvTime.setText(entity.getTime());
        holder.tvSubject.setText(entity.getActivitySubject());
        holder.tvAddress.setText(entity.getActivityAddress());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static final class ViewHolder {
        TextView tvDay;
        TextView tvTime;
        TextView tvSubject;
        TextView tvAddress;
    }
}
