/*
 * Holds one row of the anonymous-message list: either a first-degree friend joined with that
 * friend's anonymity record, or the current user's own record. getAnoyFriendEntity builds the list
 * by running a raw SQL query and mapping each row through getFromDBObj by column alias. It then
 * appends a self entry and sorts the list through compareTo, newest createDate first.
 * updateAnonymMity writes the click state and the true/false counts from an entry back to the
 * stored AnonymityEntity row with the same friend_id.
 */
package com.brasavia.closer.module.discover;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.member.UserAccount;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于客户端查询6°列表单个好友匿名信息的 实体类
 */
public class AnoyFriendEntity implements Comparable<AnoyFriendEntity>{
	
	private String friendId;
	private String headUrl;
	private String friendName;
	private String friendUrl;
	private String content;
	/**
	 * Starts as "0" so that compareTo, which parses this with Long.valueOf, can sort an entry that
	 * was never given a date.
	 */
	private String createDate = "0";
	private String anonymityId;
	private String trueNum;
	private String falseNum;
	private String name;
	private String state;
	
	
	public AnoyFriendEntity() {
		super();
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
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
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getAnonymityId() {
		return anonymityId;
	}
	public void setAnonymityId(String anonymityId) {
		this.anonymityId = anonymityId;
	}
	public String getTrueNum() {
		return trueNum;
	}
	public void setTrueNum(String trueNum) {
		this.trueNum = trueNum;
	}

	public String getFalseNum() {
		return falseNum;
	}
	public void setFalseNum(String falseNum) {
		this.falseNum = falseNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * These are the keys getFromDBObj reads, so each must equal a column alias in the query in
	 * getAnoyFriendEntity. COLUMN_NAME matches the unaliased a.name column.
	 */
	public static String COLUMN_FRIEND_ID = "friendId";
	public static String COLUMN_FRIEND_NAME = "friendName";
	public static String COLUMN_IMAGE_HEAD_URL = "imageHeadUrl";
	public static String COLUMN_FRIEND_URL = "friend_url";
	public static String COLUMN_CONTENT = "content";
	public static String COLUMN_CRETAE_DATE = "create_date";
	public static String COLUMN_ANONIMITY_ID = "anonymity_id";
	public static String COLUMN_TRUE_NAME = "true_num";
	public static String COLUMN_FALSE_NUM = "false_num";
	public static String COLUMN_NAME = "name";
	public static String COLUMN_STATE = "click_state";
	public static String COLUMN_REMARK = "remark";

	
	/**
	 * Each value is cast to String. A friend with no anonymity row comes back from the LEFT JOIN
	 * with null content, date and counts, so those fields stay null.
	 */
	public void getFromDBObj(Map map)
	{
		this.friendId = (String)map.get(COLUMN_FRIEND_ID);
		this.headUrl = (String)map.get(COLUMN_IMAGE_HEAD_URL);
		this.friendUrl = (String)map.get(COLUMN_FRIEND_URL);
		this.content = (String)map.get(COLUMN_CONTENT);
		this.createDate = (String)map.get(COLUMN_CRETAE_DATE);
		this.anonymityId = (String)map.get(COLUMN_ANONIMITY_ID);
		this.trueNum = (String)map.get(COLUMN_TRUE_NAME);
		this.falseNum = (String)map.get(COLUMN_FALSE_NUM);
		this.name = (String)map.get(COLUMN_NAME);
		this.state = (String)map.get(COLUMN_STATE);
		// A remark that is set (not null, not empty) replaces the friend's own name as friendName.
		if(map.get(COLUMN_REMARK)==null||"".equals(map.get(COLUMN_REMARK)))
		{
			this.friendName = (String)map.get(COLUMN_FRIEND_NAME);
		}
		else
		{
			this.friendName = (String) map.get(COLUMN_REMARK);
		}
	}
	
	/**
	 * 获取全部好友匿名信息
	 */
	public static List<AnoyFriendEntity> getAnoyFriendEntity(DbUtils dbUtils)
	{
		long userId = MSPreferenceManager.loadUserAccount().getUserId();
		// The LEFT JOIN keeps every first-degree friend of the user, with or without an anonymity
		// row, and matches the two tables on friend_id. The ORDER BY is redone later by
		// Collections.sort once the self entry is added.
		String sql = "Select b.friend_id as friendId,b.name as friendName,b.remark as remark,b.head_url as imageHeadUrl,a.friend_url as friend_url,a.content as content,a.create_date as create_date,a.anonymity_id as anonymity_id,a.true_num as true_num,a.false_num as false_num,a.name,a.click_state as click_state FROM (SELECT * from tb_one_degrees_friends where user_id= "+userId+") b LEFT JOIN ("+"SELECT * from tb_anonymity where userId = "+userId+") a ON a.friend_id=b.friend_id  ORDER BY create_date DESC;";//查询一度好友的匿名信息,加上remark属性
		List<AnoyFriendEntity> ls = new ArrayList<AnoyFriendEntity>();
		AnoyFriendEntity anoyFriendEntity = null;
	try {
		List<HashMap<String,Object>> data = DBHelper .rawQuery(sql);
		for(int i = 0;i < data.size();i++)
		{
			Map map = data.get(i);
			anoyFriendEntity  = new AnoyFriendEntity();
			anoyFriendEntity.getFromDBObj(data.get(i));
			ls.add(anoyFriendEntity);
		}
		// The user's own entry is built apart from the query and always added, so the list is
		// never empty.
		anoyFriendEntity = new AnoyFriendEntity();
		// 查询自己的
		AnonymityEntity anoyMeEntity=AnonymityEntity.getAnonyMe(dbUtils);
		// Copies the user's own stored anonymity record. The numeric fields are turned into
		// strings so that compareTo and updateAnonymMity can parse them back.
		if (anoyMeEntity!=null) {
			anoyFriendEntity.setAnonymityId(String.valueOf(anoyMeEntity.getAnonymityId()));
			anoyFriendEntity.setContent(anoyMeEntity.getContent());
			anoyFriendEntity.setCreateDate(String.valueOf(anoyMeEntity.getCreateDate()));
			anoyFriendEntity.setFalseNum(String.valueOf(anoyMeEntity.getFalseNum()));
			anoyFriendEntity.setFriendId(String.valueOf(anoyMeEntity.getFriendId()));
			anoyFriendEntity.setFriendName(String.valueOf(anoyMeEntity.getName()));
			anoyFriendEntity.setFriendUrl(anoyMeEntity.getFriendUrl());
			anoyFriendEntity.setHeadUrl(anoyMeEntity.getHeadUrl());
			anoyFriendEntity.setName(anoyMeEntity.getName());
			anoyFriendEntity.setState(anoyMeEntity.getClickstate());
			anoyFriendEntity.setTrueNum(String.valueOf(anoyMeEntity.getTrueNum()));
		}
		else
		{
			// With no stored record, the entry shows only the account's head image, name and id.
			// Its date "1" makes it sort after every dated entry but before friends whose date is
			// null. For example, dates 1700, "1" and null sort as 1700, 1, then the null one (read
			// as 0).
			UserAccount userAccount = MSPreferenceManager.loadUserAccount();
			anoyFriendEntity.setHeadUrl(userAccount.getHeadUrl());
			anoyFriendEntity.setName(userAccount.getName());
			anoyFriendEntity.setCreateDate("1");
			anoyFriendEntity.setFriendId(String.valueOf(userAccount.getUserId()));
		}
		ls.add(anoyFriendEntity);
		// Sorting needs every createDate to be a decimal long or null, because compareTo parses
		// it.
		Collections.sort(ls);
	} catch (DBException e) {
		// When the query throws, the self entry is built the same way and added, and the list is
		// returned without sorting.
		anoyFriendEntity = new AnoyFriendEntity();
		AnonymityEntity anoyMeEntity=AnonymityEntity.getAnonyMe(dbUtils);
		if (anoyMeEntity!=null) {
			anoyFriendEntity.setAnonymityId(String.valueOf(anoyMeEntity.getAnonymityId()));
			anoyFriendEntity.setContent(anoyMeEntity.getContent());
			anoyFriendEntity.setCreateDate(String.valueOf(anoyMeEntity.getCreateDate()));
			anoyFriendEntity.setFalseNum(String.valueOf(anoyMeEntity.getFalseNum()));
			anoyFriendEntity.setFriendId(String.valueOf(anoyMeEntity.getFriendId()));
			anoyFriendEntity.setFriendName(String.valueOf(anoyMeEntity.getName()));
			anoyFriendEntity.setFriendUrl(anoyMeEntity.getFriendUrl());
			anoyFriendEntity.setHeadUrl(anoyMeEntity.getHeadUrl());
			anoyFriendEntity.setName(anoyMeEntity.getName());
			anoyFriendEntity.setState(anoyMeEntity.getClickstate());
			anoyFriendEntity.setTrueNum(String.valueOf(anoyMeEntity.getTrueNum()));
		}
		else
		{
			UserAccount userAccount = MSPreferenceManager.loadUserAccount();
			anoyFriendEntity.setHeadUrl(userAccount.getHeadUrl());
			anoyFriendEntity.setName(userAccount.getName());
			anoyFriendEntity.setCreateDate("1");
			anoyFriendEntity.setFriendId(String.valueOf(userAccount.getUserId()));
		}
		ls.add(anoyFriendEntity);
		e.printStackTrace();
	}
	return ls;
	}
	
	/**
	 * 更新匿名信息
	 */
	public static void updateAnonymMity(AnoyFriendEntity anoyFriendEntity,DbUtils dbUtils)
	{
		AnonymityEntity anoyMeEntity;
		try {
			anoyMeEntity = dbUtils.findFirst(Selector.from(AnonymityEntity.class).where("friend_id", "=", anoyFriendEntity.getFriendId()));
			anoyMeEntity.setClickstate(anoyFriendEntity.getState());
			anoyMeEntity.setTrueNum(Integer.parseInt(anoyFriendEntity.getTrueNum()));
			anoyMeEntity.setFalseNum(Integer.parseInt(anoyFriendEntity.getFalseNum()));
			// Updates the whole AnonymityEntity row, including the fields that were not changed
			// here.
			dbUtils.update(anoyMeEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int compareTo(AnoyFriendEntity another) {
		if(this.getCreateDate()==null){
			this.setCreateDate("0");
		}
		if(another.getCreateDate()==null){
			another.setCreateDate("0");
		}
		
		Long a = Long.valueOf(another.getCreateDate());
		Long b = Long.valueOf(this.getCreateDate());
		return a.compareTo(b);
	}
	
}
