/*
 * Turns a list of reply entities into list rows, each showing one entity's content text. Each row
 * is inflated once and then reused through a ViewHolder stored in the view's tag.
 */
package com.brasavia.closer.module.chat.avt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.presenter.AllReplyEntity;

import java.util.List;

public class FastReplyAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * getView reads this list each time it is called, so the rows reflect whatever the list holds
	 * at that moment.
	 */
	List<AllReplyEntity> allReplyEntities;
	Context mContext;

	public FastReplyAdapter(Context context, List<AllReplyEntity> allReplyEntities) {
		this.allReplyEntities = allReplyEntities;
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return allReplyEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return allReplyEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its TextView lookup is cached in the tag. A recycled row
		// reuses the cached holder, which avoids calling findViewById again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fasetreply_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.fastreply_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (allReplyEntities != null) {
			viewHolder.content.setText(allReplyEntities.get(position).getContent());
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView content;
	}

}
