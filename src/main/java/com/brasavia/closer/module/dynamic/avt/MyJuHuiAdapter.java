/*
 * Lists activities for picking one and marks at most one row, the one at mSelectedIndex, with a
 * visible check image. selectedAt moves the mark and redraws. setmActivityList swaps the data
 * without redrawing, so a caller must follow it with notifyDataSetChanged or selectedAt. Rows
 * reuse the ViewHandle kept in their tag, so views are looked up only when a row is first
 * inflated.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.party.ActivityDetailEntity;

import java.util.List;

public class MyJuHuiAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActivityDetailEntity> mActivityList;
    /**
     * Index into the data list, not a list view position; the default 0 marks the first entry.
     */
    private int mSelectedIndex = 0;

    public MyJuHuiAdapter (Context context, List<ActivityDetailEntity> activityList) {

        mContext = context;
        mActivityList = activityList;
    }

    @Override
    public int getCount () {

        // A null list counts as empty, so no rows are shown.
        return mActivityList == null ? 0 : mActivityList.size ();
    }

    @Override
    public Object getItem (int position) {

        return mActivityList == null ? null : mActivityList.get (position);
    }

    @Override
    public long getItemId (int position) {

        return position;
    }

    public void selectedAt (int position) {

        // Redraws at once so the old mark disappears and the new one shows.
        mSelectedIndex = position;
        notifyDataSetChanged ();
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = initView ();
        }

        initViewData (convertView, position);

        return convertView;
    }

    private View initView () {

        View itemView = LayoutInflater.from (mContext).inflate (R.layout.md_dynamic_my_juhui, null);

        ViewHandle viewHandle = new ViewHandle ();
        viewHandle.mIvPhoto = (ImageView) itemView.findViewById (R.id.iv_photo);
        viewHandle.mTvActivity = (TextView) itemView.findViewById (R.id.tv_activity);
        viewHandle.mIvSelected = (ImageView) itemView.findViewById (R.id.iv_selected);

        itemView.setTag (viewHandle);

        return itemView;
    }

    private void initViewData (View convertView, int position) {

        ActivityDetailEntity activityEntity = mActivityList.get (position);

        ViewHandle viewHandle = (ViewHandle) convertView.getTag ();
        viewHandle.mTvActivity.setText (activityEntity.getActivitySubject ());

        // Every bind sets the check image's visibility either way, because a recycled row may
        // still show it from an earlier selection.
        if (mSelectedIndex == position) {
            viewHandle.mIvSelected.setVisibility (View.VISIBLE);
        } else {
            viewHandle.mIvSelected.setVisibility (View.GONE);
        }
    }

    public List<ActivityDetailEntity> getmActivityList () {

        return mActivityList;
    }

    public void setmActivityList (List<ActivityDetailEntity> mActivityList) {

        this.mActivityList = mActivityList;
    }

    private class ViewHandle {

        public ImageView mIvPhoto;
        public TextView mTvActivity;
        public ImageView mIvSelected;
    }
}
