/*
 * Groups the friends from ContactApi into alphabetical sections for a contact grid. getData reads
 * the friend list and picks one of 27 buckets for each friend from the first character of its
 * first-letter field. putData stores a small map per friend in that bucket, and add then turns
 * each non-empty bucket into a section with a title and a content list, in A to Z then '#' order.
 * The buckets and the result list are instance fields that keep filling, so each getData on the
 * same instance adds to what earlier calls left. initTestData separately seeds the friend table
 * when it is empty.
 */
package com.brasavia.closer.utils;

import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ParseGridContact {
	
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
	/**
	 * Bucket i holds the friends filed under firstLetter[i]; buckets start null and putData
	 * creates each on first use.
	 */
	ArrayList[] letterList = new ArrayList[27];
	
	char[] firstLetter = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z', '#' };
	
	public void initTestData(){
		List<FriendEntity> friendList = ContactApi.getFriendList();
		// Seeding runs only against an empty friend list, so existing rows are never mixed with
		// test rows.
		if (friendList.size()>0) {
			return;
		}
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 4; j++) {
					try {
						// Each of the 26 by 4 rows carries firstLetter[i] as its letter column;
						// the first DBException stops all further inserts.
						String sql = "INSERT INTO \"main\".\"tb_friend_relation\" VALUES ("+(i+j)+", 1, 11, 11, null, 11, 11, 2014,'"+firstLetter[i]+"' , 1, 'Tester', 10000000000, 'Tester', 1, 1);";
						DBHelper.execSQL(sql);
					} catch (DBException e) {
						e.printStackTrace();
						return;
					}				
			}
		}
	}
	
	public ArrayList<HashMap<String, Object>> getData(){
		
		List<FriendEntity> friendList = ContactApi.getFriendList();
		FriendEntity friend;
		for(Iterator<FriendEntity> it = friendList.iterator(); it.hasNext();){
		   friend = it.next();
		   
		   // The first-letter field must be non-empty, and only its first character decides the
		   // bucket.
		   char c = friend.getFirstLetter().charAt(0);
		   
		   // Only uppercase A to Z reach a letter bucket; anything else, such as 'a' or '7', falls
		   // to index 26, titled '#'.
		   switch (c) {
		case 'A':
			putData(0, friend);
			break;
		case 'B':
			putData(1, friend);
			break;
		case 'C':
			putData(2, friend);
			break;
		case 'D':
			putData(3, friend);
			break;
		case 'E':
			putData(4, friend);
			break;
		case 'F':
			putData(5, friend);
			break;
		case 'G':
			putData(6, friend);
			break;
		case 'H':
			putData(7, friend);
			break;
		case 'I':
			putData(8, friend);
			break;
		case 'J':
			putData(9, friend);
			break;
		case 'K':
			putData(10, friend);
			break;
		case 'L':
			putData(11, friend);
			break;
		case 'M':
			putData(12, friend);
			break;
		case 'N':
			putData(13, friend);
			break;
		case 'O':
			putData(14, friend);
			break;
		case 'P':
			putData(15, friend);
			break;
		case 'Q':
			putData(16, friend);
			break;
		case 'R':
			putData(17, friend);
			break;
		case 'S':
			putData(18, friend);
			break;
		case 'T':
			putData(19, friend);
			break;
		case 'U':
			putData(20, friend);
			break;
		case 'V':
			putData(21, friend);
			break;
		case 'W':
			putData(22, friend);
			break;
		case 'X':
			putData(23, friend);
			break;
		case 'Y':
			putData(24, friend);
			break;
		case 'Z':
			putData(25, friend);
			break;
		
		default:
			putData(26, friend);
			break;
		}
		}
		add();
		return data;
	}
	
	public void putData(int index , FriendEntity friend){
		if (letterList[index] == null) {
			letterList[index] = new ArrayList<HashMap<String,Object>>();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name",friend.getFriendName());
		map.put("headurl",friend.getImageHeadUrl());
		map.put("status",friend.getFriendStatus());
		map.put("friendId",friend.getFriendId());
		letterList[index].add(map);
	}
	
	public void add(){
		for (int i = 0; i < 27; i++) {
			// Null or empty buckets give no section, so friends filed only under 'C' and 'x' give
			// two sections, titled C and #.
			if (letterList[i]!=null && letterList[i].size()>0) {
				HashMap<String, Object> section = new HashMap<String, Object>();
				section.put("title", String.valueOf(firstLetter[i]));
				section.put("content", letterList[i]);
				data.add(section);
			}
		}
	}
}
