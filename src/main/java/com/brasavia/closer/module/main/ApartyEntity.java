/*
 * Pairs a FriendEntity with a checked flag, so a selectable friend list can keep each friend's
 * check state beside it.
 */
package com.brasavia.closer.module.main;

import com.brasavia.closer.module.friend.FriendEntity;

public class ApartyEntity {
	private FriendEntity friendEntity;
	private boolean isCheck;
	

	public FriendEntity getFriendEntity() {
		return friendEntity;
	}

	public void setFriendEntity(FriendEntity friendEntity) {
		this.friendEntity = friendEntity;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
