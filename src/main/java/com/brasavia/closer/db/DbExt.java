/*
 * Creates the app's local SQLite tables when the database is first built. onCreate calls seven
 * private builders in a fixed order. Each builder assembles one CREATE TABLE statement as a string
 * and runs it with execSQL; the builders share no state and need only an open, writable database.
 * Table and column names come partly from the static fields of the entity classes and partly from
 * literals, so a table here must stay in step with the columns its entity reads and writes. Apart
 * from the integer keys, every column is declared as varchar or char text, and SQLite does not
 * enforce those declared lengths.
 */
package com.brasavia.closer.db;

import android.database.sqlite.SQLiteDatabase;

import com.brasavia.closer.module.addrbook.ContactRaw;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.index.IndexContactEntity;
import com.brasavia.closer.module.party.ActivityDetailEntity;

public class DbExt implements DBUpgrade {

	/**
	 * None of the statements uses "if not exists", so running this against a database that already
	 * holds one of these tables throws at the first clash. The tables after that one are then not
	 * created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		friendRelationTable(db);
		newFriendTable(db);
		phoneAddrBookTable(db);
		phoneAddrBookBackTable(db);
		activityDetailTable(db);
		dynamicAboutMe(db);
		myPartyTable(db);
		
	}

	/**
	 * The body is empty, so a version bump leaves existing tables and columns as they are. A
	 * schema change made in the builders below reaches only databases that are created fresh
	 * through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public void clearData(SQLiteDatabase db) {

	}

	/**
	 * Creates tb_log with an autoincrement integer key and two free-text columns. It is public, so
	 * the caller chooses when it runs, and calling it a second time on the same database throws
	 * because the table already exists.
	 */
	public void logTable(SQLiteDatabase db){
		String logSql = "create table tb_log(log_id integer primary key autoincrement not null, " +
				"user_name text, " +
				"log_text text)";
		
		db.execSQL(logSql);
	}
	
	/**
	 * The table name and every column name are literals rather than entity constants, so renaming
	 * a column means editing this string and every query that uses it by hand. Each fragment ends
	 * with a comma except the last, which closes the column list with "))".
	 */
	private void friendRelationTable(SQLiteDatabase db) {
		String sql = "create table tb_friend_relation(id integer primary key autoincrement,"
				+ "friendId varchar(45),"
				+ "version varchar(20),"
				+ "userId varchar(45),"
				+ "relationId varchar(45),"
				+ "imageHeadUrl varchar(80),"
				+ "friendAddress varchar(200),"
				+ "hp varchar(20),"
				+ "lastActivityTime varchar(20),"
				+ "firstLetter char(1),"
				+ "remark varchar(80),"
				+ "friendName varchar(20),"
				+ "phoneNumber varchar(60),"
				+ "account varchar(20),"
				+ "sortKey varchar(100),"
				+ "friendStatus varchar(10))";

		db.execSQL(sql);
	}

	/**
	 * Only the table name comes from NewFriendEntity; the column names are literals and must match
	 * the keys that entity uses. The id column autoincrements, so rows get increasing ids that are
	 * not reused after a delete.
	 */
	private void newFriendTable(SQLiteDatabase db) {
		String sql = "create table " + NewFriendEntity.TABLE_NAME + "(id integer primary key autoincrement,"
				+ "friendId varchar(45)," 
				+ "userId varchar(20)," 
				+ "userName varchar(45)," 
				+ "validateInfo varchar(200)," 
				+ "phoneAddressName varchar(80),"
				+ "imageUrl varchar(80)," 
				+ "account varchar(20)," 
				+ "hp varchar(20)," 
				+ "isFromPhoneAddressBook char(1),"
				+ "isAutoMatch char(1),"
				+ "userStatus varchar(10)," 
				+ "remark varchar(200),"
				+ "phoneNumber varchar(20),"  
				+ "lastModifyTime varchar(20))";
		db.execSQL(sql);
	}
	
