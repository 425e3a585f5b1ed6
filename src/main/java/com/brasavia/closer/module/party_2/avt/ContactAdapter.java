/*
 * Shows the members of an activity as contact rows, each with a local remark or the real or
 * anonymous name and a head image. The owner's row gets a launcher label, and in delete mode every
 * other row gets a delete button. A delete asks the server to remove that inviter from activityId.
 * On success the member is dropped from the shared list, the rows redraw and the member leaves the
 * chat group groupId. setActivityDetailEntity must be called before the list is drawn, because
 * each row reads the owner from it.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.XBitmapUtil;
import com.lidroid.xutils.DbUtils;

import java.util.List;

import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter {

    Context mContext;
    List<FriendBean> mFriendEntities;

    /**
     * getView reads this flag. Changing it through setIsShowDelete also redraws the rows, but
     * writing the field directly does not.
     */
    public boolean isShowDelete = false;

    DbUtils dbUtils;
    ActivityDetailEntity mActivityDetailEntity;

    String activityId;
    String groupId;

    public void setActivityDetailEntity(ActivityDetailEntity activityDetailEntity) {
        mActivityDetailEntity = activityDetailEntity;
    }

    public ContactAdapter(Context context, List<FriendBean> friendEntities,
                          String activityId, String groupId) {
        mContext = context;
        mFriendEntities = friendEntities;
        this.activityId = activityId;
        this.groupId = groupId;
        // Opens the local closer.db database, which is used only to look up the remarks the user
        // gave to friends.
        dbUtils = DbUtils.create(mContext, "closer.db");
    }

    @Override
    public int getCount() {
        return mFriendEntities == null ? 0 : mFriendEntities.size();
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mFriendEntities == null ? null : mFriendEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts once a member before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Each call inflates a fresh row, so the launcher label and delete button start at the
        // layout's own visibility and only the branches below change them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_index_contact, null);

        viewHolder.head = (ImageView) view.findViewById(R.id.item_index_ct_head);
        viewHolder.delete = (Button) view.findViewById(R.id.item_index_ct_delete);
        viewHolder.name = (TextView) view.findViewById(R.id.item_index_ct_name);
        viewHolder.tv_launcher = (TextView) view.findViewById(R.id.tv_launcher);

        view.setTag(viewHolder);
        if (mFriendEntities != null) {

            FriendBean friendEntity = mFriendEntities.get(position);
            // A non-empty real name wins, and a locally stored remark replaces it; friendId must
            // parse as a long here. If both the name and the anonymous name are empty, the row
            // keeps the layout's blank text and image.
            if (!friendEntity.getName().equals("")) {
                String remark = FriendEntity.getRemarkByFriendId(dbUtils, Long.parseLong(friendEntity.getFriendId()));
                if (remark != null) {
                    viewHolder.name.setText(remark);
                } else {
                    viewHolder.name.setText(friendEntity.getName());
                }
                XBitmapUtil.diaPlay(viewHolder.head, friendEntity.getHeadUrl(), null);
            } else if (!friendEntity.getAnonyName().equals("")) {
                viewHolder.name.setText(friendEntity.getAnonyName());
                XBitmapUtil.diaPlay(viewHolder.head, friendEntity.getAnonyHeadUrl(), null);
            }
            // The owner gets the launcher label and never a delete button. Any other member gets a
            // delete button only while isShowDelete is set.
            if (mActivityDetailEntity.getOwner().equals(friendEntity.getFriendId())) {
                viewHolder.tv_launcher.setVisibility(View.VISIBLE);
            } else if (isShowDelete) {
                viewHolder.delete.setVisibility(View.VISIBLE);
                // The listener keeps the row's position from bind time.
                viewHolder.delete.setOnClickListener(new deleteOnclickListener(position));
            }
        }

        return view;
    }

    private class ViewHolder {
        public ImageView head;
        public Button delete;
        public TextView name;
        public TextView tv_launcher;
    }

    class deleteOnclickListener implements View.OnClickListener {
        int poi;

        public deleteOnclickListener(int poi) {
            this.poi = poi;
        }

        @Override
        public void onClick(View v) {
            // The friend is read when the request is sent and removed by identity on success, so
            // the list may change before the reply arrives.
            final FriendBean friendBean = mFriendEntities.get(poi);
            Server.deleteInviter(new BasicHttpListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Removal is by object, so a member that is already gone leaves the list
                    // unchanged.
                    mFriendEntities.remove(friendBean);
                    notifyDataSetChanged();
                    // The chat group changes only after the server confirms, so a failed request
                    // leaves both the list and the group as they were.
                    IMApi.removeUser(groupId,friendBean.getFriendId());
                    CustomerToast.show("删除成功");
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    CustomerToast.show(errMsg);
                }
            }, activityId, friendBean.getFriendId());
        }
    }
}
