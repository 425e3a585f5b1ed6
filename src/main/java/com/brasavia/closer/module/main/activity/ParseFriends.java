/*
 * Groups the friend list into alphabetical sections for display. getData puts each friend into one
 * of 27 buckets by the first character of its first letter: A to Z, plus '#' for everything else.
 * add then turns the non-empty buckets, in that order, into section maps, each holding a "title"
 * letter and a "content" list of row maps. initTestData seeds the relation table only when no
 * friends exist.
 */
package com.brasavia.closer.module.main.activity;

import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//对好友进行归类显示
public class ParseFriends {
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Indexes 0 to 25 match A to Z in firstLetter, and index 26 matches '#'; putData creates each
	 * bucket the first time it is needed.
	 */
	ArrayList[] letterList = new ArrayList[27];
	char[] firstLetter = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
			'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
			'X', 'Y', 'Z', '#' };

	public void initTestData() {
		if (ContactApi.getFriendList().size() > 0) {
			return;
		}
		// Inserts 26 letters times 4 rows each, with i + j as the first column value; the first
		// DBException stops the seeding.
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 4; j++) {
				String sqlStr = "INSERT INTO \"main\".\"tb_friend_relation\" VALUES ("
						+ (i + j)
						+ ", 1, 11, 11, null, 11, 11, 2014,'"
						+ firstLetter[i]
						+ "' , 1, 'Tester', 10000000000, 'Tester', 1, 1);";
				try {
					DBHelper.execSQL(sqlStr);
				} catch (DBException e) {
					e.printStackTrace();
					return;
				}
			}
		}

	}

	public ArrayList<HashMap<String, Object>> getData() {
		List<FriendEntity> list = ContactApi.getFriendList();
		for (FriendEntity entity : list) {
			// Upper-casing first sends 'b' to bucket 1, while a digit or any non-Latin character
			// falls to the default '#' bucket.
			char c = entity.getFirstLetter().toUpperCase().charAt(0);
			switch (c) {
			case 'A':
				putData(0, entity);
				break;
			case 'B':
				putData(1, entity);
				break;
			case 'C':
				putData(2, entity);
				break;
			case 'D':
				putData(3, entity);
				break;
			case 'E':
				putData(4, entity);
				break;
			case 'F':
				putData(5, entity);
				break;
			case 'G':
				putData(6, entity);
				break;
			case 'H':
				putData(7, entity);
				break;
			case 'I':
				putData(8, entity);
				break;
			case 'J':
				putData(9, entity);
				break;
			case 'K':
				putData(10, entity);
				break;
			case 'L':
				putData(11, entity);
				break;
			case 'M':
				putData(12, entity);
				break;
			case 'N':
				putData(13, entity);
				break;
			case 'O':
				putData(14, entity);
				break;
			case 'P':
				putData(15, entity);
				break;
			case 'Q':
				putData(16, entity);
				break;
			case 'R':
				putData(17, entity);
				break;
			case 'S':
				putData(18, entity);
				break;
			case 'T':
				putData(19, entity);
				break;
			case 'U':
				putData(20, entity);
				break;
			case 'V':
				putData(21, entity);
				break;
			case 'W':
				putData(22, entity);
				break;
			case 'X':
				putData(23, entity);
				break;
			case 'Y':
				putData(24, entity);
				break;
			case 'Z':
				putData(25, entity);
				break;
			default:
				putData(26, entity);
				break;
			}
		}
		add();
		return data;
	}

	public void putData(int index, FriendEntity friendEntity) {
		if (letterList[index] == null) {
			letterList[index] = new ArrayList<Object>();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Row map holding the whole entity under "userid", plus isSelected starting as false.
		map.put("userid", friendEntity);
		map.put("isSelected", false);
		letterList[index].add(map);
	}

	public void add() {
		// Empty letters produce no section; for example, friends only under B and '#' yield two
		// sections titled "B" and "#". Neither data nor the buckets are ever cleared, so each
		// instance serves a single getData call.
		for (int i = 0; i < 27; i++) {
			if (letterList[i] != null && letterList[i].size() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", String.valueOf(firstLetter[i]));
				map.put("content", letterList[i]);
				data.add(map);
			}
		}
	}
}
