/*
 * Shows contact rows whose look and button action depend on a status string: "add", "added" or
 * "invite". Each bind first styles the state button from the entity's selected flag, then calls
 * the matching status binder, and "added" overrides that styling with a disabled gray button. The
 * button click opens ValidAvt with the contact's details for "add", or an SMS composer with an
 * invite text for "invite". The owning InviteFriendSearchAvt serves as the inflation context, the
 * resource source and the launcher for both intents. updateListView swaps in a new list and
 * refreshes the rows.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class InviteFriendSearchAdapter extends BaseAdapter {

    /**
     * May be null: getCount treats that as zero rows, but getItem does not check it.
     */
    private List<PhoneAddrBookEntity> list = null;
    private InviteFriendSearchAvt mFriendSearchAvt;
    private final int[] colors = { R.drawable.shape_circle_color1,R.drawable.shape_circle_color2,R.drawable.shape_circle_color3 };
    private String userId;

    static final class ViewHolder {
        public LinearLayout mLayoutTitle;
        public TextView mTvTitle;
        public ImageView mIvPhoto;
        public TextView mTvLastName;
        public TextView mTvName;
        public TextView mTvPhone;
        public Button mBtnState;
    }
    
    public InviteFriendSearchAdapter(InviteFriendSearchAvt mContext, List<PhoneAddrBookEntity> list) {
    	mFriendSearchAvt = mContext;
        this.list = list;
        // The stored account must exist when the adapter is built, since getUserId is called on it
        // directly.
        this.userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
    }

    public void updateListView(List<PhoneAddrBookEntity> list) {
        // Keeps the caller's list reference, so later changes to that list show after the next
        // refresh.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter gives every row type 0, so all rows share one recycle pool and each binder
        // must reset every view it uses.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return list == null? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
        	view = initView();
        }
        initViewData(view, position);
        return view;
    }
    
    private void initViewData(View view, final int position) {
    	ViewHolder viewHolder = (ViewHolder) view.getTag();
    	final PhoneAddrBookEntity addrBookEntity = list.get(position);
    	// Kept final so the click listener below acts on the status seen at bind time.
    	final String userStatus = addrBookEntity.getUserStatus(); // 用户状态
    	
    	// Runs before the status binders, so "add" and "invite" rows keep this styling and "added"
    	// replaces it.
    	changeSelectedStatus(addrBookEntity.isSelected(),viewHolder);
    	
    	// 未添加的联系人
        if ("add".equals(userStatus)) {
        	addStatus(viewHolder, addrBookEntity);
        // 已添加的联系人
        }else if ("added".equals(userStatus)) {
        	addedStatus(viewHolder, addrBookEntity);
        // 邀请好友
        }else if ("invite".equals(userStatus)) {
        	// Any other status runs no binder, so such a row keeps the texts and images left by
        	// whatever row last used the view.
        	inviteStatus(viewHolder, addrBookEntity, position);
        }
        
        // Replaced on every bind; "added" rows have a disabled button, and any other status does
        // nothing here.
        viewHolder.mBtnState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("add".equals(userStatus)) {// 未添加的联系人去发送好友请求
                    sendValidInfo(addrBookEntity);
                }else if ("invite".equals(userStatus)){// 未注册的联系人发送短信邀请
                	String phoneNumbers = addrBookEntity.getPhoneNumber();
					// The contact's phone number becomes the SMS recipient, with the invite text
					// from resources as the body.
					sendMessageTo(phoneNumbers, mFriendSearchAvt.getString(R.string.str_sms_content_to_friend));
                }
            }
        });
    }
    
    /**
     * 添加状态
     * @param mViewHolder
     * @param addrBookEntity
     */
    private void addStatus(ViewHolder mViewHolder, PhoneAddrBookEntity addrBookEntity) {
    	String userStatus = addrBookEntity.getUserStatus(); // 用户状态
    	String headUrl = addrBookEntity.getHeadUrl();
    	// The section title is hidden for every status, so search rows never show group headers.
    	mViewHolder.mLayoutTitle.setVisibility(View.GONE);
		// Without a head URL the image view is cleared.
		if (headUrl != null && !"".equals(headUrl)) {
			XBitmapUtil.diaPlay(mViewHolder.mIvPhoto, headUrl, null);
		} else {
			// A recycled row would otherwise still show the avatar of the entity bound to it
			// before.
			mViewHolder.mIvPhoto.setImageDrawable(null);
		}
        // Only invite rows show a letter over a colored circle, so it is blanked here.
        mViewHolder.mTvLastName.setText("");
        mViewHolder.mTvName.setText(addrBookEntity.getFriendName());
        // Shows the phone-book name when the contact has one, or a fixed "not a phone contact"
        // text.
        if(addrBookEntity.getPhoneAddressName()!=null){
        	mViewHolder.mTvPhone.setText("手机联系人:"+addrBookEntity.getPhoneAddressName());
        }else{
        	mViewHolder.mTvPhone.setText("不是手机联系人");
        }
        mViewHolder.mBtnState.setEnabled(true);
        // The label is looked up by status in Constants.userStatusNameMap.
        mViewHolder.mBtnState.setText(Constants.userStatusNameMap.get(userStatus));
        mViewHolder.mIvPhoto.setVisibility(View.VISIBLE);
    }
    
    /**
     * 已添加
     * @param mViewHolder
     * @param addrBookEntity
     */
    private void addedStatus(ViewHolder mViewHolder, PhoneAddrBookEntity addrBookEntity) {
    	String userStatus = addrBookEntity.getUserStatus(); // 用户状态
    	String headUrl = addrBookEntity.getHeadUrl();
    	mViewHolder.mLayoutTitle.setVisibility(View.GONE);
		if (headUrl != null && !"".equals(headUrl)) {
			XBitmapUtil.diaPlay(mViewHolder.mIvPhoto, headUrl, null);
		} else {
			mViewHolder.mIvPhoto.setImageDrawable(null);
		}
        mViewHolder.mTvLastName.setText("");
        mViewHolder.mTvName.setText(addrBookEntity.getFriendName());
        mViewHolder.mTvPhone.setText(addrBookEntity.getPhoneNumber());
        mViewHolder.mBtnState.setEnabled(true);
        mViewHolder.mBtnState.setText(Constants.userStatusNameMap.get(userStatus));
        mViewHolder.mIvPhoto.setVisibility(View.VISIBLE);
        
        // The final state is disabled, with gray text and no background; the enable a few lines up
        // is overridden.
        mViewHolder.mBtnState.setEnabled(false);
        mViewHolder.mBtnState.setTextColor(mFriendSearchAvt.getResources().getColor(R.color.md_main_gray));
        mViewHolder.mBtnState.setBackgroundResource(0);
    }
    
    /**
     * 邀请状态
     * @param mViewHolder
     * @param addrBookEntity
     * @param position
     */
    private void inviteStatus(ViewHolder mViewHolder, PhoneAddrBookEntity addrBookEntity, final int position) {
    	String userStatus = addrBookEntity.getUserStatus(); // 用户状态
    	mViewHolder.mLayoutTitle.setVisibility(View.GONE);
    	// The circle color cycles by position over the three shapes, so position 4 uses colors[1].
    	mViewHolder.mIvPhoto.setImageResource(colors[position%colors.length]);
        // The first character of the phone-book name is the avatar letter. The name must be
        // non-null; an empty one gives no letter.
        mViewHolder.mTvLastName.setText(addrBookEntity.getPhoneAddressName().isEmpty() ? "" : addrBookEntity.getPhoneAddressName().charAt(0) + "");
        mViewHolder.mTvName.setText(addrBookEntity.getPhoneAddressName());
        mViewHolder.mTvPhone.setText(addrBookEntity.getPhoneNumber());
        mViewHolder.mBtnState.setEnabled(true);
        // Appending an empty string turns a missing map entry into the text "null".
        mViewHolder.mBtnState.setText(Constants.userStatusNameMap.get(userStatus)+"");
    }
    
    /**
     * 给对方发送验证信息
     * @param addrBookEntity
     */
    private void sendValidInfo(PhoneAddrBookEntity addrBookEntity) {
    	// Passes the friend id, the friend name, the phone-book name as "remark", the phone number
    	// and the head URL to ValidAvt.
    	Intent starter = new Intent(mFriendSearchAvt,ValidAvt.class);
    	starter.putExtra("friendId", addrBookEntity.getFriendId());
    	starter.putExtra("friendName", addrBookEntity.getFriendName());
    	starter.putExtra("remark", addrBookEntity.getPhoneAddressName());
    	starter.putExtra("phoneNumber", addrBookEntity.getPhoneNumber());
    	starter.putExtra("headUrl", addrBookEntity.getHeadUrl());
    	mFriendSearchAvt.startActivity(starter);
    }
    
    /**
     * 初始化布局
     * @return
     */
    private View initView() {
    	View convertView;
        ViewHolder mViewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mFriendSearchAvt).inflate(R.layout.item_addr, null);
        mViewHolder.mLayoutTitle = (LinearLayout) convertView.findViewById(R.id.layout_title);
        mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        mViewHolder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
        mViewHolder.mTvLastName = (TextView) convertView.findViewById(R.id.tv_last_name);
        mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
        mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
        mViewHolder.mBtnState = (Button) convertView.findViewById(R.id.btn_state);
        // initViewData reads this tag back to reach the row's views without looking them up again.
        convertView.setTag(mViewHolder);
    	return convertView;
    }
    
    /**
     * 更改选择的状态
     * @param isSelected
     */
    private void changeSelectedStatus(boolean isSelected, ViewHolder mViewHolder) {
    	if (isSelected) {
			selectedStatus(mViewHolder);
		}else {
			unSelectedStatus(mViewHolder);
		}
    }
    
    /**
     * 选中的状态
     */
    private void selectedStatus(ViewHolder holder) {
    	// Selected rows get white text on the pressed-style background.
    	holder.mBtnState.setTextColor(Color.WHITE);
    	holder.mBtnState.setBackgroundResource(R.drawable.bg_round_white_1_pressed);
    }
    
    /**
     * 未选中的状态
     * @param holder
     */
    private void unSelectedStatus(ViewHolder holder) {
    	// Unselected rows use the selector color list and background, so the button follows its
    	// pressed and enabled states.
    	holder.mBtnState.setTextColor(mFriendSearchAvt.getResources().getColorStateList(R.color.color_main_btn_selector));
    	holder.mBtnState.setBackgroundResource(R.drawable.btn_item_selector);
    }
    
    /**
     *  启动短信
     * @param sendUserIds
     * @param content
     */
    private void sendMessageTo(String sendUserIds, String content) {
        // SMS发送地址
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with an smsto: URI opens a message composer addressed to the number, with
        // the body prefilled by "sms_body". The user still has to send it, and startActivity
        // throws if no app handles the intent.
        intent.setData(Uri.parse("smsto:" + sendUserIds));
        intent.putExtra("sms_body", content);
        // 跳转到短信编辑页面
        mFriendSearchAvt.startActivity(intent);
    }
    
}
