/*
 * Backs a list of activity members plus one extra "add" cell at the end, with an optional delete
 * mode. getView inflates either the add cell or a member row. A member row shows the real or
 * anonymous name and avatar, and in delete mode shows a delete button for every member except the
 * activity owner. setActivityDetailEntity has to be called before setIsShowDelete(true), because
 * the owner check reads that entity. A delete tap calls Server.deleteInviter; only on success is
 * the member removed from the shared list, the list refreshed and IMApi.removeUser called for the
 * group.
 */
package com.brasavia.closer.module.main.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

import org.json.JSONObject;

public class AdapterContactActiivty extends BaseAdapter {
	Context mContext;
	String activityId, groupId;
	List<FriendBean> mFriendEntities;
	BitmapCache mImageCache;
	ActivityDetailEntity mActivityDetailEntity;

	/**
	 * 标记是否显示删除钮
	 */
	public boolean isShowDelete = false;

	public AdapterContactActiivty(Context context,
			List<FriendBean> mContacts, String activityId, String groupId,
			BitmapCache imageCache) {
		this.mContext = context;
		this.mFriendEntities = mContacts;
		this.activityId = activityId;
		this.groupId = groupId;
		this.mImageCache = imageCache;
	}

	public void setActivityDetailEntity(ActivityDetailEntity entity) {
		this.mActivityDetailEntity = entity;
	}

	@Override
	public int getCount() {
		// One more than the member count, for the add cell: 3 members give 4 rows, with positions
		// 0 to 2 as members and 3 as the add cell. A null list gives 0 rows.
		return mFriendEntities == null ? 0 : mFriendEntities.size() + 1;
	}

	public void setIsShowDelete(boolean b) {
		isShowDelete = b;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position < mFriendEntities.size() && mFriendEntities != null ? mFriendEntities
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// Any position past the last member is the add cell. A fresh row is inflated on every call
		// and convertView is not reused, so each row's listener and visibility start from the
		// layout defaults.
		if ( position >= mFriendEntities.size() ) {
			ViewHolder addHolder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.view_add, null);
			addHolder.head = (ImageView) rowView
					.findViewById(R.id.view_add);
			rowView.setTag(addHolder);
		} else {
			final ViewHolder holder = new ViewHolder();
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_contact, null);
			// 头像
			holder.head = (ImageView) rowView
					.findViewById(R.id.item_index_ct_head);
			// 删除按钮
			holder.delete = (Button) rowView
					.findViewById(R.id.item_index_ct_delete);
			// 姓名
			holder.name = (TextView) rowView
					.findViewById(R.id.item_index_ct_name);
			// 判断是否显示删除按钮
			if ( isShowDelete ) {
				// The owner id is compared with this member's friend id, so the owner's row never
				// gets a visible delete button.
				if ( !mActivityDetailEntity.getOwner().equals(mFriendEntities.get(position).getFriendId())) {
					holder.delete.setVisibility(View.VISIBLE);					
				}
			}
			// 加入删除点击事件
			holder.delete
					.setOnClickListener(new deleteOnclickListener(position));
			// 设置存储信息
			rowView.setTag(holder);
			// 如果联系人不为空
			if ( mFriendEntities != null ) {
				// An empty real name with a non-empty anonymous name shows the anonymous name and
				// avatar, and if both are empty nothing is set. A real name shows as
				// "real(anonymous)", e.g. "Li(Fox)", with the real avatar.
				FriendBean contact = mFriendEntities.get(position);
				// 显示姓名
				if ( contact.getName().equals("") ) {
					// 如果名字为空
					if ( !contact.getAnonyName().equals("") ) {
						// 如果匿名姓名不为空
						holder.name.setText(contact.getAnonyName());
						// 显示匿名头像
						mImageCache.loadBitmaps(holder.head,
								contact.getAnonyHeadUrl());
					}
				} else {
					// 如果名字不为空
					holder.name.setText(contact.getName() + "("
							+ contact.getAnonyName() + ")");
					// 显示实名头像
					mImageCache.loadBitmaps(holder.head, contact.getHeadUrl());
				}
			}
		}
		return rowView;
	}

	private class ViewHolder {
		public ImageView head;
		public Button delete;
		public TextView name;
	}

	/**
	 * poi is the row index captured at bind time. The member at this index is taken on click, and
	 * the removal on success removes that member.
	 */
	class deleteOnclickListener implements View.OnClickListener {
		int poi;

		public deleteOnclickListener(int poi) {
			this.poi = poi;
		}

		public void onClick(View v) {
			// The member is read at click time by the position captured at bind time, so the list
			// must not change between binding and the click without a refresh.
			final FriendBean removed = mFriendEntities.get(poi);
			System.out.println("friendid="
					+ mFriendEntities.get(poi).getFriendId());
			Server.deleteInviter(new BasicHttpListener() {
				
				@Override
				public void onSuccess(JSONObject result) {
					// 删除数据元素
					mFriendEntities.remove(removed);
					// The earlier removal uses List.remove(Object), so it drops the first element
					// equal to the clicked member even if positions shifted while the request was
					// pending.
					String removeId = removed.getFriendId();
					// 刷新列表
					notifyDataSetChanged();
					// 群组成员退出
					IMApi.removeUser(groupId, removeId);
					CustomerToast.show("删除成功");
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					CustomerToast.show(errMsg);
				}
				
			}, activityId, mFriendEntities.get(poi).getFriendId());
		}
	}
}
