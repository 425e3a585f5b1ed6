/*
 * Reads the current user's friends from the local closer.db database and returns them sorted. It
 * returns either all of them, or only those whose sortKey contains a search key and whose friend
 * id is not already in a given map. A failed query is logged and treated as an empty list.
 */
package com.brasavia.closer.module.person.presenter;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.friend.FriendEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IntroPresenter {

	public List<FriendEntity> getFriendList() {
		DbUtils dbUtils = DbUtils.create(ContactApplication.getInstance(), "closer.db");
		List<FriendEntity> friendList = null;
		try {
			// Rows are filtered by the logged-in user's id, so only that account's friends come
			// back.
			friendList = dbUtils.findAll(Selector.from(FriendEntity.class).where("userId", "=", Long.valueOf(MSPreferenceManager.loadUserAccount().getUserId())));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (friendList == null) {
			friendList = new ArrayList<FriendEntity>();
		}
		// FriendEntity's own ordering decides the order.
		Collections.sort(friendList);
		return friendList;
	}

	public List<FriendEntity> searchList(String key, Map<String, Object> containMap) {
		DbUtils dbUtils = DbUtils.create(ContactApplication.getInstance(), "closer.db");

		List<FriendEntity> friendList = null;
		try {
			// The key is wrapped in % so it matches anywhere in sortKey; for example, key "li"
			// finds both "zhangli" and "lina".
			friendList = dbUtils.findAll(Selector.from(FriendEntity.class)
					.where("userId", "=", Long.valueOf(MSPreferenceManager.loadUserAccount().getUserId())).and(WhereBuilder.b("sortKey", "like", "%" + key + "%")));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (friendList == null) {
			friendList = new ArrayList<FriendEntity>();
		}
		for (int i = 0; i < friendList.size(); i++) {
			if (containMap.containsKey(friendList.get(i).getFriendId())) {
				friendList.remove(i);
				// stay on this index, the next entry has moved into it
				i--;
			}
		}
		Collections.sort(friendList);
		return friendList;
	}

}
