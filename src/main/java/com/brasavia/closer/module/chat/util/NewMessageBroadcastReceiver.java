/*
 * Reacts to a new-message broadcast. It bumps the unread and gather counters in preferences and
 * loads the message named by the msgid extra from the chat SDK. It also makes sure a SecondState
 * row exists for the current user and the sender. Only text messages whose parsed type is
 * Constants.MESSAGE_TYPE_ANSWER go further: the matching TrueMessageEntity is saved or updated,
 * then UpdateChatState moves the pair to waiting-to-ask and raises its progress. The broadcast is
 * aborted at the end, so on an ordered broadcast lower-priority receivers never see it.
 */
package com.brasavia.closer.module.chat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.chat.TrueMessageEntity;
import com.brasavia.closer.module.chat.presenter.TextMessageUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class NewMessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("收到新消息-main-******************8" + intent.getAction());
		// The numeric user id is turned into a string so it can be compared with the user_id text
		// column of SecondState.
		String currentUserId = MSPreferenceManager.loadUserAccount().getUserId()+"";
		DbUtils db = DbUtils.create(context, "closer.db");
		MSPreferenceManager.addMsgTip();
		MSPreferenceManager.saveComminucateTip(true);
		String msgid = intent.getStringExtra("msgid");
		// 接收到的消息
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);

		MSPreferenceManager.increaseCountForGather();

		// 消息的发送者
		String from = intent.getStringExtra("from");
		String newMsgId = TextMessageUtil.getMsgId(message);

		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(from);

		UpdateChatState mChatState = new UpdateChatState(db);
		SecondState mSecondState = mChatState.findSecondState(
				currentUserId+"", from);

		// updateWaitAsk and updateHeart below use the looked-up row without a null check, so the
		// row must exist before they run.
		if (mSecondState == null) {
			mChatState.initSecondState(currentUserId+"", from);
		}

				if (message.getType() == EMMessage.Type.TXT) {
					if (Constants.MESSAGE_TYPE_ANSWER == TextMessageUtil.parseMsgType(message)) {

						TrueMessageEntity mrTrueMessageEntity;
						try {
							mrTrueMessageEntity = db
									.findFirst(Selector
											.from(TrueMessageEntity.class)
											.where("aq_id", "=", newMsgId));
							// A new answer is converted and saved, then read back by aq_id so the
							// entity used below is the stored row.
							if (mrTrueMessageEntity == null) {
								mrTrueMessageEntity = TextMessageUtil
										.transferMsg(message);
								db.save(mrTrueMessageEntity);
								mrTrueMessageEntity = db
										.findFirst(Selector
												.from(TrueMessageEntity.class)
												.where("aq_id", "=", newMsgId));
							}else{
								// An answer that is already stored is not saved twice; its
								// incoming copy is removed from the SDK conversation instead.
								conversation.removeMessage(message.getMsgId()) ;
							}

							TrueMessageEntity updatedEntity = TextMessageUtil
									.updateMsg(mrTrueMessageEntity, message);



							try {
								// Only the amsg_id and answer columns are written, whatever else
								// updateMsg changed.
								db.update(updatedEntity, "amsg_id", "answer");
							} catch (DbException e) {
								e.printStackTrace();

							}
							// 更新进度条状态
							mChatState.updateWaitAsk(currentUserId+"",
									from);
							System.out.println("更新进度条--main");
							mChatState.updateHeart(currentUserId+"",
									from);
						} catch (DbException e) {
							e.printStackTrace();
						}

					}

				}

		abortBroadcast();
	}

}
