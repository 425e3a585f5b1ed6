/*
 * Maps tb_anonymity_msg. Each row holds one anonymous chat message with its content and the avatar
 * URL shown beside it, linked to an anonymity by anonymityId.
 */
package com.brasavia.closer.module.discover;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_anonymity_msg")
public class AnonymityMsgEntity {

	//自增长id
	@Id
	@Column(column =AnonymityMsgEntity.COLUMN_ID)
	private int id;
	//匿名id
	@Column(column =COLUMN_ANONYMITY_ID)
	private String anonymityId;
	
	/**
	 * The annotations above can use these names before this declaration because they are
	 * compile-time constants.
	 */
	public static final String COLUMN_ID  = "id";
	//头像
	public static final String COLUMN_FRIEND_URL  = "friend_url";
	//聊天信息
	public static final String COLUMN_CONTENT  = "content";
	public static final String COLUMN_ANONYMITY_ID  = "anonymity_id";
	
	//头像
	@Column(column =COLUMN_FRIEND_URL)
	private String friendUrl;
	
	//聊天信息
	@Column(column =COLUMN_CONTENT)
	private String content;

	public String getAnonymityId() {
		return anonymityId;
	}

	public void setAnonymityId(String anonymityId) {
		this.anonymityId = anonymityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFriendUrl() {
		return friendUrl;
	}

	public void setFriendUrl(String friendUrl) {
		this.friendUrl = friendUrl;
	}
	
}
