/*
 * Maps rows of tb_msg_type, each holding a message id and an anm_played string, through xUtils
 * annotations. getAnmPlayed looks up the first row for a message id. If there is none, it saves a
 * new row with "0" and reads that row back. saveAnmPlayed writes a changed object back with
 * saveOrUpdate. Database errors are printed, not thrown, so callers get whatever object the lookup
 * reached.
 */
package com.brasavia.closer.module.chat;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

@Table(name = "tb_msg_type")
public class MsgTypeEntity {

	public static final String COLUMN_MSG_ID 	= "msg_id";
	public static final String COLUMN_ANM_PLAYED= "anm_played";
	
	@Column(column = "id")
	@Id
	private int id;

	@Column(column = COLUMN_MSG_ID)
	private String msgId;
	
	@Column(column = COLUMN_ANM_PLAYED)
	private String anm_played;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getMsgId() {
		return msgId;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public String getAnm_played() {
		return anm_played;
	}
	
	public void setAnm_played(String anm_played) {
		this.anm_played = anm_played;
	}
	
	public static MsgTypeEntity getAnmPlayed(DbUtils dbUtils,String msgId){
		MsgTypeEntity msgTypeEntity = null;
		try {
			msgTypeEntity = dbUtils.findFirst(Selector.from(
					MsgTypeEntity.class).where(
					MsgTypeEntity.COLUMN_MSG_ID, "=", msgId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// A lookup that failed with an exception also lands here, so an error is treated like a
		// missing row and a new one is saved.
		if(msgTypeEntity==null){
			msgTypeEntity = new MsgTypeEntity();
			msgTypeEntity.setMsgId(msgId);
			msgTypeEntity.setAnm_played("0");
			try {
				dbUtils.save(msgTypeEntity);
				
				// Re-reading replaces the locally built object with the row as the database now
				// stores it; if the save threw, this is skipped and the unsaved object holding "0"
				// is returned.
				msgTypeEntity = dbUtils.findFirst(Selector.from(
						MsgTypeEntity.class).where(
								MsgTypeEntity.COLUMN_MSG_ID, "=", msgId));
				
				} catch (DbException e) {
					e.printStackTrace();
				}
		}
		
		return msgTypeEntity;
	}
	
	/**
	 * Persists a flag change that a caller made on an object from getAnmPlayed; failures are
	 * printed and otherwise dropped.
	 */
	public static void saveAnmPlayed(DbUtils dbUtils,MsgTypeEntity msgTypeEntity){
		try {
			dbUtils.saveOrUpdate(msgTypeEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
