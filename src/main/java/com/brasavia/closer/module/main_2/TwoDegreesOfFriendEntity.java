/*
 * Maps rows of tb_two_degrees_friends using only the shared friend columns, plus one static
 * lookup.
 */
package com.brasavia.closer.module.main_2;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

@Table(name = TwoDegreesOfFriendEntity.TB_NAME)
public class TwoDegreesOfFriendEntity extends BasicFriendEntity {

	public static final String TB_NAME = "tb_two_degrees_friends";

	/**
	 * Returns true if any row has this friend_id, whatever its user_id; a DbException is printed
	 * and reads as false.
	 */
	public static boolean getIsOneFriendByFriendId(DbUtils dbUtils, long friendId) {
		boolean isTwoDegressFriend = false;
		try {
			TwoDegreesOfFriendEntity entity = dbUtils.findFirst(Selector.from(TwoDegreesOfFriendEntity.class).where(
					TwoDegreesOfFriendEntity.COLUMN_FRIEND_ID, "=", friendId));
			if (entity != null) {
				isTwoDegressFriend = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isTwoDegressFriend;
	}

}
