/*
 * Gives the single-chat view its quick-reply and truth-question lists, reading them through
 * ChatData from the local cache and going to the server only when the cache is empty. Server
 * results are passed to ISingleChatView callbacks but are not written to the cache here.
 */
package com.brasavia.closer.module.chat.presenter;

import android.content.Context;

import com.brasavia.closer.module.chat.avt.ISingleChatView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.lidroid.xutils.DbUtils;

import java.util.List;

import org.json.JSONObject;

public class SingleChatePresenterIml implements ISingleChatPresenter {
	Context mContext;
	DbUtils dbUtils;
	List<AllReplyEntity> allReplyEntities;
	List<AllTrueWordEntity>allTrueWordEntities;
	ChatData chatData;
	ISingleChatView mSingleChatView;
	public SingleChatePresenterIml(Context mContext, ISingleChatView mSingleChatView) {
		super();
		this.mContext = mContext;
		this.mSingleChatView = mSingleChatView;
		dbUtils = DbUtils.create(mContext,"closer.db");
		 chatData=new ChatData(mContext);
	}

	/**
	 * When the cache is non-empty, no view callback fires and the list stays in allReplyEntities;
	 * only the server path reports success or failure to the view.
	 */
	public void getFastReply() {
		allReplyEntities = chatData.findFastReply();
		if(allReplyEntities==null||allReplyEntities.size()<1){
			//获取单聊界面快捷推荐
			Server.getAllShortCut(new BasicHttpListener() {
				@Override
				public void onSuccess(JSONObject result) {
					List<AllReplyEntity> allTrueWordEntities = DataParse.parseArrayJson(AllReplyEntity.class, result,"data");
					mSingleChatView.getFastReplySuccess(allTrueWordEntities);
				}
				@Override
				public void onFailure(int errCode, String errMsg) {
					super.onFailure(errCode, errMsg);
					mSingleChatView.getFastFailFail();
				}
			});
		}
	}


	/**
	 * Same cache-then-server flow for truth questions; only a successful fetch calls the view.
	 */
	public void getTrueWord() {
		allTrueWordEntities = chatData.findAllTrueWord();
		if(allTrueWordEntities==null||allTrueWordEntities.size()<1){
			//获取真心话列表
			Server.getAllTrue(new BasicHttpListener() {
				@Override
				public void onSuccess(JSONObject result) {
					List<AllTrueWordEntity> allTrueWordEntities = DataParse.parseArrayJson(AllTrueWordEntity.class, result,"data");
					mSingleChatView.getTrueWordSuccess(allTrueWordEntities);
				}
			});
		}
	}

}
