/*
 * Describes one row of tb_true_message for the xUtils database layer. The @Table and @Column
 * annotations bind each field to the column named by its matching constant, and @Id marks id as
 * the key. The public COLUMN_ constants let query code name exactly the columns the annotations
 * declare. Apart from toString, the class holds only getters and setters, with no checks on the
 * values stored.
 */
package com.brasavia.closer.module.chat;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 真心话、大冒险表
 */
@Table(name = "tb_true_message")
public class TrueMessageEntity {

	/**
	 * Each constant serves both as the column name in an annotation below and as the name
	 * selectors use, so changing one constant renames the column everywhere it is referenced this
	 * way.
	 */
	public final static String COLUMN_ID 		= "id";
	public final static String COLUMN_AQ_ID 	= "aq_id";
	public final static String COLUMN_QMSG_ID 	= "qmsg_id";
	public final static String COLUMN_AMSG_ID 	= "amsg_id";
	public final static String COLUMN_POSITION 	= "position";
	public final static String COLUMN_ASK		= "ask";
	public final static String COLUMN_ANSWER 	= "answer";
	public final static String COLUMN_FROM_ID 	= "from_id";//请求真心话对方的ID

	@Column(column = COLUMN_ID)
	@Id
	private int id;// 自动增长的
	
	@Column(column = COLUMN_AQ_ID)
	private String AQId;
	
	@Column(column = COLUMN_QMSG_ID)
	private String qMsgId;
	
	@Column(column = COLUMN_AMSG_ID)
	private String aMsgId;
	
	@Column(column = COLUMN_POSITION)
	private String position;
	
	@Column(column = COLUMN_ASK)
	private String ask;

	@Column(column = COLUMN_ANSWER)
	private String answer;

	@Column(column = COLUMN_FROM_ID)
	private String fromId;



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public String getAQId() {
		return AQId;
	}

	/**
	 * The parameter is aQId while the field is AQId, so this assignment needs no this prefix.
	 */
	public void setAQId(String aQId) {
		AQId = aQId;
	}

	public String getqMsgId() {
		return qMsgId;
	}

	public void setqMsgId(String qMsgId) {
		this.qMsgId = qMsgId;
	}

	public String getaMsgId() {
		return aMsgId;
	}

	public void setaMsgId(String aMsgId) {
		this.aMsgId = aMsgId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	/**
	 * Only id, qMsgId and aMsgId are labelled; position, ask, answer, fromId and AQId follow
	 * unlabelled in that order, with nulls printed as "null". For example, id 3 with only qMsgId
	 * "q1" set gives "id=3  qMsgId=q1 aMsgId=null  null  null  null  null  null".
	 */
	@Override
	public String toString() {
		return "id="+id+"  qMsgId="+qMsgId+" aMsgId="+aMsgId+
				"  "+position+"  "+ask+"  "+answer+"  "+fromId+"  "+AQId;
	}
	
	
}