	/**
	 * The ten column names are the same constants that PhoneAddrBookEntity.getAllColumn and
	 * toContentValues use, so a row written by the entity fits this table exactly. There is no
	 * primary key or unique constraint, so the same contact can be inserted more than once.
	 */
	private void phoneAddrBookTable(SQLiteDatabase db) {
		String sql = "create table " + PhoneAddrBookEntity.TABLE_NAME + "(" 
				+ PhoneAddrBookEntity.COLUMN_FRIEND_ID + " varchar(45)," 
				+ PhoneAddrBookEntity.COLUMN_FRIEND_NAME + " varchar(200)," 
				+ PhoneAddrBookEntity.COLUMN_USER_ID + " varchar(20)," 
				+ PhoneAddrBookEntity.COLUMN_USER_STATUS + " varchar(10)," 
				+ PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER + " varchar(10)," 
				+ PhoneAddrBookEntity.COLUMN_PHONE_NUM + " varchar(60)," 
				+ PhoneAddrBookEntity.COLUMN_PHONE_ADDRESS + " varchar(80)," 
				+ PhoneAddrBookEntity.COLUMN_HEAD_URL + " varchar(200)," 
				+ PhoneAddrBookEntity.COLUMN_FIRST_LETTER + " varchar(5)," 
				+ PhoneAddrBookEntity.COLUMN_SORT_KEY + " varchar(50))";

		db.execSQL(sql);
	}
	
	/**
	 * Every column name comes from a ContactRaw constant, matching ContactRaw.toContentValues.
	 * addTime is declared as char(19), a fixed width of 19 characters, but SQLite still stores
	 * longer or shorter text as given.
	 */
	private void phoneAddrBookBackTable(SQLiteDatabase db) {
		String sql = "create table " + ContactRaw.TABLE_NAME + "(" 
				+ ContactRaw.COLUMN_CONTACT_ID + " varchar(20),"
                + ContactRaw.COLUMN_TEL + " varchar(20)," 
				+ ContactRaw.COLUMN_NAME + " varchar(45)," 
				+ ContactRaw.COLUMN_PHOTO_ID + " varchar(20)," 
				+ ContactRaw.COLUMN_ADD_TIME + " char(19))";
		db.execSQL(sql);
	}
	
	/**
	 * Unlike the other tables, the key here is a text column, COLUMN_PRIMARY_ID, declared as
	 * primary key in the middle of the list. Inserting a second row with the same value in that
	 * column fails with a constraint error instead of adding a duplicate.
	 */
	private void activityDetailTable(SQLiteDatabase db) {
		String sql = "create table " + ActivityDetailEntity.TABLE_NAME + "(" 
				+ ActivityDetailEntity.COLUMN_GROUP_ID + " varchar(20) ,"
				+ ActivityDetailEntity.COLUMN_ACTIVITY_ID + " varchar(20) , "
				+ ActivityDetailEntity.COLUMN_OWNER + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_ACTIIVTY_ADDRESS + " varchar(40),"
				+ ActivityDetailEntity.COLUMN_ACTIVITY_DETAIL + " varchar(100)," 
				+ ActivityDetailEntity.COLUMN_ACTIVITY_SUBJECT + " varchar(20)," 
				+ ActivityDetailEntity.COLUMN_FEETYPE_ID + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_STATE + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_USER_ID + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_INVITER_ID + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_MEMBER_NAME + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_EXIT_STATE + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_HEAD_URL + " varchar(20), " 
				+ ActivityDetailEntity.COLUMN_PRIMARY_ID + " varchar(20) primary key , " 
				+ ActivityDetailEntity.COLUMN_START_DATE + " varchar(20)) ";

		db.execSQL(sql);
	}
	
