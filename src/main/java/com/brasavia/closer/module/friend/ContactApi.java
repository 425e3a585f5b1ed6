/*
 * Copies the phone's contacts into local tables and answers friend and address-book queries for
 * the logged-in user. A fingerprint is stored in preferences under "contactVersion": the MD5 of
 * every raw contact's VERSION value joined together. getRawContact and getAddedRawContact compare
 * it first and rescan the phone only when it differs. A rescan rewrites the ContactRaw table and
 * this user's PhoneAddrBookEntity rows, keeping add times and statuses from the earlier rows, then
 * saves the new fingerprint. Read methods filter by loadUserAccount's user id and print and
 * swallow DBException, so callers get empty collections or null instead of an error.
 */
package com.brasavia.closer.module.friend;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.ContactRaw;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.presenter.FriendMainPresenterImpl;
import com.brasavia.closer.module.member.presenter.LoginPresenterImpl;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Md5Utils;
import com.brasavia.closer.utils.MobileUtils;
import com.brasavia.closer.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactApi {

	/**
	 * Hashes the current version string and compares it with the stored fingerprint. Because
	 * equals is called on the fresh hash, a null stored value also returns true, so the first call
	 * triggers a rescan. Android raises a raw contact's VERSION whenever that contact changes, so
	 * edits, additions and deletions all change the hash.
	 */
	public static Boolean isContactNeedsUpdate() {
		String localVersion = MSPreferenceManager
				.getStringValue("contactVersion");
		String contactVersion = Md5Utils.MD5(getContactsVersion());
		if (contactVersion.equals(localVersion)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Reads the per-user letter index written by saveFriendIndex under "friendIndex".
	 */
	public static List<String> getFriendIndex(String userId){
		return MSPreferenceManager.getStringListValue("friendIndex", userId);
	}
	
	
	public static void saveFriendIndex(List<Character> charList,String userId){
		MSPreferenceManager.saveValue("friendIndex",userId, charList, null);
	}
	
	/**
	 * Written after every rescan with the letters that generConatctIndex collects from the
	 * address-book entries.
	 */
	public static void saveConatctIndex(List<Character> charList,String userId){
		MSPreferenceManager.saveValue("contactIndex", userId, charList, null);
	}
	
	/**
	 * Returns null when nothing has been stored for this user id.
	 */
	public static String getFriendIdStr(String userId){
		return MSPreferenceManager.getFriendAllIdSpf().getString(userId, null);
	}
	
	public static void saveFriendIdStr(String userId,String str){
		// commit writes synchronously, so a read that follows sees the new value.
		MSPreferenceManager.getFriendAllIdSpfEditor().putString(userId, str).commit();
	}

	/**
	 * The list returned by the rescan is discarded. The result is always re-read from the table
	 * after any rewrite, so both paths return the same shape of data.
	 */
	public static List<ContactRaw> getRawContact() {
		if (isContactNeedsUpdate()) {
			getRawContactFromPhone();
		}
		return getRawContactFromDB();
	}

	/**
	 * Returns only rows whose add time is later than the user's marker, and reading them moves the
	 * marker to now. For example, a first call with marker T0 returns rows added after T0 and sets
	 * the marker to T1. A second call with no rescan in between finds nothing newer than T1 and
	 * returns an empty list.
	 */
	public static List<ContactRaw> getAddedRawContact() {
		if (isContactNeedsUpdate()) {
			getRawContactFromPhone();
		}
		return getAddedRawContactFromDB();
	}

	/**
	 * Sends every contact number to Server.listFriendStatus and returns its response. Along the
	 * way it builds address-book rows for all contacts with status "invite" (order "1"). Those
	 * rows are inserted only when the user has no address-book rows yet.
	 */
	public static Resp listAllFriendStatus() {
		List<ContactRaw> rawList = getRawContact();
		List<String> phoneList = new ArrayList<String>();
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		long userId = MSPreferenceManager.loadUserAccount().getUserId();

		for (ContactRaw raw : rawList) {
			phoneList.add(raw.getTel());
			PhoneAddrBookEntity addrEntity = new PhoneAddrBookEntity();
			addrEntity.setPhoneAddressName(raw.getName());
			addrEntity.setPhoneNumber(raw.getTel());
			addrEntity.setUserId(String.valueOf(userId));
			// No friend lookup happens here, so every row built in this method starts as invite.
			addrEntity.setUserStatus("invite");
			addrEntity
					.setUserStatusOrder(getStatusOrderByStatus("invite"));
			// Sort key and initial are derived the same way as in a rescan, so rows from both
			// paths order alike.
			String str = StringUtils.combineSortKey(addrEntity
					.getPhoneAddressName());
			addrEntity.setSortKey(str);
			addrEntity.setFirstLetter(getFirstLetter(str));
			cvList.add(addrEntity.toContentValues());
		}
		// 如果通讯录已经初始化了，这里就没必要做重复的操作
		if (!isPhoneAddrInit()) {
			System.out.println("是否执行？？？");
			try {
				DBHelper.execBatch(PhoneAddrBookEntity.TABLE_NAME,
						PhoneAddrBookEntity.getAllColumn(), cvList);
			} catch (DBException e) {
				e.printStackTrace();
			}
		}
		// The server is queried even if the batch insert failed.
		return Server.listFriendStatus(phoneList);
	}

	/**
	 * friendId is quoted by sqlEscapeString and the numeric user id is wrapped in quotes. Any
	 * matching row returns true; a query error returns false.
	 */
	public static boolean isNewFriendExist(String friendId) {
		String sql = "select * from " + NewFriendEntity.TABLE_NAME
				+ " where friendId=" + DatabaseUtils.sqlEscapeString(friendId) + " and " + "userId='"
				+ String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()) + "'";
		try {
			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			if(list != null && list.size() >0){
				return true;
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Keyed by phone number, so two relations with the same number leave only the last row read.
	 * The rescan uses this map to mark existing friends as "added".
	 */
	public static Map<String, FriendEntity> getFriendMap() {
		Map<String, FriendEntity> friendMap = new HashMap<String, FriendEntity>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper
					.rawQuery("select * from tb_friend_relation"
							+ " where userId='"+String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())+"'");
			for (int i = 0; i < phoneList.size(); i++) {
				FriendEntity friend = new FriendEntity();
				friend.getFromDBObj(phoneList.get(i));
				friendMap.put(friend.getPhoneNumber(), friend);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return friendMap;
	}
	
	/**
	 * Same query as getFriendMap, but keyed by friend id.
	 */
	public static Map<String, FriendEntity> getFriendIdMap() {
		Map<String, FriendEntity> friendMap = new HashMap<String, FriendEntity>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper
					.rawQuery("select * from tb_friend_relation"
							+ " where userId='"+MSPreferenceManager.loadUserAccount().getUserId()+"'");
			for (int i = 0; i < phoneList.size(); i++) {
				FriendEntity friend = new FriendEntity();
				friend.getFromDBObj(phoneList.get(i));
				friendMap.put(friend.getFriendId(), friend);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return friendMap;
	}


	/**
	 * Returns the first matching relation for this user, or null when there is none or the query
	 * fails.
	 */
	public static FriendEntity getFriendById(String friendId) {
		List<FriendEntity> friendList = new ArrayList<FriendEntity>();
		
		try {
			List<HashMap<String, Object>> list = DBHelper
					.rawQuery("select * from tb_friend_relation"
							+ " where userId='"+MSPreferenceManager.loadUserAccount().getUserId()+"'" + " and friendId ="+DatabaseUtils.sqlEscapeString(friendId));
			for (int i = 0; i < list.size(); i++) {
				FriendEntity friend = new FriendEntity();
				friend.getFromDBObj(list.get(i));
				friendList.add(friend);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return friendList.isEmpty() ? null : friendList.get(0);
	}

	/**
	 * Returned in the order the query yields rows; no sorting is applied here.
	 */
	public static List<FriendEntity> getFriendList() {
		List<FriendEntity> friendList = new ArrayList<FriendEntity>();
		try {
			List<HashMap<String, Object>> list = DBHelper
					.rawQuery("select * from tb_friend_relation"
							+ " where userId='"+MSPreferenceManager.loadUserAccount().getUserId()+"'");
			for (int i = 0; i < list.size(); i++) {
				FriendEntity friend = new FriendEntity();
				friend.getFromDBObj(list.get(i));
				friendList.add(friend);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return friendList;
	}

	/**
	 * Same query and result as getFriendById: the first match or null.
	 */
	public static FriendEntity getFriendEntity(String friendId) {
		String sql = "select * from tb_friend_relation"
				+ " where userId='"+MSPreferenceManager.loadUserAccount().getUserId()+"' and " + "friendId = " + DatabaseUtils.sqlEscapeString(friendId);
		List<FriendEntity> friendList = new ArrayList<FriendEntity>();
		try {
			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			for (int i = 0; i < list.size(); i++) {
				FriendEntity friend = new FriendEntity();
				friend.getFromDBObj(list.get(i));
				friendList.add(friend);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		FriendEntity friendEntity = null;
		if (friendList.size() > 0) {
			friendEntity = friendList.get(0);
		}
		return friendEntity;
	}

	/**
	 * Returns null only when DBException is thrown. Otherwise the entity is filled from whatever
	 * map rawQueryMap returns for this number and user.
	 */
	public static PhoneAddrBookEntity getContactFromAddrBook(String phoneNum) {

		PhoneAddrBookEntity entity = null;
		try {
			String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
			Map<String, String> map = DBHelper.rawQueryMap("select * from "
					+ PhoneAddrBookEntity.TABLE_NAME + " where "
					+ PhoneAddrBookEntity.COLUMN_PHONE_NUM + "=" + DatabaseUtils.sqlEscapeString(phoneNum) + " and " + 
					PhoneAddrBookEntity.COLUMN_USER_ID + "='" + userId + "'");
			entity = new PhoneAddrBookEntity();
			entity.getFromDBObj(map);
		} catch (DBException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * Maps a status to its order value: add is "0", invite is "1", added is "2". Ordering by this
	 * column therefore lists pending adds first, then invites, then existing friends.
	 */
	public static String getStatusOrderByStatus(String status) {
		if ("add".equals(status)) {
			return "0";
		} else if ("invite".equals(status)) {
			return "1";
		} else if ("added".equals(status)) {
			return "2";
		}
		return 10 / 0 + "";
	}

	/**
	 * True once any address-book row exists for the current user. A query error reports false.
	 */
	private static boolean isPhoneAddrInit() {

		boolean isInit = false;

		try {
			String sql = "select * from " + PhoneAddrBookEntity.TABLE_NAME
					+ " where " + PhoneAddrBookEntity.COLUMN_USER_ID
					+ "='" + MSPreferenceManager.loadUserAccount().getUserId() + "'";

			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			if (list != null && list.size() > 0) {
				isInit = true;
			}

		} catch (DBException e) {
			e.printStackTrace();
		}

		return isInit;
	}

	/**
	 * Runs in three stages. First it reads every contact and, for each one with a phone number,
	 * that contact's phone rows. Next it merges them with the previously stored rows to keep add
	 * times and statuses. Last it replaces the tables and records the fingerprint.
	 */
	private static List<ContactRaw> getRawContactFromPhone() {

		ContentResolver resolver = ContactApplication.getInstance().getContentResolver();

		List<ContactRaw> contactList = new ArrayList<ContactRaw>();

		String[] columns = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.HAS_PHONE_NUMBER };

		Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI, columns, null, null,
				null);

		Map<String, Object> hasPhoneMap = new HashMap<String, Object>();// 记录通讯录中已经存在的电话号码，用于过滤纪念中的重复号码

		while (cur.moveToNext()) {
			// 读取通讯录的姓名
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int photoColumn = cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);

			String contactId = cur.getString(idColumn);
			String disPlayName = cur.getString(displayNameColumn);
			long photoId = cur.getLong(photoColumn);// 头像

			// Contacts whose has-phone flag is zero are skipped, which avoids a phone query for
			// each of them.
			if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
				// 获取通讯录当前联系人的电话号码
				Cursor phones = resolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
						null, null);

				while (phones.moveToNext()) {
					// 获取手机号
					String phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Spaces are removed before the duplicate check, so "138 0000" and "1380000"
					// count as one number.
					phoneNumber = phoneNumber.replaceAll(" ", "");
					
					// A number shared by several contacts is kept only for the first contact the
					// cursor returns. Numbers that fail isPhoneNumValid are dropped.
					if (!hasPhoneMap.containsKey(phoneNumber) && MobileUtils.isPhoneNumValid(phoneNumber)) {
						ContactRaw entity = new ContactRaw();
						hasPhoneMap.put(phoneNumber, "");
						entity.setContactId(contactId);
						entity.setName(disPlayName);
						entity.setPhotoId(String.valueOf(photoId));
						entity.setTel(phoneNumber.replace(" ", ""));
						contactList.add(entity);
					}
				}
				if (phones != null) {
					phones.close();
				}
			}
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}

		// Both old tables are read into maps before the deletes below, because the carried-over
		// values come only from these snapshots.
		Map<String, ContactRaw> rawDbMap = getRawContactMapDB();
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		String currentTime = DateUtils.getCurrtDoneTimeString();
		// 获取已保存的通讯录数据
		Map<String, PhoneAddrBookEntity> addrMap = getPhondAddrBookMap();
		List<ContentValues> addrList = new ArrayList<ContentValues>();
		
		List<PhoneAddrBookEntity> phoneAddrBookEntities = new ArrayList<PhoneAddrBookEntity>();;
		String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());

		for (int i = 0; i < contactList.size(); i++) {
			ContactRaw entity = contactList.get(i);
			String telNo = entity.getTel();
			// A number that was already stored keeps its original add time; only unseen numbers
			// get the current time. This is what lets getAddedRawContactFromDB's time filter
			// return just the newly added numbers.
			if (rawDbMap.containsKey(telNo)) {
				entity.setAddTime(rawDbMap.get(telNo).getAddTime());
			} else {// 新增手机号码
				entity.setAddTime(currentTime);
			}
			cvList.add(entity.toContentValues());
			
			PhoneAddrBookEntity phoneEntity = new PhoneAddrBookEntity();
			phoneEntity.setUserId(userId);
			phoneEntity.setPhoneNumber(telNo);
			phoneEntity.setPhoneAddressName(entity.getName());
			// Status precedence is: the earlier address-book row's status and friend data, then a
			// friend relation with this number ("added"), then "invite".
			if(addrMap.containsKey(telNo)){
				PhoneAddrBookEntity preEntity = addrMap.get(telNo);
				phoneEntity.setFriendId(preEntity.getFriendId());
				phoneEntity.setUserStatus(preEntity.getUserStatus());
				phoneEntity.setFriendName(preEntity.getFriendName());
			}else if(getFriendMap().containsKey(telNo)){
				FriendEntity friend = getFriendMap().get(telNo);
				phoneEntity.setUserStatus("added");
				phoneEntity.setFriendId(friend.getFriendId());
				phoneEntity.setFriendName(friend.getFriendName());
			}else{
				phoneEntity.setUserStatus("invite");
			}
			phoneEntity.setUserStatusOrder(getStatusOrderByStatus(phoneEntity.getUserStatus()));
			
			String str = StringUtils.combineSortKey(phoneEntity
					.getPhoneAddressName());
			phoneEntity.setSortKey(str);
			phoneEntity.setFirstLetter(getFirstLetter(str));
			// The head URL is derived from the phone number and user id, not from the friend
			// relation.
			phoneEntity.setHeadUrl(PhoneAddrBookEntity.getHeadUrlByPhone(telNo, userId));
			addrList.add(phoneEntity.toContentValues());
			phoneAddrBookEntities.add(phoneEntity);
		}
		
		// generConatctIndex also sets sort keys and initials on these entities and sorts the list.
		// The index is saved before the database writes, so it is stored even if those writes
		// fail.
		saveConatctIndex((generConatctIndex(phoneAddrBookEntities)), String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
		
		// 保存数据
		try {
			// The whole ContactRaw table is cleared, but only the current user's address-book rows
			// are deleted. The fingerprint is saved only after all four writes succeed; a
			// DBException leaves the old fingerprint, so the next check rescans.
			DBHelper.deleteAllDate(ContactRaw.TABLE_NAME);
			DBHelper.execBatch(ContactRaw.TABLE_NAME,
					ContactRaw.getAllColumn(), cvList);

			DBHelper.delete(PhoneAddrBookEntity.TABLE_NAME,
					PhoneAddrBookEntity.COLUMN_USER_ID + "=?",
					new String[] { userId });
			DBHelper.execBatch(PhoneAddrBookEntity.TABLE_NAME,
					PhoneAddrBookEntity.getAllColumn(), addrList);
			// 记录当前有效的版本
			MSPreferenceManager.saveValue(
					"contactVersion",
					Md5Utils.MD5(getContactsVersion()));
		} catch (DBException e) {
			e.printStackTrace();
		}
		return contactList;
	}

	/**
	 * Each row's add time is set to the current time rather than the stored one. Callers of
	 * getRawContact therefore never see the original add time.
	 */
	private static List<ContactRaw> getRawContactFromDB() {

		List<ContactRaw> contactList = new ArrayList<ContactRaw>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper
					.rawQuery("select * from " + ContactRaw.TABLE_NAME);
			for (int i = 0; i < phoneList.size(); i++) {
				ContactRaw raw = new ContactRaw();
				Map<String, Object> map = phoneList.get(i);
				raw.setContactId((String) map
						.get(ContactRaw.COLUMN_CONTACT_ID));

				String telNo = (String) map.get(ContactRaw.COLUMN_TEL);
				raw.setTel(telNo);
				raw.setName((String) map.get(ContactRaw.COLUMN_NAME));
				raw.setPhotoId((String) map.get(ContactRaw.COLUMN_PHOTO_ID));
				raw.setAddTime(DateUtils.getCurrtDoneTimeString());
				contactList.add(raw);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}

		return contactList;
	}

	/**
	 * The marker lives in preferences under "lastAddedContactModify", one per user id. It is
	 * compared with add_time as text using '>', so this depends on the time strings sorting in
	 * time order as text.
	 */
	private static List<ContactRaw> getAddedRawContactFromDB() {

		String lastAddTime = MSPreferenceManager
				.getStringValue("lastAddedContactModify",
						String.valueOf(MSPreferenceManager.loadUserAccount()
								.getUserId()));

		List<ContactRaw> contactList = new ArrayList<ContactRaw>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper
					.rawQuery("select * from " + ContactRaw.TABLE_NAME
							+ " where " + ContactRaw.COLUMN_ADD_TIME + ">'"
							+ lastAddTime + "'");
			// The same timestamp is used for the returned rows' add time and as the new marker.
			String currentTime = DateUtils.getCurrtDoneTimeString();
			for (int i = 0; i < phoneList.size(); i++) {
				ContactRaw raw = new ContactRaw();
				Map<String, Object> map = phoneList.get(i);
				raw.setContactId((String) map
						.get(ContactRaw.COLUMN_CONTACT_ID));
				raw.setTel((String) map.get(ContactRaw.COLUMN_TEL));
				raw.setName((String) map.get(ContactRaw.COLUMN_NAME));
				raw.setPhotoId((String) map.get(ContactRaw.COLUMN_PHOTO_ID));
				raw.setAddTime(currentTime);
				contactList.add(raw);
			}
			// The marker moves forward only when the query succeeded. A failed read leaves it in
			// place, so those rows are offered again next time.
			MSPreferenceManager
					.getSharePreferencesEditor(
							"lastAddedContactModify")
					.putString(
							String.valueOf(MSPreferenceManager.loadUserAccount()
									.getUserId()), currentTime).commit();
		} catch (DBException e) {
			e.printStackTrace();
		}

		return contactList;
	}

	/**
	 * Collects rows whose status is add or wait, keyed by friend id. A later row with the same
	 * friend id replaces an earlier one.
	 */
	public static Map<String, NewFriendEntity> getNewFriendAddingMap() {
		Map<String, NewFriendEntity> rawMap = new HashMap<String, NewFriendEntity>();
		try {
			List<HashMap<String, Object>> addFriList = DBHelper
					.rawQuery("select * from " + NewFriendEntity.TABLE_NAME
							+ " where userStatus='add' or userStatus='wait'");
			for (int i = 0; i < addFriList.size(); i++) {
				NewFriendEntity newEntity = new NewFriendEntity();
				newEntity.getFromDBObj(addFriList.get(i));
				rawMap.put(newEntity.getFriendId(), newEntity);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return rawMap;
	}

	/**
	 * Unlike getRawContactFromDB, this keeps each stored add time. The rescan needs those to
	 * preserve the times of known numbers.
	 */
	private static Map<String, ContactRaw> getRawContactMapDB() {
		Map<String, ContactRaw> rawMap = new HashMap<String, ContactRaw>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper
					.rawQuery("select * from " + ContactRaw.TABLE_NAME);
			for (int i = 0; i < phoneList.size(); i++) {
				ContactRaw raw = new ContactRaw();
				Map<String, Object> map = phoneList.get(i);
				raw.setContactId((String) map
						.get(ContactRaw.COLUMN_CONTACT_ID));
				raw.setTel((String) map.get(ContactRaw.COLUMN_TEL));
				raw.setName((String) map.get(ContactRaw.COLUMN_NAME));
				raw.setPhotoId((String) map.get(ContactRaw.COLUMN_PHOTO_ID));
				raw.setAddTime((String) map.get(ContactRaw.COLUMN_ADD_TIME));
				rawMap.put(raw.getTel(), raw);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return rawMap;
	}

	/**
	 * Keyed by phone number so the rescan can look up an earlier status in one step.
	 */
	private static Map<String, PhoneAddrBookEntity> getPhondAddrBookMap() {
		Map<String, PhoneAddrBookEntity> phoneMap = new HashMap<String, PhoneAddrBookEntity>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper.rawQuery(
					"select * from " + PhoneAddrBookEntity.TABLE_NAME
							+ " where " + PhoneAddrBookEntity.COLUMN_USER_ID
							+ "='"
							+ String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())+ "'");
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				phoneMap.put(entity.getPhoneNumber(), entity);
			}

		} catch (DBException e) {
			e.printStackTrace();
		}
		return phoneMap;
	}

	public static List<PhoneAddrBookEntity> getPhondAddrBookList() {
		List<PhoneAddrBookEntity> list = new ArrayList<PhoneAddrBookEntity>();
		try {
			List<HashMap<String, Object>> phoneList = DBHelper.rawQuery(
					"select * from " + PhoneAddrBookEntity.TABLE_NAME
							+ " where " + PhoneAddrBookEntity.COLUMN_USER_ID
							+ "='"
							+ String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())+ "'");
			for (int i = 0; i < phoneList.size(); i++) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(phoneList.get(i));
				list.add(entity);
			}
			// Sorted by PhoneAddrBookEntity's own compareTo; the list is empty if the query fails.
			Collections.sort(list);
		} catch (DBException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Upper-cases an initial ASCII letter and maps null or any other first character to "*". For
	 * example, "zhang" gives "Z", "Bob" gives "B" and "3com" gives "*".
	 */
	public static String getFirstLetter(String str) {
		String result = null;
		if (str == null)
			result = "*";
		else if (str.charAt(0) >= 'a' && str.charAt(0) <= 'z') {
			result = String.valueOf(str.charAt(0)).toUpperCase();
		} else if (str.charAt(0) >= 'A' && str.charAt(0) <= 'Z') {
			result = String.valueOf(str.charAt(0));
		} else {
			result = "*";
		}
		return result;
	}

	/**
	 * Sets sortKey and firstLetter on each friend and collects the distinct initials. It sorts the
	 * caller's list in place, and sorts the initials too. '*' (42) sorts before 'A' (65), so it is
	 * moved to the end: initials Z, *, B sort to [*, B, Z] and become [B, Z, *].
	 */
	public static List<Character> generIndex(List<FriendEntity> contactList) {
		List<Character> charList = new ArrayList<Character>();
		String str = "";
		for (int i = 0; i < contactList.size(); i++) {
			try {
				str = StringUtils.combineSortKey(contactList.get(i)
						.getFriendName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			contactList.get(i).setSortKey(str);
			contactList.get(i).setFirstLetter(getFirstLetter(str));

			if (!charList.contains((contactList.get(i).getFirstLetter()
					.charAt(0))))
				charList.add(contactList.get(i).getFirstLetter().charAt(0));
		}
		Collections.sort(contactList);
		Collections.sort(charList);
		if (charList.size() > 0 && charList.get(0) == '*') {
			charList.add(charList.remove(0));
		}
		return charList;
	}
	
	/**
	 * Same as generIndex, but keyed on the address-book name. The rescan uses it to build the
	 * saved "contactIndex" list.
	 */
	public static List<Character> generConatctIndex(List<PhoneAddrBookEntity> contactList) {
		List<Character> charList = new ArrayList<Character>();
		String str = "";
		for (int i = 0; i < contactList.size(); i++) {
			try {
				str = StringUtils.combineSortKey(contactList.get(i)
						.getPhoneAddressName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			contactList.get(i).setSortKey(str);
			contactList.get(i).setFirstLetter(getFirstLetter(str));

			if (!charList.contains((contactList.get(i).getFirstLetter()
					.charAt(0))))
				charList.add(contactList.get(i).getFirstLetter().charAt(0));
		}
		Collections.sort(contactList);
		Collections.sort(charList);
		if (charList.size() > 0 && charList.get(0) == '*') {
			charList.add(charList.remove(0));
		}
		return charList;
	}

	/**
	 * 获取当前通讯录的版本信息
	 */
	private static String getContactsVersion() {
		// The result is every raw contact's VERSION joined in cursor order, and callers hash it.
		// If the query or a read throws, it returns whatever was joined up to that point.
		StringBuffer sb = new StringBuffer();
		Cursor raws = null;
		try {
			// 要获取全部信息，所以所有变量为null，以获取version字段
			raws = ContactApplication.getInstance().getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);

			// Passing null projection and selection returns every raw-contact row with all
			// columns, including VERSION.
			while (raws.moveToNext()) {
				String version = raws.getString(raws
						.getColumnIndex(ContactsContract.RawContacts.VERSION));
				sb.append(version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raws != null) {
				raws.close();
			}
		}

		return sb.toString();
	}
	
	/**
	 * Finds contacts added since the last marker, then queues a status update for them plus every
	 * number this user still has as "invite". Next it asks the server about the new contacts. On
	 * success it applies the result and broadcasts a friend-change intent, and finally it records
	 * the check time for this user.
	 */
	public static void checkAndUpdateContact(){
		// A rescan may run inside this call, and the rows it returns have already moved this
		// user's marker forward.
		List<ContactRaw> rawList = ContactApi.getAddedRawContact();// 获取手机中新增的联系人列表，这里已经将数据保存到DB中
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		List<String> phoneList = new ArrayList<String>();
		String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
		try {
			
			for (ContactRaw raw : rawList) {
				PhoneAddrBookEntity addrEntity = new PhoneAddrBookEntity();
				addrEntity.setPhoneAddressName(raw.getName());
				addrEntity.setPhoneNumber(raw.getTel());
				addrEntity.setUserId(userId);
				
				Map<String, FriendEntity> friendMap = ContactApi.getFriendMap();
				// A new number that already has a friend relation is treated as "added", and its
				// friend id, head URL and name are copied across.
				if(friendMap.containsKey(raw.getTel())){
					FriendEntity entity = friendMap.get(raw.getTel());
					addrEntity.setFriendId(entity.getFriendId());
					addrEntity.setHeadUrl(entity.getImageHeadUrl());
					addrEntity.setFriendName(entity.getFriendName());
					addrEntity.setUserStatus("added");
					addrEntity.setUserStatusOrder(getStatusOrderByStatus("added"));
					cvList.add(addrEntity.toContentValues());
					phoneList.add(raw.getTel());
				}else{
					addrEntity.setUserStatus("invite");
					addrEntity.setUserStatusOrder(getStatusOrderByStatus("invite"));
					cvList.add(addrEntity.toContentValues());
					phoneList.add(raw.getTel());
				}
				
				 
			}
			
			// A new contact that the rescan stored as "invite" also appears here, so its number
			// can be queued twice.
			String sql = "select * from " + PhoneAddrBookEntity.TABLE_NAME + 
					" where " + PhoneAddrBookEntity.COLUMN_USER_STATUS + "='"+ "invite" +"'" + " and " +
					PhoneAddrBookEntity.COLUMN_USER_ID + "='" + userId + "'";
			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			if(list != null && list.size() >0){
				for (int i = 0; i < list.size(); i++) {
					
					phoneList.add((String) list.get(i).get(PhoneAddrBookEntity.COLUMN_PHONE_NUM));
				}
			}
			// The update task is started only when at least one number was collected.
			if (phoneList.size() > 0) {
	            new LoginPresenterImpl.UpdateUserStatusTask().execute(phoneList);
	        }
			Resp resp = Server.listFriendStatusByRaw(rawList);
			if(resp.isSuccess()){
				FriendMainPresenterImpl.praseFriendStatusUpdate(resp, true);
				Intent intent = new Intent("com.brasavia.closer.friendchange");
				ContactApplication.getInstance().sendBroadcast(intent);
			}
			// Reached only if nothing above threw, so a failed check leaves the previous check
			// time in place.
			MSPreferenceManager.getSharePreferencesByName("lastCheckAddrbook").edit().putLong(userId, System.currentTimeMillis()).commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
