/*
 * Backs the new-friends list. Each row shows a photo, a display name, one line of extra text and a
 * state button, all chosen by the entity's user status. getView inflates a row once, caches its
 * widgets in a ViewHandle tag, and rebinds it through initDataOfView, which hands off to one of
 * four status binders. The accept button opens a remark dialog whose confirmation goes to the host
 * activity's agreeFriendInvite. The add button starts ValidAvt with the entity's details. Both
 * buttons record their row position, so the host can read that row back through getClickedEntity.
 */
package com.brasavia.closer.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.avt.NewFriendAvt;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

/**
 * 新朋友数据适配器（口令拉人、电话通讯录拉人）
 */
public class NewFriendsAdapter extends BaseAdapter {

	private Context mContext;

	private List<NewFriendEntity> mNewFriendsList;

	/**
	 * Set only by the accept and add button clicks. It starts at 0, so getClickedEntity returns
	 * the first row until one of those buttons is pressed.
	 */
	private int mClickedPosition;// 记录点击的条目位置

	public NewFriendsAdapter(Context context, List<NewFriendEntity> newFriendsList) {
		mContext = context;
		mNewFriendsList = newFriendsList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, as happens when NewFriendsAvt creates the adapter before
		// onResume loads any data.
		return mNewFriendsList == null ? 0 : mNewFriendsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewFriendsList == null ? null : mNewFriendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows keep their ViewHandle tag, so only new rows are inflated; every row, new
		// or reused, is rebound below.
		if (view == null) {
			view = initView();
		}
		view = initDataOfView(view, position);
		return view;
	}

	private View initView() {
		// The widgets are looked up once here and kept in the tag, so rebinding a recycled row
		// needs no findViewById calls.
		View view = LayoutInflater.from(mContext).inflate(R.layout.md_main_friend_item, null, false);
		ViewHandle viewHandle = new ViewHandle();
		viewHandle.mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		viewHandle.mTvName = (TextView) view.findViewById(R.id.tv_name);
		viewHandle.mTvOtherMessage = (TextView) view.findViewById(R.id.tv_message);
		viewHandle.mBtnState = (Button) view.findViewById(R.id.btn_state);
		view.setTag(viewHandle);
		return view;
	}

