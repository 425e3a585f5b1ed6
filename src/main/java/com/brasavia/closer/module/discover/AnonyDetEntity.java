/*
 * Holds the total count of anonymous users and the list of their AnonyDetListEntity entries. It is
 * a plain data holder with no table mapping.
 */
package com.brasavia.closer.module.discover;

import java.util.List;

public class AnonyDetEntity  {

	//匿名总数
	private long anonymityNum;
	
	public long getAnonymityNum() {
		return anonymityNum;
	}
	public void setAnonymityNum(long anonymityNum) {
		this.anonymityNum = anonymityNum;
	}
	
	//匿名秒聊用户的列表
	private List<AnonyDetListEntity> anonymityList;

	public List<AnonyDetListEntity> getAnonymityList() {
		return anonymityList;
	}
	public void setAnonymityList(List<AnonyDetListEntity> anonymityList) {
		this.anonymityList = anonymityList;
	}
}
