/*
 * Queries the current user's phone address book entries from the local table using DBHelper raw
 * SQL and returns them as sorted entity lists. Each method builds a select filtered by the user ID
 * from MSPreferenceManager and maps every result row with getFromDBObj. It then applies
 * Collections.sort, so the returned order is the entity's natural ordering. The two search methods
 * insert the key into a LIKE pattern after escaping quotes. A DBException is printed and an empty
 * or partial list is returned.
 */
package com.brasavia.closer.module.party_2.presenter;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhoneAddrBookPresenter {
	
	
	
	public List<PhoneAddrBookEntity> getAll(){
		List<PhoneAddrBookEntity> list = new ArrayList<PhoneAddrBookEntity>();
		try {
			// The descending first-letter order from SQL is replaced by Collections.sort below, so
			// the entity's compareTo alone decides the final order.
			String sql = "select * from "+PhoneAddrBookEntity.TABLE_NAME+" "
					+ "where "+PhoneAddrBookEntity.COLUMN_USER_ID+"='"+MSPreferenceManager.loadUserAccount().getUserId()+"' "
							+ "order by "+PhoneAddrBookEntity.COLUMN_FIRST_LETTER+" desc";
			List<HashMap<String,Object>> phoneList = DBHelper.rawQuery(sql);
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				list.add(entity);
			}
			Collections.sort(list);
			
		} catch (DBException e) {
			e.printStackTrace();
		}
		return  list;
	}
	
	
	public List<PhoneAddrBookEntity> getPhondAddrBookList() {
		List<PhoneAddrBookEntity> list = new ArrayList<PhoneAddrBookEntity>();
		try {
			// A null friend ID selects entries that are not linked to a friend record.
			String sql = "select * from "+PhoneAddrBookEntity.TABLE_NAME+" "
					  + "where "+PhoneAddrBookEntity.COLUMN_USER_ID+"='"+MSPreferenceManager.loadUserAccount().getUserId()+"' "
					  + "and "+PhoneAddrBookEntity.COLUMN_FRIEND_ID+" is null";
			List<HashMap<String,Object>> phoneList = DBHelper.rawQuery(sql);
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				list.add(entity);
			}
			Collections.sort(list);
			
		} catch (DBException e) {
			e.printStackTrace();
		}
		return  list;
	}
	
	
	
	/**
	 *  搜索　未成为就爱达人的电话簿列表
	 */
	public List<PhoneAddrBookEntity> searchPhoneByKey(String key) {
		List<PhoneAddrBookEntity> list = new ArrayList<PhoneAddrBookEntity>();
		try {
			// The key goes through escapeSql, so O'Neil becomes O''Neil inside the quoted LIKE
			// pattern.
			String sql = "select * from "+PhoneAddrBookEntity.TABLE_NAME+" "
					+ "where "+PhoneAddrBookEntity.COLUMN_USER_ID+"='"+MSPreferenceManager.loadUserAccount().getUserId()+"' and "
					+ ""+PhoneAddrBookEntity.COLUMN_FRIEND_ID+" is null and "
							+ ""+PhoneAddrBookEntity.COLUMN_SORT_KEY+" like '%"+escapeSql(key)+"%'";
			List<HashMap<String,Object>> phoneList = DBHelper.rawQuery(sql);
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				list.add(entity);
			}
			Collections.sort(list);
			
		} catch (DBException e) {
			e.printStackTrace();
		}
		return  list;
	}
	
	/**
	 *  按关键字搜索全部电话簿列表
	 */
	public List<PhoneAddrBookEntity> searchAllByKey(String key) {
		List<PhoneAddrBookEntity> list = new ArrayList<PhoneAddrBookEntity>();
		try {
			// Unlike searchPhoneByKey, this has no friend-ID filter, so linked and unlinked
			// entries both match.
			String sql = "select * from "+PhoneAddrBookEntity.TABLE_NAME+" "
					+ "where "+PhoneAddrBookEntity.COLUMN_USER_ID+"='"+MSPreferenceManager.loadUserAccount().getUserId()+"' "
							+ "and "+PhoneAddrBookEntity.COLUMN_SORT_KEY+" like '%"+escapeSql(key)+"%'";
			List<HashMap<String,Object>> phoneList = DBHelper.rawQuery(sql);
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				list.add(entity);
			}
			Collections.sort(list);
			
		} catch (DBException e) {
			e.printStackTrace();
		}
		return  list;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling single quotes keeps a key from closing the SQL string literal early. A null
		// value stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
