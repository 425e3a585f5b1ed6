/*
 * Stores one friend relation row for xUtils, keyed by friendId and the owning userId. The class
 * also converts by hand to ContentValues and back from a column map. getAllColumn, toContentValues
 * and getFromDBObj each cover the same fifteen columns in the same order, all except id. Static
 * helpers query the table scoped to the logged-in user's id from MSPreferenceManager. Both name
 * getters prefer a non-empty remark over friendName, and compareTo orders by the first character
 * of firstLetter with '*' entries last.
 */
package com.brasavia.closer.module.friend;

import android.content.ContentValues;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.Map;

/**
 * 好友关系类
 * <p>描述:
 * 	数据库字段：  id  friendId version userId relationId
 * 				imageHeadUrl  friendAddress hp  lastActivityTime  firstLetter
 *             	remark friendName phoneNumber account friendStatus sortKey
 */

@Table(name=FriendEntity.TB_NAME)
public class FriendEntity implements Comparable<FriendEntity>, Serializable{

	public static final String TB_NAME= "tb_friend_relation";
	
	public static final String COLUMN_ID= "id";
	public static final String COLUMN_FRIEND_ID= "friendId";
	public static final String COLUMN_VERSION= "version";
	public static final String COLUMN_USER_ID= "userId";
	public static final String COLUMN_RELATION_ID= "relationId";
	public static final String COLUMN_HEAD_URL= "imageHeadUrl";
	public static final String COLUMN_FRIEND_ADDRESS= "friendAddress";
	public static final String COLUMN_HP= "hp";
	public static final String COLUMN_LAST_ACT_TIME= "lastActivityTime";
	public static final String COLUMN_FIRST_LETTER= "firstLetter";
	public static final String COLUMN_REMARK= "remark";
	public static final String COLUMN_FRIEND_NAME= "friendName";
	public static final String COLUMN_PHONE_NUMBER= "phoneNumber";
	public static final String COLUMN_ACCOUNT= "account";
	public static final String COLUMN_FRIEND_STATUS= "friendStatus";
	public static final String COLUMN_SORT_KEY= "sortKey";
	
	/**
	 * id is left out of all three conversions, so it is never copied to or from ContentValues or a
	 * column map.
	 */
	private int id;
	@Column(column=COLUMN_FRIEND_ID) private String friendId;
	@Column(column=COLUMN_VERSION)	private String version;	//重要版本号
	@Column(column=COLUMN_USER_ID)	private String userId;
	@Column(column=COLUMN_RELATION_ID) private String relationId;
	
	@Column(column=COLUMN_HEAD_URL)	private String imageHeadUrl;
	@Column(column=COLUMN_FRIEND_ADDRESS)	private String friendAddress;
	@Column(column=COLUMN_HP)	private String hp;
	
	/**以下字段可能为null*/
	@Column(column=COLUMN_LAST_ACT_TIME)	private String lastActivityTime;	//系统动态最后更新时间
	@Column(column=COLUMN_FIRST_LETTER)		private String firstLetter;
	@Column(column=COLUMN_REMARK)	private String remark;
	@Column(column=COLUMN_FRIEND_NAME)	private String friendName;
	@Column(column=COLUMN_PHONE_NUMBER)	private String phoneNumber;
	@Column(column=COLUMN_ACCOUNT)	private String account;
	@Column(column=COLUMN_FRIEND_STATUS)	private String friendStatus;
	@Column(column=COLUMN_SORT_KEY)	private String sortKey;

	/**
	 * Add any new column here, in toContentValues and in getFromDBObj together, so the three lists
	 * stay in step.
	 */
	public static String[] getAllColumn(){
		return new String[]{COLUMN_FRIEND_ID, COLUMN_VERSION, COLUMN_USER_ID, COLUMN_RELATION_ID, 
				COLUMN_HEAD_URL, COLUMN_FRIEND_ADDRESS, COLUMN_HP, 
				COLUMN_LAST_ACT_TIME, COLUMN_FIRST_LETTER, COLUMN_REMARK, COLUMN_FRIEND_NAME, COLUMN_PHONE_NUMBER,
				COLUMN_ACCOUNT, COLUMN_FRIEND_STATUS, COLUMN_SORT_KEY};
	}
	
	/**
	 * Null fields are put as null values, so an update built from this sets those columns to NULL
	 * instead of leaving them alone.
	 */
	public ContentValues toContentValues(){
		ContentValues cv= new ContentValues();
		cv.put(COLUMN_FRIEND_ID, friendId);
		cv.put(COLUMN_VERSION, version);
		cv.put(COLUMN_USER_ID, userId);
		cv.put(COLUMN_RELATION_ID, relationId);
		cv.put(COLUMN_HEAD_URL, imageHeadUrl);
		cv.put(COLUMN_FRIEND_ADDRESS, friendAddress);
		cv.put(COLUMN_HP, hp);
		cv.put(COLUMN_LAST_ACT_TIME, lastActivityTime);
		cv.put(COLUMN_FIRST_LETTER, firstLetter);
		cv.put(COLUMN_REMARK, remark);
		cv.put(COLUMN_FRIEND_NAME, friendName);
		cv.put(COLUMN_PHONE_NUMBER, phoneNumber);
		cv.put(COLUMN_ACCOUNT, account);
		cv.put(COLUMN_FRIEND_STATUS, friendStatus);
		cv.put(COLUMN_SORT_KEY, sortKey);
		return cv;
	}
	
