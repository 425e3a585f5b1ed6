package com.brasavia.closer.module.chat.avt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.FriendInfoEntity;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.module.main.presenter.ParseJsonUtil;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.TwoDegreesOfFriendEntity;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.PartyApi;
import com.brasavia.closer.module.person.GuestInfo;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.XBitmapUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 适配器
 * 
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	/**
	 * One row per conversation. A conversation whose user name equals the id of a joined group is
	 * drawn as a group; any other name is drawn as a single friend.
	 */
	private LayoutInflater inflater;
	Activity activity;
	DbUtils dbUtils;
	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		// The context is cast to Activity, so this adapter must be built with an Activity; any
		// other Context throws ClassCastException.
		activity = (Activity) context;
		dbUtils = DbUtils.create(context, "closer.db");
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
		}

		// The holder lives in the view's tag and is reused when a row is recycled. Any field not
		// set below keeps what an earlier row showed.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			holder.twoMsgTip =  (ImageView)convertView.findViewById(R.id.iv_two_degress_msg);
			convertView.setTag(holder);
		}

		// 获取与此用户/群组的会话
		EMConversation conversation = getItem(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();
		// All joined groups are scanned on every draw, and the first group whose id equals the
		// conversation name wins.
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		boolean isGroup = false;
		EMContact contact = null;
		for(EMGroup group:groups){
			if(group.getGroupId().equals(username)){
				isGroup = true;
				contact = group;
				break;
			}
		}
		
		if(isGroup){
			ActivityDetailEntity activityDetailEntity = PartyApi.getGroupDetail(username);
			// The default icon is set first, so a recycled row does not keep the previous avatar
			// when no detail is found.
			holder.avatar.setImageResource(R.drawable.group_icon);
			if(activityDetailEntity!=null){
				XBitmapUtil.diaPlay(holder.avatar, activityDetailEntity.getHeadUrl() , null);
				holder.name.setText(contact.getNick()!=null?contact.getNick():username);
			}else{
				// With no local detail, the detail is fetched by chat id and stored through
				// PartyApi.transfer. This row is not updated from the callback; the name and
				// avatar only appear on a later redraw, once getGroupDetail finds the stored
				// entry.
				Server.detailActivityByChatId(new BasicHttpListener() {
					@Override
					public void onSuccess(JSONObject result) {
						Logging.v("插入聚会数据。。。。。。");
						ActivityDetailBean activityDetailBean = ParseJsonUtil.parseDetailActivity(result);
						PartyApi.transfer(activityDetailBean);
					}
				}, username);
			}
		}else{
			getFriendInfoEntity(dbUtils, username, holder);
			// These checks run after getFriendInfoEntity, so the fixed labels replace a name that
			// was found locally.
			if(username.equals("item_groups")){
				holder.name.setText("群聊");
				
			}else if(username.equals("item_new_friends")){
				holder.name.setText("申请与通知");
			}
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space in the layout, unlike GONE.
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			
			// A "msg_type" attribute marks game messages, which get a fixed label instead of the
			// body. An unknown msg_type leaves the message text unchanged.
			String msg_type = lastMessage.getStringAttribute("msg_type",null);
			if(msg_type!=null){
				if("real_ask".equals(msg_type)){
					holder.message.setText("[真心话]");
				}else if("real_rpl".equals(msg_type)){
					holder.message.setText("[真心话]");
				}else if("dice".equals(msg_type)){
					holder.message.setText("[骰子]");
				}else if("finger".equals(msg_type)){
					holder.message.setText("[猜拳]");
				}else if("molest".equals(msg_type)){
					holder.message.setText("[魔法表情]");
				}
			}else{
				holder.message.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage, getContext())),
						TextView.BufferType.SPANNABLE);
			}
			holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			// The failure marker shows only for a sent message whose status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location returns at once, formatted with the sender; a sent location gets
			// only the prefix.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture)+imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			//如果是语音通话记录，显示不一样
			if(message.getBooleanAttribute("is_voice_call", false)){
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call)  + txtBody.getMessage();
			}else{
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		// Any unlisted type gives an empty digest.
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 从本地库或服务器获取好友信息并显示名称和头像
	 */
	public void getFriendInfoEntity(final DbUtils dbUtils,final String friendId ,final ViewHolder holder){
		try {
			// The cache is keyed by friend id together with the current user's id, so each account
			// keeps its own entries.
			FriendInfoEntity friendInfoEntity = dbUtils.findFirst(Selector.from(FriendInfoEntity.class).where("friend_id","=",friendId)
			.and("user_id","=", MSPreferenceManager.loadUserAccount().getUserId()));
			if(friendInfoEntity==null){
				// On a cache miss the profile is fetched from the server, shown, and then saved,
				// so later draws take the local branch. friendId must parse as a long for the
				// remark and friend lookups.
				Server.userInfo(new BasicHttpListener(){
					@Override
					public void onSuccess(JSONObject result) {
						GuestInfo guest = DataParse.parseObjectJson(GuestInfo.class, result, "data");
						FriendInfoEntity friendInfoEntity = new FriendInfoEntity();
						friendInfoEntity.setFriendId(friendId);
						friendInfoEntity.setHeadUrl(guest.getHeadUrl());
						friendInfoEntity.setName(guest.getName());
						// The user id is stored as a string through concatenation.
						friendInfoEntity.setUserId(MSPreferenceManager.loadUserAccount().getUserId()+"");
						//优先显示备注姓名
						String remarkName = FriendEntity.getRemarkByFriendId(dbUtils, Long.parseLong(friendId));
						if(remarkName!=null){
							holder.name.setText(remarkName);
						}else{
							holder.name.setText(friendInfoEntity.getName());
						}
						XBitmapUtil.diaPlay(holder.avatar,friendInfoEntity.getHeadUrl(), null);
						try {
							dbUtils.saveOrUpdate(friendInfoEntity);
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						// The network path shows the marker when TwoDegreesOfFriendEntity reports
						// true. The cached path at the other branch uses OnceAFriendEntity and
						// shows it when that reports false.
						if(TwoDegreesOfFriendEntity.getIsOneFriendByFriendId(dbUtils,Long.parseLong(friendId))) {
							holder.twoMsgTip.setVisibility(View.VISIBLE);
						}
					}
				}, friendId);
			}else{ //优先显示备注姓名
				String nameRemark;
				nameRemark = FriendEntity.getRemarkByFriendId(dbUtils,Long.parseLong(friendId));
				if(nameRemark!=null){
					holder.name.setText(nameRemark);
				}else{
					holder.name.setText(friendInfoEntity.getName());
				}
				XBitmapUtil.diaPlay(holder.avatar,friendInfoEntity.getHeadUrl(), null);
				
				if(!OnceAFriendEntity.getIsOneFriendByFriendId(dbUtils,Long.parseLong(friendId))) {
					holder.twoMsgTip.setVisibility(View.VISIBLE);
				} 
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private static class ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		ImageView avatar;
		View msgState;
		RelativeLayout list_item_layout;
		TextView unreadLabel;
		ImageView twoMsgTip;
	}
}