	private View initDataOfView(View view, int position) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		NewFriendEntity entity = mNewFriendsList.get(position);
		// intern() returns the pooled instance for this text, which is the same instance the
		// string literals below use; that is why the status checks can compare with ==.
		String status = entity.getUserStatus().intern();
		String headUrl = entity.getImageUrl();
		// Rows without a head URL skip loading and clear the photo a recycled view kept.
		if (headUrl != null && !"".equals(headUrl)) {
			XBitmapUtil.diaPlay(viewHandle.mIvPhoto, headUrl, null);
		} else {
			viewHandle.mIvPhoto.setImageDrawable(null);
		}
		if ("accept" == status) {
			agressStatus(viewHandle, position);// 验证请求的状态
		} 
		else if ("add" == status) {
			addStatus(viewHandle, position);// 验证请求状态
		}
		else if ("added" == status) {
			addedStatus(viewHandle, position);
		}
		else if ("wait" == status) {
			waitingStatus(viewHandle, position);
		}
		return view;
	}

	/**
	 * 验证好友接受请求的状态
	 * @param viewHandle
	 * @param position
	 */
	private void agressStatus(ViewHandle viewHandle, final int position) {
		final NewFriendEntity entity = mNewFriendsList.get(position);
        String nameTxt=getName(entity);  //获取名字的方法
		viewHandle.mTvName.setText(nameTxt + " 请求加为好友");
		String message = entity.getValidateInfo();
		// Rows are recycled, so the message line is explicitly hidden or shown rather than left as
		// the previous row set it.
		if (message == null || message.isEmpty()) {
			viewHandle.mTvOtherMessage.setVisibility(View.GONE);
		}
		else {
			viewHandle.mTvOtherMessage.setText(message);
			viewHandle.mTvOtherMessage.setVisibility(View.VISIBLE);
		}
		// Restores the clickable look and enabled state, because addedStatus or waitingStatus may
		// have cleared the background, greyed the text and disabled the button on this recycled
		// view.
		viewHandle.mBtnState.setBackgroundResource(R.drawable.btn_item_selector);
		viewHandle.mBtnState.setTextColor(mContext.getResources().getColorStateList(R.color.color_main_btn_selector));
		viewHandle.mBtnState.setEnabled(true);
		viewHandle.mBtnState.setText("同意");
		viewHandle.mBtnState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before the dialog opens so getClickedEntity can find this row
				// afterwards.
				mClickedPosition = position;
				showAddRemarkDialog(entity);
			}
		});
	}
	
	/**
	 * 点击同意按钮后提醒用户添加好友备注的对话框
	 * @param entity
	 */
	private void showAddRemarkDialog(final NewFriendEntity entity){
		// Prefill for the remark field: the address book name first, then the user name; if both
		// are empty the dialog gets null.
		String content = null;
		if(entity.getPhoneAddressName()!=null&&!"".equals(entity.getPhoneAddressName())){
			content = entity.getPhoneAddressName();
		}
		else if(entity.getUserName()!=null&&!"".equals(entity.getUserName())){
			content = entity.getUserName();
		}
		DialogUtils.DialogListerer listerer = new DialogUtils.DialogListerer() {
			
			@Override
			public void ok(String... re) {
				String remark = "";
				// The dialog may pass no values, so re is null- and length-checked before reading re[0].
				if(re!=null&&re.length>0){
					remark = re[0];
				}
				// An empty or missing remark falls back to the user name. For example, confirming
				// a blank field for user name "tom" sends "tom".
				if(remark==null||"".equals(remark)){
					remark = entity.getUserName();
				}
				// Acceptance is forwarded to the host screen, NewFriendsAvt or NewFriendAvt.
				if(mContext instanceof NewFriendsAvt){
					((NewFriendsAvt)mContext).agreeFriendInvite(entity.getFriendId(), remark);
				}else if(mContext instanceof NewFriendAvt){
					((NewFriendAvt)mContext).agreeFriendInvite(entity.getFriendId(), remark);
				}
			}
			
			@Override
			public void cancel() {
				
			}
		};
		DialogUtils.confirmWithText(mContext, "请设置好友备注", content, listerer);
	}

	/***
	 * 验证添加好友请求的状态
	 * @param viewHandle
	 * @param position
	 */
	private void addStatus(ViewHandle viewHandle, final int position) {
		final NewFriendEntity entity = mNewFriendsList.get(position);
		viewHandle.mTvName.setText(getName(entity));
		String phoneBookName = entity.getPhoneAddressName();
		if (phoneBookName == null || phoneBookName.isEmpty()) {
			viewHandle.mTvOtherMessage.setVisibility(View.GONE);
		}
		else {
			viewHandle.mTvOtherMessage.setText("手机联系人: "+phoneBookName);
			viewHandle.mTvOtherMessage.setVisibility(View.VISIBLE);
		}
		// Same reset of background, text colour and enabled state as in agressStatus, needed when
		// this view last showed an added or waiting row.
		viewHandle.mBtnState.setBackgroundResource(R.drawable.btn_item_selector);
		viewHandle.mBtnState.setTextColor(mContext.getResources().getColorStateList(R.color.color_main_btn_selector));
		viewHandle.mBtnState.setEnabled(true);
		viewHandle.mBtnState.setText("添加");
		viewHandle.mBtnState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickedPosition = position;
				// 发出好友请求
				Intent intent = new Intent(mContext, ValidAvt.class);
				intent.putExtra("friendId", entity.getFriendId());
				intent.putExtra("friendName", entity.getUserName());
				intent.putExtra("remark", entity.getPhoneAddressName());
				intent.putExtra("headUrl", entity.getImageUrl());
				intent.putExtra("userName", entity.getUserName());
				intent.putExtra("phoneNumber", entity.getPhoneNumber());
				mContext.startActivity(intent);
			}
		});
	}
	
	/***
	 * 已经添加的状态(无论是通过口令还是电话通讯录进来的好友)
	 * @param viewHandle
	 * @param position
	 */
	private void addedStatus(ViewHandle viewHandle, int position){
		NewFriendEntity entity = mNewFriendsList.get(position);
		entity.getPhoneAddressName();
		viewHandle.mTvName.setText(getName(entity));
		String message = entity.getValidateInfo();
		if (message == null || "".equals(message)) {
			viewHandle.mTvOtherMessage.setVisibility(View.GONE);
		}
		else {
			viewHandle.mTvOtherMessage.setText(message);
			viewHandle.mTvOtherMessage.setVisibility(View.VISIBLE);
		}
		viewHandle.mBtnState.setText("已添加");
		// Clearing the background and disabling the button turns it into a plain grey label; the
		// two active binders undo this when the view is reused.
		viewHandle.mBtnState.setBackground(null);
		viewHandle.mBtnState.setTextColor(mContext.getResources().getColor(R.color.md_main_gray));
		viewHandle.mBtnState.setEnabled(false);
	}
	
	/***
	 * 等待验证的状态
	 * @param viewHandle
	 * @param position
	 */
	private void waitingStatus(ViewHandle viewHandle, int position){
		NewFriendEntity entity = mNewFriendsList.get(position);
		entity.getPhoneAddressName();
		viewHandle.mTvName.setText(getName(entity));
		// No extra message is shown while the request awaits verification.
		viewHandle.mTvOtherMessage.setVisibility(View.GONE);
		viewHandle.mBtnState.setText("等待验证");
		viewHandle.mBtnState.setBackground(null);
		viewHandle.mBtnState.setTextColor(mContext.getResources().getColor(R.color.md_main_gray));
		viewHandle.mBtnState.setEnabled(false);
	}
	
	/**
	 * 获取显示名称：备注、用户名、通讯录名依次取第一个非空的
	 * @param entity
	 * @return
	 */
	private String getName(NewFriendEntity entity){
		// Whitespace-only values count as empty through StringUtils.removeAllSpace. For example,
		// remark "  " with user name "tom" gives "tom". When all three are empty, the address book
		// name is returned as is, which may be null or blank.
		String name = entity.getRemark();
		if(name == null||StringUtils.removeAllSpace(name).isEmpty()){
			name = entity.getUserName();
		}
		if(name == null||StringUtils.removeAllSpace(name).isEmpty()){
			name = entity.getPhoneAddressName();
		}
		return name;
	}

	/**
	 * 根据点击的子项位置获取子项实体类
	 * 
	 * @return
	 */
	public NewFriendEntity getClickedEntity() {
		// Reads from whatever list is current, so after setmNewFriendsList the stored position
		// indexes the new list.
		return mNewFriendsList.get(mClickedPosition);
	}

	public List<NewFriendEntity> getmNewFriendsList() {
		return mNewFriendsList;
	}

	public void setmNewFriendsList(List<NewFriendEntity> mNewFriendsList) {
		// Only swaps the reference; the caller must call notifyDataSetChanged, as
		// NewFriendsAvt.onResume does.
		this.mNewFriendsList = mNewFriendsList;
	}

	/**
	 * 快速适配器的控件句柄类
	 */
	private class ViewHandle {
		public ImageView mIvPhoto; // 头像
		public TextView mTvName;// 好友名
		public TextView mTvOtherMessage;// 其他信息
		public Button mBtnState;// 同意等文案按钮
	}
}
