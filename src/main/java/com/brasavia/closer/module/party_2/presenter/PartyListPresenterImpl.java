/*
 * Loads pages of the user's launched or joined parties from the server and passes them to the list
 * view as either a load-more or a refresh result. Both request methods share one listener and
 * record their scroll type in mScrollType, which the listener reads when the reply arrives. With
 * two requests in flight, both replies are routed by the type of the later call.
 */
package com.brasavia.closer.module.party_2.presenter;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.party_2.PartyListEntity;
import com.brasavia.closer.module.party_2.avt.IPartyListView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyListPresenterImpl implements IPartyListPresenter {
	
	IPartyListView mPartyListView;
	public PartyListPresenterImpl(IPartyListView partyListView){
		this.mPartyListView = partyListView;
	}
	// 0 上拉加载，其他 下拉刷新
	int mScrollType = 0;
	/**
	 * 加载我发起的聚会
	 */
	@Override
	public void getPartyListLaunch(String startDate, int pageSize, int scrollType) {
		mScrollType = scrollType;
		Server.getPartyListLaunch(httpListener, startDate, pageSize, scrollType);
	}

	/**
	 * 加载我参与的聚会
	 */
	@Override
	public void getPartyListPartin(String startDate, int pageSize, int scrollType) {
		mScrollType = scrollType;
		Server.getPartyListPartin(httpListener, startDate, pageSize, scrollType);
	}
	
	private BasicHttpListener httpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			try {
				// activityList inside data is parsed into entities. A missing data object throws
				// JSONException, and no view callback fires.
				List<PartyListEntity> partyList = DataParse.parseArrayJson(PartyListEntity.class,result.getJSONObject("data"), "activityList");
				long systemTime;
				// When there are results, the server's systemTime is passed on. For an empty page
				// the device clock stands in, and the dialog is hidden first.
				if (partyList.size() > 0) {
					systemTime = result.getJSONObject("data").getLong("systemTime");
					if (mScrollType == 0) {
						mPartyListView.onLoadSuccess(partyList,systemTime);
					}else{
						mPartyListView.onRefreshSuccess(partyList,systemTime);
					}
				}else{
					systemTime = System.currentTimeMillis();
					mPartyListView.hideDialog();
				}
				// An empty page still reaches the view: scroll type 1 with no parties calls
				// hideDialog, then onRefreshSuccess with an empty list and the local time.
				if (partyList.size() == 0) {
					if (mScrollType == 0) {
						mPartyListView.onLoadSuccess(partyList,systemTime);
					}else{
						mPartyListView.onRefreshSuccess(partyList,systemTime);
					}	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// The error code is mapped to a display string before being routed by scroll type.
			String errmsg = HttpCode.getCodeResString(errCode);
			if (mScrollType == 0) {
				mPartyListView.onLoadFail(errCode, errmsg);
			} else {
				mPartyListView.onRefreshFail(errCode, errmsg);
			}
		}

	};
	
	/**
	 * 生成测试数据
	 */
   void generTestData(List<PartyListEntity> partyList){
	   DbUtils dbUtils = DbUtils.create(ContactApplication.getInstance(), "closer.db");
	   for (int i = 0; i < partyList.size(); i++) {
		   PartyListEntity entity = partyList.get(i);
		   try {
			   FriendEntity friendEntity = new FriendEntity();
			   friendEntity.setFriendId(entity.getOrganizerId()+"");
			   dbUtils.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
   }
   
}
