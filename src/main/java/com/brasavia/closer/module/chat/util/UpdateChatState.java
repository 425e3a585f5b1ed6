/*
 * Reads and rewrites SecondState rows through the DbUtils handle passed in, keyed by a user id and
 * chat id pair. initSecondState must run before any updater for a pair, because every updater
 * first calls findSecondState and uses its result without a null check. Database errors are
 * printed and swallowed, so callers get no failure signal.
 */
package com.brasavia.closer.module.chat.util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class UpdateChatState {

	DbUtils dbUtils;
	public UpdateChatState(DbUtils dbUtils) {
		super();
		this.dbUtils = dbUtils;
	}
	/**
	 * Returns null when no row matches or when the query throws.
	 */
	public SecondState findSecondState(String userId, String chatId) {
		SecondState mSecondState = null;
		try {
			mSecondState = dbUtils.findFirst(Selector.from(SecondState.class)
					.where("user_id", "=", userId).and("chat_id", "=", chatId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mSecondState;
	}

	/**
	 * Starts a pair with progress 0 and only isSend set. The object is returned even if the save
	 * failed.
	 */
	public SecondState initSecondState(String userId, String chatId) {
		SecondState mSecondState = new SecondState();
		mSecondState.setChatId(chatId);
		mSecondState.setUserId(userId);
		mSecondState.setProgress(0);
		mSecondState.setSend(true);
		mSecondState.setWaitAnswer(false);
		mSecondState.setWaitAsk(false);
		mSecondState.setWaitReply(false);

		try {
			dbUtils.save(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mSecondState;
	}

	public void updateWaitAnswer(String userId, String chatId) {
		SecondState mSecondState = findSecondState(userId, chatId);
		mSecondState.setSend(false);
		mSecondState.setWaitAnswer(true);
		mSecondState.setWaitAsk(false);
		mSecondState.setWaitReply(false);
		try {
			dbUtils.update(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void updateWaitAsk(String userId, String chatId) {
		SecondState mSecondState = findSecondState(userId, chatId);
		mSecondState.setSend(false);
		mSecondState.setWaitAnswer(false);
		mSecondState.setWaitAsk(true);
		mSecondState.setWaitReply(false);
		try {
			dbUtils.update(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below 100, adds 10, saves the row and returns the new value: 90 becomes 100, and 95 becomes
	 * 105. At 100 or more nothing is saved and the stored value plus one is returned, so 100
	 * yields 101 while the row keeps 100.
	 */
	public int updateHeart(String userId, String chatId) {
		SecondState mSecondState = findSecondState(userId, chatId);

		int progress = mSecondState.getProgress();
		if (progress >= 100) {

			progress += 1;

		} else {
			mSecondState.setProgress(progress + 10);

			try {
				dbUtils.update(mSecondState);
			} catch (DbException e) {
				e.printStackTrace();
			}
			progress = mSecondState.getProgress();
		}

		return progress;

	}

	/**
	 * Overwrites progress with the given value, with no range check, and returns it.
	 */
	public int updateHeart(String userId, String chatId, int state) {
		SecondState mSecondState = findSecondState(userId, chatId);

		mSecondState.setProgress(state);
		try {
			dbUtils.update(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return mSecondState.getProgress();

	}

	public void updateWaitReply(String userId, String chatId) {
		SecondState mSecondState = findSecondState(userId, chatId);
		mSecondState.setSend(false);
		mSecondState.setWaitAnswer(false);
		mSecondState.setWaitAsk(false);
		mSecondState.setWaitReply(true);
		try {
			dbUtils.update(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void updateSend(String userId, String chatId) {
		SecondState mSecondState = findSecondState(userId, chatId);
		mSecondState.setSend(true);
		mSecondState.setWaitAnswer(false);
		mSecondState.setWaitAsk(false);
		mSecondState.setWaitReply(false);
		try {
			dbUtils.update(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only chatType and leaves progress and the stage flags as they are.
	 */
	public void updateChatType(String userId, String chatId, int chatType) {
		SecondState mSecondState = findSecondState(userId, chatId);
		mSecondState.setChatType(chatType);
		try {
			dbUtils.update(mSecondState);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
