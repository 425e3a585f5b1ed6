/*
 * Applies one friend push message to the local database, with the branch chosen by its content
 * type. For "add", it increments the new-friend counter and writes a pending request row to the
 * new-friend table, marked as coming from the phone book when the number matches a phone-book
 * contact. For "added", it marks the new-friend row as added, copies that row's remark into a new
 * friend-relation row, sets the phone-book entry's status to added, calls
 * TwoDegressPresenter.delete with the friend id, and broadcasts a refresh. Both branches finish
 * with updaRedPoint; any other content type does nothing.
 */
package com.brasavia.closer.module.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.main_2.TwoDegressPresenter;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.StringUtils;

public class FriendPushMessage extends PushMessageType {
	@Override
	public void execute(Context context) {
		try {
			// The comparison uses equals on the literal, so a null content type matches neither
			// branch and nothing happens.
			if ("add".equals(getContentType())) {
				MSPreferenceManager.increaseCountForNewFriend();
				{// 1、新朋友记录
					NewFriendEntity entity = new NewFriendEntity();
					entity.setUserId(getUserId());
					entity.setUserName(getName());
					entity.setFriendId(getFriendId());
					entity.setPhoneNumber(getPhoneNumber());
					entity.setValidateInfo(getContent());
					// An incoming request is stored with status "accept"; the "added" branch below
					// later overwrites this status.
					entity.setUserStatus("accept");
					entity.setLastModifyTime(DateUtils.getCurrtDoneTimeString());
					// Looked up by phone number. A null result means no phone-book contact
					// matched, so the row keeps the entity's default phone-book fields.
					PhoneAddrBookEntity addrbook = ContactApi.getContactFromAddrBook(getPhoneNumber());
					if (addrbook != null) {
						entity.setFromPhoneAddressBook(true);
						entity.setPhoneAddressName(addrbook.getPhoneAddressName());
					}
					// Deleting first replaces an earlier pending request from this friend, or the
					// "add" row that the phone-book match made for them, instead of adding a
					// second row (as CommonReceiver does for a live push).
					DBHelper.delete(NewFriendEntity.TABLE_NAME,"userId=? and friendId=? and userStatus in (?,?)", new String[]{getUserId(),getFriendId(),"accept","add"});
					DBHelper.insert(NewFriendEntity.TABLE_NAME,entity.toContentValues());
					updaRedPoint();
				}
			}else if("added".equals(getContentType())){
				MSPreferenceManager.increaseCountForNewFriend();
				// The order here, friend id then user id, matches every "friendId=? and userId=?"
				// clause below, including the phone-book update's friendId and userId columns.
				String[] whereArgs = new String[]{String.valueOf(getFriendId()), String.valueOf(getUserId())};
				{// 2、更新新朋友记录的状态
					ContentValues statusValues = new ContentValues();
					statusValues.put("userStatus", "added");
					DBHelper.update(NewFriendEntity.TABLE_NAME, statusValues, "friendId=? and userId=?", whereArgs);
				}
				{//3、备注
					// Read before the relation row is built so the remark stored on the new-friend
					// row carries over. With no matching row, the remark stays "".
					Cursor cursor = DBHelper.query(NewFriendEntity.TABLE_NAME,new String[]{"remark"}, "friendId=? and userId=?", whereArgs, null, null, null);
					String reMark = "";
					if(cursor.moveToNext()){
						reMark = cursor.getString(0);
					}
					cursor.close();
					{//4、在好友关系表中插入该条记录
						FriendEntity friendEntity = new FriendEntity();
						friendEntity.setFriendId(getFriendId());
						friendEntity.setFriendName(getName());
						friendEntity.setLastActivityTime(DateUtils.getCurrtDoneTimeString());
						friendEntity.setPhoneNumber(getPhoneNumber());
						friendEntity.setRemark(reMark);
						friendEntity.setUserId(getUserId());
						friendEntity.setVersion(getVersion());
						// The first letter is taken from the combined sort key rather than from
						// the raw name, so both follow the same key.
						String str = StringUtils.combineSortKey(getName());
						friendEntity.setSortKey(str);
						friendEntity.setFirstLetter(ContactApi.getFirstLetter(str));
						// Replaces a row that the login's incremental friend update may already
						// have added for this friend, so the friend is not listed twice.
						DBHelper.delete("tb_friend_relation", "friendId=? and userId=?", whereArgs);
						DBHelper.insert("tb_friend_relation",friendEntity.toContentValues());	
						
						{//修改通讯录表中该好友的用户状态
							ContentValues addrValues = new ContentValues();
							addrValues.put(PhoneAddrBookEntity.COLUMN_USER_STATUS, "added");
							// The order column is stored as the string form of the number
							// ContactApi gives for "added".
							addrValues.put(PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER, String.valueOf(ContactApi.getStatusOrderByStatus("added")));
							DBHelper.update(PhoneAddrBookEntity.TABLE_NAME, addrValues, PhoneAddrBookEntity.COLUMN_FRIEND_ID+"=? and "+PhoneAddrBookEntity.COLUMN_USER_ID+"=?", whereArgs);
						}
						
						Log.i("", "friendEntity="+friendEntity.toString());
					}
					// Long.parseLong throws NumberFormatException for a null or non-numeric friend
					// id. Only DBException is caught here, so that exception leaves execute after
					// the database writes above are done, and skips the broadcast and red point.
					new TwoDegressPresenter(context).delete(Long.parseLong(getFriendId()));
					Intent fleshIntent=new Intent("com.brasavia.closer.module.fleshtwodegress");
					fleshIntent.putExtra("friendId", Long.parseLong(getFriendId()));
					context.sendBroadcast(fleshIntent);
					updaRedPoint();
				}
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新红点
	 */
	private void updaRedPoint() {
		// Flags are keyed by the logged-in account's id plus a suffix, not by the message's
		// userId; for example, user 42 gets the key "42tipOfMainMe".
		MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfMainMe", true);
		MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfMeMyFriend", true);		
		Intent intent = new Intent("com.brasavia.close.action.flesh.myfriend");
		ContactApplication.getInstance().sendBroadcast(intent);
	}
}
