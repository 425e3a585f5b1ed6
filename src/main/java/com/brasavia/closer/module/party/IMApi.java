/*
 * Wraps the EMChatManager and EMGroupManager singletons behind static calls for the party module.
 * Once login succeeds it pulls the user's groups from the server, which fills the groups that
 * getGroup and isBlockMsg look up first. Most group methods catch EaseMobException and only print
 * the stack trace. Callers therefore get no failure signal except a null from createGroup or a
 * false from isBlockMsg.
 */
package com.brasavia.closer.module.party;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.Md5Utils;

/**
 * 群组操作接口
 * 
 */
public class IMApi {

	/**
	 * 登陆环信接口
	 */
	public static void login() {
		System.out.println("--------------------------------------");
		// The credentials come from the stored account: the user id as text is the login name, and
		// the lower-cased MD5 hex of the phone number is the password. Changing either derivation
		// changes what is sent to the chat server.
		UserAccount userAccount = MSPreferenceManager.loadUserAccount();
		System.out.println("用户ID：" + userAccount.getUserId());
		// The login is asynchronous: this method returns before the callback runs, and a failure
		// only reaches the log.
		EMChatManager.getInstance().login(
				String.valueOf(userAccount.getUserId()), Md5Utils.MD5(userAccount
						.getPhoneNumber()).toLowerCase(), new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						Log.e("", "环信登陆成功");

						try {
							// Runs inside the success callback, so the group list is fetched only
							// after login succeeds; a fetch error is printed and ignored.
							EMGroupManager.getInstance().getGroupsFromServer();
						} catch (EaseMobException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						Log.e("", "登陆失败");
					}
				});
	}

	/**
	 * 创建群组
	 * 
	 * @param groupName
	 *            名字
	 * @param desc
	 *            描述
	 * @param members
	 *            邀请的成员
	 * @return
	 */
	public static EMGroup createGroup(String groupName, String desc,
			String[] members) {
		// Stays null if creation throws, so callers must check for null before using the group.
		EMGroup group = null;
		try {
			group = EMGroupManager.getInstance().createPublicGroup(groupName,
					desc, members, false, -1);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		return group;
	}

	/**
	 * 群主加人
	 * 
	 * @param groupId
	 * @param newmembers
	 */
	public static void addUser(String groupId, String[] newmembers) {
		try {
			Logging.v("群主加人");
			EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
			Logging.v("群主加人-----");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邀请成员
	 * 
	 * @param groupId
	 * @param newmembers
	 */
	public static void inviteUser(String groupId, String[] newmembers) {
		try {
			// Passes null as the invitation reason.
			EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除出群成员
	 * 
	 * @param groupId
	 * @param username
	 */
	public static void removeUser(String groupId, String username) {
		try {
			EMGroupManager.getInstance()
					.removeUserFromGroup(groupId, username);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请加入群聊
	 * 
	 * @param groupid
	 * @param remark
	 */
	public static void applyJoin(String groupid, String remark) {
		try {
			System.out.println("申请加入群聊");
			EMGroupManager.getInstance().joinGroup(groupid);
			System.out.println("申请加入群聊2");
		} catch (EaseMobException e) {
			System.out.println("报错");
			e.printStackTrace();
		}
	}

	/**
	 * 退群
	 * 
	 * @param groupId
	 */
	public static void exitGroup(String groupId) {
		try {
			EMGroupManager.getInstance().exitFromGroup(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退群并删除聚会群组
	 * 
	 * @param groupId
	 */
	public static void deleteGroup(String groupId) {
		try {
			EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 屏蔽群组消息
	 */
	public static void blockGroupMessage(String groupId) {
		try {
			EMGroupManager.getInstance().blockGroupMessage(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消屏蔽群消息
	 * 
	 * @param groupId
	 */
	public static void unblockGroupMessage(String groupId) {
		try {
			EMGroupManager.getInstance().unblockGroupMessage(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		EMChatManager.getInstance().logout();
	}

	/**
	 * 获组的最后一条数据
	 * 
	 * @param groupId
	 * @return
	 */
	public static String getGroupLastMsg(String groupId) {
		// Builds a one-line preview of the group's newest message as sender:content time. Text
		// messages show their body, images a fixed phrase, and other types an empty content. For
		// example, sender "6733", text "hi" and time 1404280000000 give "6733:hi 1404280000000".
		// With no message the result is an empty string.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(groupId);
		EMMessage emMessage = conversation.getLastMessage();
		String content = "";
		System.out.println("emMessage:" + emMessage);
		if (emMessage == null) {
			return "";
		}
		switch (emMessage.getType()) {
		case TXT:
			TextMessageBody textMessageBody = (TextMessageBody) emMessage
					.getBody();
			content = textMessageBody.getMessage();
			break;
		case IMAGE:// 图片
			content = "发了一张图片";
			break;
		default:
			break;
		}

		// 返回这个群最新消息。
		return emMessage.getFrom() + ":" + content + " "
		+ emMessage.getMsgTime();
	}

	/**
	 * 获取群组未读消息个数
	 * 
	 * @param groupId
	 * @return
	 */
	public static int getGroupUnreadMsgCount(String groupId) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(groupId);
		return conversation.getUnreadMsgCount();
	}

	public static EMGroup getGroup(String groupId) {
		return EMGroupManager.getInstance().getGroup(groupId);
	}

	public static String getInviter(String groupId) {
		// Looks the id up as a friend through ContactApi and returns that friend's name, or null
		// when no entry matches.
		FriendEntity friendEntity = ContactApi.getFriendEntity(groupId);
		if (friendEntity != null) {
			return friendEntity.getFriendName();
		}

		return null;
	}

	/**
	 * 是否屏蔽消息
	 * 
	 * @param groupId
	 * @return
	 */
	public static boolean isBlockMsg(String groupId) {
		// Tries the locally known group first and asks the server only when it is absent. If both
		// fail, the method returns false, which reads as not blocked.
		EMGroup emGroup = EMGroupManager.getInstance().getGroup(groupId);
		if (emGroup == null) {
			try {
				emGroup = EMGroupManager.getInstance().getGroupFromServer(
						groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return emGroup != null && emGroup.getMsgBlocked();
	}
}
