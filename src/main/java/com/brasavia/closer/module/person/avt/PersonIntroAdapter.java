/*
 * Binds IntroInfoEntity rows into md_person_intro_item views. Rows are recycled through a
 * ViewHolder stored as the view's tag, and every bind sets all three fields again, so no state
 * leaks between rows. The list is read live, so a change to it shows only after the owner calls
 * notifyDataSetChanged.
 */
package com.brasavia.closer.module.person.avt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.person.IntroInfoEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.List;

/**
 * 推荐的人列表. Each row shows the recommended friend's head, name and the recommendation. On the
 * user's own list a row without a reason asks for one (a tap opens IntroReasonAvt); on a guest
 * list such a row shows no reason line.
 */
public class PersonIntroAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * The activity's own list: it refills it and calls notifyDataSetChanged.
     */
    private List<IntroInfoEntity> mIntroList;
    private boolean mIsGuest;

    public PersonIntroAdapter(Activity context, List<IntroInfoEntity> introList, boolean isGuest) {
        mContext = context;
        mIntroList = introList;
        mIsGuest = isGuest;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mIntroList == null ? 0 : mIntroList.size();
    }

    @Override
    public IntroInfoEntity getItem(int position) {
        // There is no bounds check; a position outside 0 to getCount() - 1 throws from the list.
        return mIntroList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.md_person_intro_item, null);
            holder = new ViewHolder();
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
            // The holder rides on the view's tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous entity until every field below is set again.
            holder = (ViewHolder) convertView.getTag();
        }

        IntroInfoEntity entity = getItem(position);
        XBitmapUtil.diaPlay(holder.ivHead, entity.getHeadUrl(), null);
        holder.tvName.setText(entity.getName());
        String reason = entity.getRecommendContent();
        // Three cases: a non-empty reason is shown; a null or empty reason shows the placeholder
        // on the user's own list; on a guest list the line is hidden.
        if (reason != null && !"".equals(reason)) {
            holder.tvReason.setText(reason);
            // Visibility is set in every branch because a recycled row may have been hidden by the
            // guest branch.
            holder.tvReason.setVisibility(View.VISIBLE);
        } else if (!mIsGuest) {
            holder.tvReason.setText(R.string.str_intro_reason_empty);
            holder.tvReason.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row shrinks to the head and name.
            holder.tvReason.setVisibility(View.GONE);
        }
        return convertView;
    }

    static final class ViewHolder {
        CircleImageView ivHead;
        TextView tvName;
        TextView tvReason;
    }
}
