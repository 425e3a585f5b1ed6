/*
 * Lists anonymous comments using the view-holder pattern. getView inflates the row layout once per
 * new row and keeps its TextView in the row's tag; recycled rows find it again through that tag.
 */
package com.brasavia.closer.module.me.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.me.AnoComEntity;

import java.util.List;

/**
 * Anonymous comments, one row per comment showing its text. The comments carry no author, so
 * the rows read the same whether the page is the user's own or a guest's.
 */
public class CommentListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list: it refills it in place and calls notifyDataSetChanged.
     */
    private List<AnoComEntity> mCommentList;

    public CommentListAdapter(Context context, List<AnoComEntity> commentList, boolean isGuest) {
        mContext = context;
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem assumes a position below this count.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    @Override
    public AnoComEntity getItem(int position) {
        return mCommentList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.md_me_comment_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            // The tag lets a recycled row find its TextView again without another findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, new or recycled, so a reused row never keeps the previous comment's
        // text.
        holder.tvContent.setText(getItem(position).getContent());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static final class ViewHolder {
        TextView tvContent;
    }
}
