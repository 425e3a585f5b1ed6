/*
 * Reads anonymous push messages for the logged-in user from the local "closer.db" database. Every
 * query is limited to that user's id, and every method returns a non-null list.
 */
package com.brasavia.closer.module.discover;

import android.content.Context;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class AnoymityPushPresenter {

	private Context mContext;

	public AnoymityPushPresenter(Context context) {
		this.mContext = context;
	}

	/**
	 * 查询本地未读的匿名信息,把未读改为已读,并以列表返回,不建议放在UI线程调用
	 */
	public List<AnoymityPushEntity> getNotReadMessage() {
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		List<AnoymityPushEntity> anoymityList = null;
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		try {
			anoymityList = dbUtils.findAll(Selector.from(AnoymityPushEntity.class).where("userId", "=", userId).and("isRead", "=", false).orderBy("create_date", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (anoymityList != null) {
			for (AnoymityPushEntity entity : anoymityList) {
				entity.setRead(true);
			}
			try {
				dbUtils.updateAll(anoymityList, "isRead");
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			anoymityList = new ArrayList<AnoymityPushEntity>();
		}
		return anoymityList;
	}

	/**
	 * 查询本地的消息列表，不建议放在UI线程调用
	 */
	public List<AnoymityPushEntity> getNextPageMessage(long lastDate, int maxCount) {
		List<AnoymityPushEntity> anoymityList = null;
		DbUtils dbUtils = DbUtils.create(mContext, "closer.db");
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		try {
			anoymityList = dbUtils.findAll(Selector.from(AnoymityPushEntity.class).where("userId", "=", userId).and("create_date", "<", lastDate).orderBy("create_date", true).limit(maxCount).offset(0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (anoymityList == null) {
			anoymityList = new ArrayList<AnoymityPushEntity>();
		}
		return anoymityList;
	}

}
