/*
 * Reads the fields of text chat messages used for a question-and-answer exchange. The msg_type
 * attribute selects the kind, realmsd_id links a question to its answer, and the text body holds
 * the content. transferMsg builds a TrueMessageEntity from one message, and updateMsg merges a
 * later message into an existing one; both go through parseMsgType and getMsgContent.
 */
package com.brasavia.closer.module.chat.presenter;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.chat.TrueMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageUtil {

	/**
	 * 从消息内容中解析出问题或者回答的IDs
	 *
	 * @param msg
	 * @return
	 */
	public static String parseMsgId(String msg) {
		// 消息ID
		List<String> ls = new ArrayList<>();
		// Lazily matches the text between a "(" and the next ")", with the parentheses left out;
		// an empty "()" never matches because .+ needs a character. Example: "hi (42) and (7)"
		// yields 42 and 7, and only 42 is returned, or null when nothing matched.
		String regular_expression = "(?<=\\()(.+?)(?=\\))";
		Pattern pattern = Pattern.compile(regular_expression);
		Matcher matcher = pattern.matcher(msg);
		while(matcher.find()){
			ls.add(matcher.group());
		}
		return ls.size()>0?ls.get(0):null;
	}

	/**
	 * Builds a new entity keyed by realmsd_id. A question fills the question side. For an answer
	 * with no asker set, the signed-in user becomes the asker, the question text comes from
	 * realmsd_ext, and the answer's id doubles as the question id.
	 */
	public static TrueMessageEntity transferMsg(EMMessage message) {
		TrueMessageEntity messageEntity = new TrueMessageEntity();
		int type = parseMsgType(message);
		String mid =getMsgId(message);
		messageEntity.setAQId(mid);
		if (type == Constants.MESSAGE_TYPE_ASK) {
			messageEntity.setqMsgId(message.getMsgId());
			messageEntity.setAsk(getMsgContent(message));
			messageEntity.setFromId(message.getFrom());
		} else if (type == Constants.MESSAGE_TYPE_ANSWER) {
			messageEntity.setaMsgId(message.getMsgId());
			messageEntity.setAnswer(getMsgContent(message));
			if (messageEntity.getFromId() == null){//没有提问方时以当前用户为提问方
				messageEntity.setAsk(message.getStringAttribute("realmsd_ext", null));
				messageEntity.setFromId(MSPreferenceManager.loadUserAccount().getUserId()+"");
				messageEntity.setqMsgId(message.getMsgId());
			}
		}
		return messageEntity;
	}

	/**
	 * Same merge as transferMsg on an existing entity, leaving its realmsd_id key unchanged.
	 */
	public static TrueMessageEntity updateMsg(TrueMessageEntity messageEntity, EMMessage message) {
		int type = parseMsgType(message);
		if (type == Constants.MESSAGE_TYPE_ASK) {
			//问信息
			messageEntity.setqMsgId(message.getMsgId());
			messageEntity.setAsk(getMsgContent(message));
			messageEntity.setFromId(message.getFrom());
		} else if (type == Constants.MESSAGE_TYPE_ANSWER) {
			//答信息
			messageEntity.setaMsgId(message.getMsgId());
			messageEntity.setAnswer(getMsgContent(message));
			if (messageEntity.getFromId() == null){//没有提问方时以当前用户为提问方
				messageEntity.setAsk(message.getStringAttribute("realmsd_ext", null));
				messageEntity.setFromId(MSPreferenceManager.loadUserAccount().getUserId()+"");
				messageEntity.setqMsgId(message.getMsgId());
			}
		}
		return messageEntity;
	}

	/**
	 * Maps msg_type to a Constants code; missing or unknown values give 0. The body must be a
	 * TextMessageBody, since the cast throws otherwise.
	 */
	public static int parseMsgType(EMMessage message) {
		int type = 0;
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		txtBody.getMessage();
		String msg_type = message.getStringAttribute("msg_type", null);
		if (null != msg_type) {
			if ("real_ask".equals(msg_type)) {
				type=Constants.MESSAGE_TYPE_ASK;
			} else if ("real_rpl".equals(msg_type)) {
				type=Constants.MESSAGE_TYPE_ANSWER;
			} else if ("dice".equals(msg_type)) {//摇骰子
				type=Constants.MESSAGE_TYPE_DICE;
			} else if ("finger".equals(msg_type)) {//猜拳
				type=Constants.MESSAGE_TYPE_ROCK;
			} else if ("molest".equals(msg_type)) {
				type=Constants.MESSAGE_TYPE_MOLEST;
			}
		}
		return type;
	}

	/**
	 * 获取EMMessage扩展信息中的realmsd_id字段
	 *
	 * @param message
	 * @return
	 */
	public static String getMsgId(EMMessage message) {
		return message.getStringAttribute("realmsd_id", null);
	}

	/**
	 * 获取EMMessage消息内容字符串
	 *
	 * @param message
	 * @return
	 */
	public static String getMsgContent(EMMessage message) {
		// 获取消息内容
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		return txtBody.getMessage();
	}

	/**
	 * 获取EMMessage PlayMessage的消息内容
	 * @param message
	 * @return
	 */
	public static String getPlayMsgValue(EMMessage message) {
		// 获取消息内容
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		return txtBody.getMessage();
	}

}
