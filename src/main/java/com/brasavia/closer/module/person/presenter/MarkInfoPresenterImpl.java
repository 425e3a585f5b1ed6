/*
 * Loads pages of mark records of one of two kinds and hands them to a mark view. mType picks the
 * server call: 0 uses getMarkMe and any other value uses getMyMark. First-page and later-page
 * loads use separate listeners, so the view gets loadMarkInfoSuccess or loadMoreMarkInfoSuccess.
 * Before that callback, the friend ids of each non-empty page are looked up in
 * tb_one_degrees_friends and the matching rows go to refreshRemarkMap.
 */
package com.brasavia.closer.module.person.presenter;

import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.person.MarkInfoEntity;
import com.brasavia.closer.module.person.avt.IMarkInfoView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;

import java.util.List;

import org.json.JSONObject;

public class MarkInfoPresenterImpl implements IMarkInfoPresenter {

	IMarkInfoView mMarkInfoView;
	int mType;

	public MarkInfoPresenterImpl(IMarkInfoView markInfoView, int type) {
		mType = type;
		mMarkInfoView = markInfoView;
	}

	@Override
	public void loadMarkData(int pageNumber, int pageSize) {
		if (mType == 0) {
			Server.getMarkMe(httpListener, pageNumber, pageSize);
		} else {
			Server.getMyMark(httpListener, pageNumber, pageSize);
		}
	}

	/**
	 * Only success is handled here; this listener has no failure override for first-page loads.
	 */
	BasicHttpListener httpListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			List<MarkInfoEntity> markInfoList = DataParse.parseArrayJson(MarkInfoEntity.class, result, "data");
			// A null list skips the lookup and is still passed on to the view; an empty list is
			// passed on without a query.
			if (markInfoList != null) {
				try {
					if (markInfoList.size() > 0) {
						// quotes are doubled so the ids stay inside their SQL literals
						String idStr = "'" + String.valueOf(markInfoList.get(0).getFriendId()).replace("'", "''") + "'";
						for (int i = 0; i < markInfoList.size(); i++) {
							idStr += ",'" + String.valueOf(markInfoList.get(i).getFriendId()).replace("'", "''") + "'";
						}
						String sql = "select * from tb_one_degrees_friends where friend_id in(" + idStr + ")";
						// A DBException is logged and skips refreshRemarkMap, but the page is
						// still delivered below.
						List list = DBHelper.rawQuery(sql);
						// Called before the page is delivered, so the view already has the
						// matching friend rows when it shows the list.
						mMarkInfoView.refreshRemarkMap(list);
					}
				} catch (DBException e) {
					e.printStackTrace();
				}
			}
			mMarkInfoView.loadMarkInfoSuccess(markInfoList);
		}
	};

	/**
	 * Same flow as httpListener, but it reports to the load-more callbacks and passes failures
	 * through with the server's code and message.
	 */
	BasicHttpListener moreHttpListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			List<MarkInfoEntity> markInfoList = DataParse.parseArrayJson(MarkInfoEntity.class, result, "data");
			if (markInfoList != null) {
				try {
					if (markInfoList.size() > 0) {
						// quotes are doubled so the ids stay inside their SQL literals
						String idStr = "'" + String.valueOf(markInfoList.get(0).getFriendId()).replace("'", "''") + "'";
						for (int i = 0; i < markInfoList.size(); i++) {
							idStr += ",'" + String.valueOf(markInfoList.get(i).getFriendId()).replace("'", "''") + "'";
						}
						String sql = "select * from tb_one_degrees_friends where friend_id in(" + idStr + ")";
						List list = DBHelper.rawQuery(sql);
						mMarkInfoView.refreshRemarkMap(list);
					}
				} catch (DBException e) {
					e.printStackTrace();
				}
			}
			mMarkInfoView.loadMoreMarkInfoSuccess(markInfoList);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			mMarkInfoView.loadMoreMarkInfoFailure(errCode, errMsg);
		}
	};

	@Override
	public void loadMoreMarkData(int pageNumber, int pageSize) {
		if (mType == 0) {
			Server.getMarkMe(moreHttpListener, pageNumber, pageSize);
		} else {
			Server.getMyMark(moreHttpListener, pageNumber, pageSize);
		}
	}
}
