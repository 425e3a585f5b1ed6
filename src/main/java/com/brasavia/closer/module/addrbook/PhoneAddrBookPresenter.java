/*
 * Reads the signed-in user's rows from the phone address book table. searchList and SearchBy run
 * raw SQL through DBHelper.rawQuery and wrap each row map in a PhoneAddrBookEntity, while
 * getPhoneFriend walks a cursor into a map keyed by friend id. Each query is limited to the user
 * id from MSPreferenceManager.loadUserAccount, and any search text goes through escapeSql before
 * it is placed inside a LIKE pattern.
 */
package com.brasavia.closer.module.addrbook;

import android.database.Cursor;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneAddrBookPresenter {
	
	/**
	 * Matches rows with no friendId whose sortKey contains key. The SQL has no ORDER BY, so the
	 * order comes from Collections.sort, which uses PhoneAddrBookEntity.compareTo. If rawQuery
	 * throws, the exception is printed and the list is returned empty.
	 */
	public List<PhoneAddrBookEntity> searchList(String key){
		List<PhoneAddrBookEntity> list = new ArrayList<PhoneAddrBookEntity>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper.rawQuery("select * from " + PhoneAddrBookEntity.TABLE_NAME + " where " +
					PhoneAddrBookEntity.COLUMN_USER_ID + "='" + MSPreferenceManager.loadUserAccount().getUserId()
					+ "' and " + PhoneAddrBookEntity.COLUMN_FRIEND_ID + " is null"
					+ " and " + PhoneAddrBookEntity.COLUMN_SORT_KEY + " like '%" + escapeSql(key) + "%'");
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				list.add(entity);
			}
			Collections.sort(list);
			
			return list;
		} catch (DBException e) {
			e.printStackTrace();
		}
		
		return list;
	}



	
	/**
	 * A null text returns every row for the user. The rows are ordered in SQL by userStatusOrder,
	 * which is a varchar column, so the order is textual: "10" sorts before "2".
	 */
	public List<PhoneAddrBookEntity> SearchBy(String text){

		List<PhoneAddrBookEntity> phoneList = new ArrayList<PhoneAddrBookEntity>();
		long mUserId = MSPreferenceManager.loadUserAccount().getUserId();

		String sql = "select * from " + PhoneAddrBookEntity.TABLE_NAME
				+ " where "
				+ PhoneAddrBookEntity.COLUMN_USER_ID + "='" + mUserId + "' ";

		if (text != null) {
			sql += " and "+ PhoneAddrBookEntity.COLUMN_PHONE_NUM + " like '%"
					+ escapeSql(text) + "%'";
		}
		sql += " order by " + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER;
		try {
			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			for (HashMap<String, Object> item : list) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(item);
				phoneList.add(entity);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}

		return phoneList;
	}

	
	/**
	 * Leaves out rows whose userStatus is 'invite'. Rows with a NULL userStatus are left out too,
	 * because NULL != 'invite' is not true in SQL. If two rows share a friendId, the later row
	 * overwrites the earlier one in the map, and a NULL friendId becomes a null key.
	 */
	public Map<String,String> getPhoneFriend(){

		Map<String,String> phoneMap = new HashMap<String, String>();
		long mUserId = MSPreferenceManager.loadUserAccount().getUserId();
		Cursor cursor = DBHelper.query(PhoneAddrBookEntity.TABLE_NAME, new String[]{PhoneAddrBookEntity.COLUMN_FRIEND_ID,
						PhoneAddrBookEntity.COLUMN_PHONE_ADDRESS}, PhoneAddrBookEntity.COLUMN_USER_ID
						+ "='" + mUserId + "' and " + PhoneAddrBookEntity.COLUMN_USER_STATUS + "!='invite'",
						null, null, null, null);
		while (cursor.moveToNext()) {
			String friendId = cursor.getString(cursor.getColumnIndex(PhoneAddrBookEntity.COLUMN_FRIEND_ID));
			String phoneAddrName = cursor.getString(cursor.getColumnIndex(PhoneAddrBookEntity.COLUMN_PHONE_ADDRESS));
			phoneMap.put(friendId, phoneAddrName);
		}
		if (cursor != null)
			cursor.close();
		
		return phoneMap;
	}

	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
