/*
 * Keeps the local tb_one_degrees_friends rows of the logged-in user in step with the server, and
 * broadcasts a refresh action whenever they may have changed. The marked-list response sets mark
 * to 1 for the returned friend ids and to 0 for the rest. It then asks the server for full records
 * only for ids not yet stored, which the members listener fills in and saves. The increment call
 * fetches changes since a per-user timestamp and updates the stored friends in place. It sends
 * unknown ids down the same members path. A check against server time clears all marks once per
 * calendar day.
 */
package com.brasavia.closer.module.main_2.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.addrbook.PhoneAddrBookPresenter;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOnceAFriendPresente {

	/**
	 * Used both to open closer.db and to send the refresh broadcast.
	 */
	private Context mContext;
		
	public UpdateOnceAFriendPresente(Context context){
		this.mContext = context;
	}
	
	public void getMarkList(){
		Server.getMarkedList(getMarkedListener);
	}
	
	public void getMembers(String ids){
		Server.getMembers(getMembersListener, ids);
	}
	
	private BasicHttpListener getMarkedListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			// Ids are joined with commas for the SQL in clauses; for example, [5, 9, 12] gives
			// "5,9,12" once the trailing comma is cut.
			List<Long> markFriendList = DataParse.parseArrayJson(Long.class, result, "data");
			StringBuilder friendIdsSB = new StringBuilder();
			for(long userId : markFriendList){
				friendIdsSB.append(userId).append(",");
			}
			String friendIds = "";
			if(friendIdsSB.length() > 0){
				friendIds = friendIdsSB.substring(0, friendIdsSB.length() - 1);
			}
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			try {
				//更新本地数据库中一度好友标注和非标注
				DbUtils db = DbUtils.create(mContext, "closer.db");
				String sql_mark = "update tb_one_degrees_friends set mark=1 where user_id=" + userId
						+ " and friend_id in (" + friendIds + ")";
				String sql_unmark = "update tb_one_degrees_friends set mark=0 where user_id=" + userId
						+ " and friend_id not in (" + friendIds + ")";
				// The mark statement runs first and the unmark statement covers the complement, so
				// afterwards each row of this user holds 0 or 1 in line with the server list.
				db.execNonQuery(sql_mark);
				db.execNonQuery(sql_unmark);
				//剔除数据库中已存在的好友数据
				String sql_search_friend = "select friend_id from tb_one_degrees_friends where user_id=" 
						+ userId +" and friend_id in (" + friendIds + ")";
				Cursor cursor = db.execQuery(sql_search_friend);
				while(cursor.moveToNext()){
					// Boxing to Long selects the remove(Object) overload rather than remove by
					// index. With [5, 9, 12] and stored rows for 5 and 12, only 9 is left to
					// fetch.
					markFriendList.remove(new Long(cursor.getLong(0)));
				}
				cursor.close();
			} catch (DbException e) {
				e.printStackTrace();
			}
			// A DbException above skips the pruning, so every marked id is then requested again.
			if(markFriendList.size() > 0){
				StringBuilder builder = new StringBuilder();
				for(long tmp : markFriendList){
					builder.append(tmp).append(",");
				}
				getMembers(builder.substring(0, builder.length() - 1));
			} else {
				fleshMainAvt();
			}
			
			// Runs after both branches, so the daily mark-reset check follows every successful
			// marked-list response.
			canUpdateMark();
		}
	};
	
	private BasicHttpListener getMembersListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			PhoneAddrBookPresenter phoneAddrBookPresenter = new PhoneAddrBookPresenter();
			Map<String, String> phoneFriendMap = phoneAddrBookPresenter.getPhoneFriend();
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			List<OnceAFriendEntity> datas = DataParse.parseArrayJson(OnceAFriendEntity.class, result, "data");
			for(OnceAFriendEntity entity : datas){
				// New records are saved unmarked and tied to the current user, whatever the
				// response held.
				entity.setMark(BasicFriendEntity.UNMARK);
				entity.setUserId(userId);
				// An empty remark falls back to the phone contact name stored under the friend id
				// as a string key.
				if(entity.getRemark() == null || "".equals(entity.getRemark())){
					if(phoneFriendMap.get(entity.getFriendId() + "") != null){
						entity.setRemark(phoneFriendMap.get(entity.getFriendId() + ""));
					}
				}
				String sortKey = null;
				if(entity.getRemark() != null && !"".equals(entity.getRemark())){
					sortKey = StringUtils.combineSortKey(entity.getRemark());
				} else {
					sortKey = StringUtils.combineSortKey(entity.getName());
				}
				entity.setSortKey(sortKey);
				// Only an uppercase A to Z first character becomes the index letter; a null, empty
				// or other sort key is grouped under "*".
				if(sortKey != null && sortKey.length() > 0){
					if(sortKey.charAt(0) >= 'A' && sortKey.charAt(0) <= 'Z'){
						entity.setFirstLetter(sortKey.charAt(0) + ""); 
					} else {
						entity.setFirstLetter("*");
					}
				} else {
					entity.setFirstLetter("*");
				}
			}
			DbUtils db;
			try {
				db = DbUtils.create(mContext, "closer.db");
				// Any exception while saving is only printed, and the refresh broadcast still goes
				// out below.
				db.saveAll(datas);
			} catch (DbException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			fleshMainAvt();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// The broadcast is sent even here, so the view is refreshed even when new records
			// could not be loaded.
			fleshMainAvt();
		}
	};
	
	private void fleshMainAvt(){
		//当好友数据库有变化时，发出此广播
		Intent intent = new Intent();
		// Only receivers registered for this exact action string get the refresh.
		intent.setAction("com.brasavia.closer.module.main_2.avt.flesh");
		mContext.sendBroadcast(intent);
	}
	
	public void getOnceAFriendIncreament(){
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		// The last sync time is stored per user under the user id followed by a fixed suffix. It
		// is replaced by the server's systemTime in each response that carries one.
		long lastTime = MSPreferenceManager.getLongValue(userId + "onceAFriendUpdateTime");
		String startDate = DateUtils.getLongTime(lastTime);
		Server.getOnceAFriendIncreament(getOnceAFriendIncreamentListener, startDate);
	}
	
	private BasicHttpListener getOnceAFriendIncreamentListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			try {
				JSONObject data = result.getJSONObject("data");
				// Replacing result lets incList be read from inside data. If data is missing,
				// result stays the outer object and the saved time is not advanced.
				result = data;
				long systemTime = data.getLong("systemTime");
				MSPreferenceManager.saveValue(userId + "onceAFriendUpdateTime", systemTime);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<OnceAFriendEntity> increaments = DataParse.parseArrayJson(OnceAFriendEntity.class, result, "incList");
			if(increaments != null && increaments.size() > 0){
				try {
					DbUtils db = DbUtils.create(mContext, "closer.db");				
					StringBuilder builder = new StringBuilder();
					List<Long> friendIdsInDb = new ArrayList<Long>();
					List<Long> friendIdsInNet = new ArrayList<Long>();
					for(OnceAFriendEntity entity : increaments){
						friendIdsInNet.add(entity.getFriendId());
					}
					// One query finds which incoming friend ids already have rows for this user.
					// Those rows are updated in place, and the ids without rows stay in
					// friendIdsInNet.
					List<DbModel> dbModels = db.findDbModelAll(Selector.from(OnceAFriendEntity.class)
																	   .select("friend_id")
																	   .where(WhereBuilder.b("user_id", "=", userId)
																			   		   	  .and("friend_id", "in", friendIdsInNet.toArray()))
																);
					if(dbModels != null){
						for(DbModel dbModel : dbModels){
							friendIdsInDb.add(dbModel.getLong("friend_id"));
						}
					}
					for(OnceAFriendEntity increament : increaments){
						if(!friendIdsInDb.contains(new Long(increament.getFriendId()))){
							continue;
						} else
							friendIdsInNet.remove(new Long(increament.getFriendId()));
						// The column list is rebuilt for each friend from the fields that carry a
						// value. Status and mark_num count when non-zero and fmark counts when it
						// is not 1, so blank fields never overwrite stored data.
						builder.delete(0, builder.length());
						if(increament.getHeadUrl() != null && !"".equals(increament.getHeadUrl())){
							builder.append("head_url").append(",");
						}
						if(increament.getStatus() != 0){
							builder.append("status").append(",");
						}
						if(increament.getAreaCode() != null && !"".equals(increament.getAreaCode())){
							builder.append("area_code").append(",");
						}
						if(increament.getName() != null && !"".equals(increament.getName())){
							builder.append("name").append(",");
						}
						if(increament.getAreaName() != null && !"".equals(increament.getAreaName())){
							builder.append("area_name").append(",");
						}
						if(increament.getFmark() != 1){
							builder.append("fmark").append(",");
						}
						if(increament.getMarkNum() != 0){
							builder.append("mark_num").append(",");
						}
						String columnNames = builder.toString();
						// Splitting drops the trailing empty entry, so for example "name,status,"
						// updates just name and status.
						db.update(increament, 
								WhereBuilder.b("user_id", "=", userId).and("friend_id", "=", increament.getFriendId()), 
								columnNames.split(","));
					}
					
					//在数据库中不存在的好友
					if(friendIdsInNet.size() != 0){
						StringBuilder sb = new StringBuilder();
						for(Long id : friendIdsInNet){
							sb.append(id).append(",");
						}
						getMembers(sb.substring(0, sb.length() - 1));
						// Returns before the broadcast because the members listener sends it after
						// saving the new records.
						return;
					}
					fleshMainAvt();
				} catch (Exception e) {
					// Any failure here is only printed, and no refresh broadcast is sent.
					e.printStackTrace();
				}					
			} else {
				fleshMainAvt();
			}
		};
	};
	
	public void canUpdateMark(){
		Server.getSystemTime(getSystemTimeListener);
	}
	
	private BasicHttpListener getSystemTimeListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			try {
				long systemTime = result.getLong("data");
				// Only the server's calendar day is compared, so marks are cleared at most once
				// per day per user, on the first response whose date differs from the stored one.
				String currentDate = DateUtils.getLongTime(systemTime, "yyyy-MM-dd");
				String lastDate = MSPreferenceManager.getStringValue(userId + "onceAFriendMark");
				if(!currentDate.equals(lastDate)){
					//重置数据库中的标注数据
					DbUtils db = DbUtils.create(mContext, "closer.db");
					String sql = "update tb_one_degrees_friends set mark=0 where user_id=" + userId;
					db.execNonQuery(sql);
					MSPreferenceManager.saveValue(userId + "onceAFriendMark", currentDate);
					// The broadcast goes out only when the reset ran; on the same day nothing
					// changes.
					fleshMainAvt();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}
	};
	
}