	/**
	 * Keys missing from map leave the field null, and a non-String value fails the cast with
	 * ClassCastException. id is not touched.
	 */
	public void getFromDBObj(Map<String, Object> map){
		friendId= (String) map.get(COLUMN_FRIEND_ID);
		version= (String) map.get(COLUMN_VERSION);
		userId= (String) map.get(COLUMN_USER_ID);
		relationId= (String) map.get(COLUMN_RELATION_ID);
		imageHeadUrl= (String) map.get(COLUMN_HEAD_URL);
		friendAddress= (String) map.get(COLUMN_FRIEND_ADDRESS);
		hp= (String) map.get(COLUMN_HP);
		lastActivityTime= (String) map.get(COLUMN_LAST_ACT_TIME);
		firstLetter= (String) map.get(COLUMN_FIRST_LETTER);
		remark= (String) map.get(COLUMN_REMARK);
		friendName= (String) map.get(COLUMN_FRIEND_NAME);
		phoneNumber= (String) map.get(COLUMN_PHONE_NUMBER);
		account= (String) map.get(COLUMN_ACCOUNT);
		friendStatus= (String) map.get(COLUMN_FRIEND_STATUS);
		sortKey= (String) map.get(COLUMN_SORT_KEY);
	}
	
	@Override
	public String toString() {
		return "FriendEntity [friendId=" + friendId + ", version=" + version
				+ ", userId=" + userId + ", relationId=" + relationId
				+ ", imageHeadUrl=" + imageHeadUrl + ", friendAddress="
				+ friendAddress + ", hp=" + hp + ", lastActivityTime="
				+ lastActivityTime + ", firstLetter=" + firstLetter
				+ ", remark=" + remark + ", friendName=" + friendName
				+ ", phoneNumber=" + phoneNumber + ", account=" + account
				+ ", friendStatus=" + friendStatus + ", sortKey=" + sortKey
				+ "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	} 

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getImageHeadUrl() {
		return imageHeadUrl;
	}

	public void setImageHeadUrl(String imageHeadUrl) {
		this.imageHeadUrl = imageHeadUrl;
	}

	public String getFriendAddress() {
		return friendAddress;
	}

	public void setFriendAddress(String friendAddress) {
		this.friendAddress = friendAddress;
	}

	public String getHp() {
		return hp;
	}

	public void setHp(String hp) {
		this.hp = hp;
	}

	public String getLastActivityTime() {
		return lastActivityTime;
	}

	public void setLastActivityTime(String lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * A remark that is null or "" falls back to friendName. For example, remark "" with friendName
	 * "A" returns "A".
	 */
	public String getRemark() {
		//防空
		return remark==null || "".equals(remark)?friendName:remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the same value as getRemark, so the stored friendName is only visible here when
	 * remark is null or empty; toString reads the raw fields.
	 */
	public String getFriendName() {
		//防空
		return remark==null || "".equals(remark)?friendName:remark;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}  

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	//返回好友关系表的记录数，为0时返回5
	public static long getCount(DbUtils dbUtils) {
		long count= 0;
		try {
			count= dbUtils.count(Selector.from(FriendEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A DbException also leaves count at 0, so a failed query returns 5 too.
		if(count==0){
			return 5;
		}
		return count;
	}

	@Override
	public int compareTo(FriendEntity another) {
		// Traced cases: both start with '*' gives 0; only this one starts with '*' gives 1, so it
		// sorts after; only the other gives -1; otherwise it is the char difference, such as 'A'
		// against 'C' giving -2. A null or empty firstLetter throws.
		return getFirstLetter().charAt(0)==('*')? (another.getFirstLetter().charAt(0)==('*')? 0:1):another.getFirstLetter().charAt(0)==('*')? -1 :getFirstLetter().charAt(0) - another.getFirstLetter().charAt(0);
	}
	
	public static FriendEntity getFriendByFriendId(DbUtils dbUtils,long friendId){
		FriendEntity entity= null;
		try {
			// Matches both friendId and the current user's id. Returns null when no row matches or
			// the query throws.
			entity= dbUtils.findFirst(Selector.from(FriendEntity.class).where(FriendEntity.COLUMN_FRIEND_ID, "=", friendId).and(FriendEntity.COLUMN_USER_ID, "=",MSPreferenceManager.loadUserAccount().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * 从相识关系和好友关系表中查找备注名
	 */
	public static String getRemarkByFriendId(DbUtils dbUtils,long friendId){
		String remark= null;
		try {
			FriendEntity entity= dbUtils.findFirst(Selector.from(FriendEntity.class)
					.where(FriendEntity.COLUMN_FRIEND_ID, "=", friendId)
					.and(FriendEntity.COLUMN_USER_ID, "=",
								MSPreferenceManager.loadUserAccount().getUserId()));
			// A friend row takes priority over the acquaintance table. Because entity.getRemark
			// falls back to friendName, a friend with an empty remark yields the name and the
			// acquaintance table is never consulted.
			if(entity==null){
				//如果为null，在相识列表中查找备注名
				remark= OnceAFriendEntity.getRemark(dbUtils,friendId);
			}else{
				remark= entity.getRemark();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return remark;
	}
}