	/**
	 * Builds the IndexContactEntity table from that class's constants. Every column is text,
	 * including the ones for gold, bored score, page number and contact type, so comparing or
	 * sorting on them in SQL works on text, not on numbers.
	 */
	private void indexContactTable(SQLiteDatabase db) {
		String sql = "create table " + IndexContactEntity.TABLE_NAME + "(" 
				+ IndexContactEntity.COLUMN_FRIEND_ID + " varchar(20)," 
				+ IndexContactEntity.COLUMN_FRIEND_NAME + " varchar(45)," 
				+ IndexContactEntity.COLUMN_PHONE_NUM + " varchar(20)," 
				+ IndexContactEntity.COLUMN_HEAD_URL + " varchar(200)," 
				+ IndexContactEntity.COLUMN_GOLD + " varchar(10)," 
				+ IndexContactEntity.COLUMN_BORED_SCORE + " varchar(10)," 
				+ IndexContactEntity.COLUMN_PAGE_NUM + " varchar(3)," 
				+ IndexContactEntity.COLUMN_CONTACT_TYPE + " varchar(1))";

		db.execSQL(sql);
	}
	
	
	/**
	 * The table name and columns are literals, and there is no key. Repeated inserts for the same
	 * activityId and userId therefore add extra rows rather than replacing the existing one.
	 */
	private void myPartyTable(SQLiteDatabase db){
		String sql = "create table tb_my_party(activityId varchar(20)," 
	                 + "startDate varchar(20)," 
				     + "activityDetail varchar(200)," 
	                 + "feeTypeId varchar(45)," 
				     + "organizerId varchar(20)," 
	                 + "activityAddress varchar(255)," 
				     + "activitySubject varchar(20)," 
	                 + "historyFlag char(1)," 
				     + "day char(10)," 
	                 + "time char(5)," 
				     + "userId varchar(20))";

		db.execSQL(sql);
		
	}

	/**
	 * tb_id is the only column named by a literal; it is an autoincrement surrogate key that is
	 * not among the DynamicPushEntity constants. The rest come from that class. When adding a
	 * column, keep a trailing comma on each fragment except the last, which ends with "))".
	 */
	private void dynamicAboutMe(SQLiteDatabase db) {
		String sql = "create table " + DynamicPushEntity.TABLE_NAME + "(" 
				+ "tb_id integer primary key autoincrement,"
		        + DynamicPushEntity.COLUMN_USER_ID + " varchar(20),"
				+ DynamicPushEntity.COLUMN_ID + " varchar(45),"
				+ DynamicPushEntity.COLUMN_TYPE + " varchar(20),"
				+ DynamicPushEntity.COLUMN_TOPIC_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_TOPIC_IMAGE + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_TOPIC_CONTENT + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_SYSTEM_TIME + " varchar(20)," 
				+ DynamicPushEntity.COLUMN_CID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_COMMENTER_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_COMMENTER_HEAD_URL + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_COMMENTER_NAME + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_COMMENT_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_COMMENT_CONTENT + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_LAST_COMMENT_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_LAST_REPLY_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_LAST_REPLY_NAME + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_LAST_REPLIED_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_LAST_REPLIED_NAME + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_LAST_REPLY_CONTENT + " varchar(40)," 
				+ DynamicPushEntity.COLUMN_LAST_CID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_REPLY_HEAD_URL + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_REPLY_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_REPLY_NAME + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_REPLIED_ID + " varchar(45),"
				+ DynamicPushEntity.COLUMN_REPLIED_NAME + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_REPLY_CONTENT + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_PRAISER_HEAD_URL + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_PRAISER_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_PRAISER_NAME + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_ACTIVITY_ID + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_ACTIVITY_SUBJECT + " varchar(20)," 
				+ DynamicPushEntity.COLUMN_ACTIVITY_ADDRESS + " varchar(45)," 
				+ DynamicPushEntity.COLUMN_INVITER_ID + " varchar(20)," 
				+ DynamicPushEntity.COLUMN_MEMBER_NAME + " varchar(20)," 
				+ DynamicPushEntity.COLUMN_HEAD_URL + " varchar(200)," 
				+ DynamicPushEntity.COLUMN_FEE_TYPE_ID + " varchar(20)," 
				+ DynamicPushEntity.COLUMN_GROUP_CHAT_ID + " varchar(20)," 
				+ DynamicPushEntity.COLUMN_START_DATE + " varchar(20))";
		db.execSQL(sql);
	}
}
