/*
 * Maps tb_anonymity rows; each row belongs to one local account through the userId column and
 * describes one friend by friend_id. The static helpers read the current account from
 * MSPreferenceManager on every call and scope their queries to it, except isExitMe, which filters
 * on the id it is given. getAnonyMe finds the row whose friend_id is the account itself, and
 * doUpdatePersonInfo copies the account's head URL and name into that row. Database errors are
 * printed and swallowed.
 */
package com.brasavia.closer.module.discover;

import com.brasavia.closer.MSPreferenceManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

@Table(name = "tb_anonymity")
public class AnonymityEntity { 
	
	public static final String COLUMN_FRIEND_URL="friend_url";
	public static final String COLUMN_TRUE_NUM ="true_num";
	public static final String COLUMN_FALSE_NUM ="false_num";
	public static final String COLUMN_CONTENT ="content";
	public static final String COLUMN_FRIEND_ID ="friend_id";
	public static final String COLUMN_CREATE_DATE ="create_date";
	public static final String COLUMN_ANONYMITY_ID ="anonymity_id";
	public static final String COLUMN_HEAD_URL = "head_url";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CLICK_STATE = "click_state";
	/**
	 * Same name as the column of the userId field below; the static queries use it to filter by
	 * owning account.
	 */
	public static final String COLUMN_USER_ID = "userId";
	
	@Id
	@Column(column = "id")
	private int id;
	
	@Column(column = "userId")
	private long userId;
	//头像
	@Column(column = COLUMN_FRIEND_URL)
	private String friendUrl;
	//真
	@Column(column = COLUMN_TRUE_NUM)
	private int trueNum;
	//假
	@Column(column = COLUMN_FALSE_NUM)
	private int falseNum;
	//内容
	@Column(column = COLUMN_CONTENT)
	private String content;
	
	/**
	 * Stored as a string and set to "0" for each new object.
	 */
	@Column(column = COLUMN_CLICK_STATE)
	private String clickstate = "0";
	
	@Column(column =COLUMN_FRIEND_ID)
	private long friendId;
	
	@Column(column = COLUMN_CREATE_DATE)
	private long createDate;
	
	@Column(column = COLUMN_ANONYMITY_ID)
	private long anonymityId;
	
	@Column(column = COLUMN_HEAD_URL)
	private String headUrl;
	
	@Column(column = COLUMN_NAME)
	private String name;
	
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClickstate() {
		return clickstate;
	}

	public void setClickstate(String clickstate) {
		this.clickstate = clickstate;
	}

	public String getFriendUrl() {
		return friendUrl;
	}

	public void setFriendUrl(String friendUrl) {
		this.friendUrl = friendUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getAnonymityId() {
		return anonymityId;
	}

	public void setAnonymityId(long anonymityId) {
		this.anonymityId = anonymityId;
	}

	public int getTrueNum() {
		return trueNum;
	}

	public void setTrueNum(int trueNum) {
		this.trueNum = trueNum;
	}

	public int getFalseNum() {
		return falseNum;
	}

	public void setFalseNum(int falseNum) {
		this.falseNum = falseNum;
	}
	

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Writes the entity over every row with its friend id that belongs to the current account, not
	 * only the row it was read from.
	 */
	public static void update(DbUtils dbUtils,AnonymityEntity entity) {
		try {
			dbUtils.update(entity, WhereBuilder.b(COLUMN_FRIEND_ID, "=", entity.getFriendId()).and(COLUMN_USER_ID,"=",MSPreferenceManager.loadUserAccount().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void save(DbUtils dbUtils,AnonymityEntity entity) {
		try {
			dbUtils.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Returns null when the account has no row for itself or when the query throws.
	 */
	public static AnonymityEntity getAnonyMe(DbUtils dbUtils) {
		AnonymityEntity anonymityEntity = null;
		try {
			anonymityEntity = dbUtils.findFirst(Selector.from(AnonymityEntity.class).where(COLUMN_FRIEND_ID, "=", MSPreferenceManager.loadUserAccount().getUserId()).and(COLUMN_USER_ID,"=",MSPreferenceManager.loadUserAccount().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return anonymityEntity;
	}
	
	
	
	/**
	 * True only when a row for this friend under the current account is found. A failed query
	 * counts as absent.
	 */
	public static boolean isExist(DbUtils dbUtils,long friedId) {
		boolean result = true;
		AnonymityEntity anonymityEntity = null;
		try {
			anonymityEntity = dbUtils.findFirst(Selector.from(AnonymityEntity.class).where(COLUMN_FRIEND_ID, "=", friedId).and(COLUMN_USER_ID,"=",MSPreferenceManager.loadUserAccount().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (anonymityEntity == null) {
			result = false;
		}else{
			result = true ;
		}
		return result;
	}
	
	
	
	/**
	 * Filters on the owner only, so it is true as soon as that account owns any row, whatever the
	 * friend. A failed query gives false.
	 */
	public static boolean isExitMe(DbUtils dbUtils, long userId) {
		boolean result = true;
		AnonymityEntity anonymityEntity = null;
		try {
			anonymityEntity = dbUtils.findFirst(Selector.from(AnonymityEntity.class).where(COLUMN_USER_ID, "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (anonymityEntity == null) {
			result = false;
		}else{
			result = true ;
		}
		return result;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Does nothing when getAnonyMe finds no row. Otherwise it updates exactly that row, matched by
	 * its id.
	 */
	public static void doUpdatePersonInfo(DbUtils dbUtils) {
		AnonymityEntity entity = getAnonyMe(dbUtils);
		if (entity != null) {
			entity.setFriendUrl(MSPreferenceManager.loadUserAccount().getHeadUrl());
			entity.setName(MSPreferenceManager.loadUserAccount().getName());
			try {
				dbUtils.update(entity,WhereBuilder.b("id", "=", entity.getId()));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	

	
}
