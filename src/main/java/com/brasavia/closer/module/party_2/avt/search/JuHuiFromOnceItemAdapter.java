/*
 * Shows one letter group's friends as grid cells with avatar, status icon and name, and toggles
 * their selection. Selection is kept in PartyAddAvt's static addedOnceList and selectedOnceList.
 * initViewData picks each border color from those lists. onItemClick, called from the outer
 * adapter's grid listener, changes the lists and the clicked cell's border directly, then calls
 * PartyAddAvt.resetTopRightBtn. Already-added friends cannot be toggled, and added plus selected
 * friends are capped at PartyAddAvt.FRIEND_COUNT.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.List;

/**
 * 描    述：新建聚会，里面容器的适配器
 */

public class JuHuiFromOnceItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<OnceAFriendEntity> mFriendList;


    // 状态对应的颜色
    private int mGrayColor;
    private int mGreenColor;
    private int mCannotColor;

    public JuHuiFromOnceItemAdapter(Context context,  List<OnceAFriendEntity> friendList) {
        mContext = context;
        mFriendList = friendList;
        init();
    }

    private void init() {
        // mGrayColor is white; it is the border of a cell that is neither added nor selected.
        mGrayColor = Color.rgb(255, 255, 255);
        mGreenColor = Color.rgb(59, 205, 47);
        // This gray border marks friends already in addedOnceList.
        mCannotColor = Color.rgb(150, 150, 150);
    }

    @Override
    public int getCount() {
        return mFriendList == null ? 0 : mFriendList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriendList == null ? null : mFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *
     * 描    述：点击某项
     */
    public void onItemClick(View view, int position) {

        // The tag must be the ViewHandle set in initView. The contains and remove checks below
        // depend on how OnceAFriendEntity defines equality.
        ViewHandle viewHandle = (ViewHandle) view.getTag();
        OnceAFriendEntity entity = mFriendList.get(position);

        // 如果添加过了，就不需要处理，那个人本身不能点
        if(PartyAddAvt.addedOnceList.contains(entity))  return;

        // 如果点中的是已选中的，代表要取消
        if(PartyAddAvt.selectedOnceList.contains(entity)) {
            // 移除,边框恢复
            PartyAddAvt.selectedOnceList.remove(entity);
            // Only the clicked cell's border is changed, with no notifyDataSetChanged; other cells
            // keep their drawn state until the next bind.
            viewHandle.ivPhoto.setBorderColor(mGrayColor);
            PartyAddAvt.resetTopRightBtn();
        }
        else{
            // 未选中事件
            if(PartyAddAvt.addedOnceList.size() + PartyAddAvt.selectedOnceList.size() < PartyAddAvt.FRIEND_COUNT) {
                PartyAddAvt.selectedOnceList.add(entity);
                viewHandle.ivPhoto.setBorderColor(mGreenColor);
                PartyAddAvt.resetTopRightBtn();
            }
            else{
                // Nothing is selected here; the lists are left unchanged.
                Toast.makeText(mContext, "已达到人数上限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells skip inflation, but initViewData still rebinds every field, including the
        // border color.
        if(convertView == null) {
            convertView = initView();
        }

        initViewData(convertView, position);
        return convertView;
    }

    // 加载内部模版视图
    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_party_one_friend_item, null);
        ViewHandle viewHandle = new ViewHandle();
        viewHandle.ivPhoto = (CircleImageView) view.findViewById(R.id.iv_photo);
        viewHandle.ivState = (ImageView) view.findViewById(R.id.iv_state);
        viewHandle.tvName = (TextView) view.findViewById(R.id.tv_name);
        // The 3dp border width is converted to pixels once for each inflated cell.
        viewHandle.ivPhoto.setBorderWidth(DensityUtil.dip2px(mContext, 3));

        view.setTag(viewHandle);
        return view;
    }

    // 初始化数据
    private void initViewData(View view, int position) {
        OnceAFriendEntity entity = mFriendList.get(position);
        ViewHandle viewHandle = (ViewHandle) view.getTag();
        // 用头像
        XBitmapUtil.diaPlay(viewHandle.ivPhoto,  entity.getHeadUrl(), null);
        // The status value is mapped to a drawable by the entity class.
        viewHandle.ivState.setBackgroundResource(OnceAFriendEntity.getStatusResourceId(entity.getStatus()));
        viewHandle.tvName.setText(entity.getDisPlayName());

        // Added is checked before selected, so a friend in both lists is drawn with the locked
        // gray border.
        if(PartyAddAvt.addedOnceList.contains(entity)) {
            viewHandle.ivPhoto.setBorderColor(mCannotColor);
        }
        else if(PartyAddAvt.selectedOnceList.contains(entity)) {
            viewHandle.ivPhoto.setBorderColor(mGreenColor);
        }
        else{
            viewHandle.ivPhoto.setBorderColor(mGrayColor);
        }
    }

    // 内部容器View管理类
    private class ViewHandle{
        public CircleImageView ivPhoto;
        public ImageView ivState;
        public TextView tvName;
    }

}
