/*
 * Reads and fills the local "closer.db" cache behind the single chat: quick replies, truth
 * questions and friend records. The find methods only read the database. getFastReply and
 * getTrueWord fetch lists from the server and store them asynchronously, so a find call made right
 * after may still see an empty table. Database errors are caught and printed, so callers get null,
 * an empty list or a partial result instead of an exception. Friend lookups are scoped to the
 * signed-in account loaded from MSPreferenceManager.
 */
package com.brasavia.closer.module.chat.presenter;

import android.content.Context;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.chat.FriendInfoEntity;
import com.brasavia.closer.module.chat.util.SecondState;
import com.brasavia.closer.module.chat.util.UpdateChatState;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.TwoDegreesOfFriendEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatData {
	Context mContext;
	DbUtils dbUtils;
	public ChatData(Context mContext){
		super();
		this.mContext=mContext;
		 dbUtils = DbUtils.create(mContext,"closer.db");
	}
	
	/**
	 * Returns every cached quick reply, or null when the query throws.
	 */
	public List<AllReplyEntity> findFastReply() {
		List<AllReplyEntity>ls=null;
		try {
			ls = dbUtils.findAll(AllReplyEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ls;
	}

	/**
	 * Picks the quick replies for the chat's current second state. The flags are tested in order
	 * and the first true one wins: send gives type 1, waiting for an answer 2, waiting for a
	 * question 3, waiting for a reply 0; if none is set the type also stays 0.
	 */
	public List<AllReplyEntity> findFastReplyByType(String userId, String chatId) {
		UpdateChatState state = new UpdateChatState(dbUtils);
		SecondState secondState = state.findSecondState(userId,chatId);
		int state_type=0;
		if (secondState.isSend()){
			state_type = 1;
		} else if (secondState.isWaitAnswer()){
			state_type = 2;
		} else if (secondState.isWaitAsk()){
			state_type = 3;
		} else if (secondState.isWaitReply()){
			state_type = 0;
		}
		List<AllReplyEntity>ls=null;
		try {
			//类型
			ls = dbUtils.findAll(Selector.from(AllReplyEntity.class)
					.where("type", "=",state_type));
			// A null result and a DbException both fall through to an empty list, so unlike
			// findFastReply this never returns null.
			if(ls!=null){
				return ls;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new ArrayList<AllReplyEntity>();
	}
	
	/**
	 * Same as findFastReply for truth questions: null when the query throws.
	 */
	public List<AllTrueWordEntity> findAllTrueWord() {
		List<AllTrueWordEntity>ls=null;
		try {
			ls = dbUtils.findAll(AllTrueWordEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ls;
	}
	/**
	 * Fetches quick replies from the server and saves them into the cache; nothing is returned to
	 * the caller and only the success path is handled here.
	 */
	public void getFastReply(){
		
		//获取单聊界面快捷推荐
		Server.getAllShortCut(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
				List<AllReplyEntity> allTrueWordEntities = DataParse.parseArrayJson(AllReplyEntity.class, result,"data");
				try {
					dbUtils.saveAll(allTrueWordEntities);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Same fetch-and-save for the truth-question list.
	 */
	public void getTrueWord(){

		//获取真心话列表
		Server.getAllTrue(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
				List<AllTrueWordEntity> allTrueWordEntities = DataParse.parseArrayJson(AllTrueWordEntity.class, result,"data");
				try {
					dbUtils.saveAll(allTrueWordEntities);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Looks up the one-degree friend row for fromId under the current account, with the user id
	 * turned into a string to match the column; null when absent or on error. Column names here
	 * are camel case, unlike the snake-case ones used for the other tables in this class.
	 */
	public FriendEntity getChatType(String fromId) {
		FriendEntity friendEntity = null;
		try {
			friendEntity = dbUtils.findFirst(
					Selector.from(FriendEntity.class)
					.where("friendId","=",fromId)
					.and("userId","=","" + MSPreferenceManager.loadUserAccount().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendEntity;
	}
	/**
	 * Same lookup against the two-degree friend table; null when absent or on error.
	 */
	public TwoDegreesOfFriendEntity getTwoChatType(String fromId) {
		TwoDegreesOfFriendEntity friendEntity = null;
		try {
			friendEntity = dbUtils.findFirst(
					Selector.from(TwoDegreesOfFriendEntity.class)
							.where("friend_id", "=",  fromId )
							.and("user_id", "=",  MSPreferenceManager.loadUserAccount().getUserId() ) );
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendEntity;
	}
	/**
	 * 初始化好友信息
	 * @param fromId
	 * @param type
	 */
	public FriendInfoEntity initUserInfo(String fromId, int type) {
		// Starts from the stored FriendInfoEntity, then for a one-degree or two-degree chat type
		// overwrites its id, avatar, name and user id from that friend cache and saves it back.
		// Any other type returns the stored row untouched, and if neither row exists the result is
		// null.
		FriendInfoEntity friendInfoEntity = null;
		try {
			//先取本地数据
			friendInfoEntity = dbUtils.findFirst(
					Selector.from(FriendInfoEntity.class)
					.where("friend_id", "=",  fromId )
							.and("user_id", "=",  MSPreferenceManager.loadUserAccount().getUserId() ) );
			MSPreferenceManager.loadUserAccount().getUserId();
			if(type==Constants.INTENT_SINGLE_CHAT_ONE){
				//存在一度好友缓存
				OnceAFriendEntity onceAFriendEntity = dbUtils.findFirst(
						Selector.from(OnceAFriendEntity.class)
								.where("friend_id", "=",  fromId )
								.and("user_id", "=",  MSPreferenceManager.loadUserAccount().getUserId() ) );
				if(onceAFriendEntity!=null){//存在用户信息
					if(friendInfoEntity==null){
						friendInfoEntity=new FriendInfoEntity();
					}
					// Ids are turned into strings with + "" to fit the string setters.
					friendInfoEntity.setFriendId(onceAFriendEntity.getFriendId()+"");
					friendInfoEntity.setHeadUrl(onceAFriendEntity.getHeadUrl());
					friendInfoEntity.setName(onceAFriendEntity.getName());
					friendInfoEntity.setUserId(onceAFriendEntity.getUserId()+"");
					dbUtils.saveOrUpdate(friendInfoEntity);
				}
			}else if(type==Constants.INTENT_SINGLE_CHAT_TWO){
				TwoDegreesOfFriendEntity onceAFriendEntity = dbUtils.findFirst(
						Selector.from(TwoDegreesOfFriendEntity.class)
								.where("friend_id", "=",  fromId )
								.and("user_id", "=",  MSPreferenceManager.loadUserAccount().getUserId() ) );
				if(onceAFriendEntity!=null){//存在用户信息
					if(friendInfoEntity==null){
						friendInfoEntity=new FriendInfoEntity();
					}
					friendInfoEntity.setFriendId(onceAFriendEntity.getFriendId()+"");
					friendInfoEntity.setHeadUrl(onceAFriendEntity.getHeadUrl());
					friendInfoEntity.setName(onceAFriendEntity.getName());
					friendInfoEntity.setUserId(onceAFriendEntity.getUserId()+"");
					dbUtils.saveOrUpdate(friendInfoEntity);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friendInfoEntity;
	}
}
