/*
 * Receives JPush broadcasts, logs their extras, and passes custom messages and notification alerts
 * to processCustomMessage, which parses the JSON and dispatches on its top-level "type". Activity
 * and anonymity pushes go to ActivityPush or AnoymityPush, and dynamic pushes go into the dynamic
 * table through DBHelper. Friend pushes update the new-friend, friend relation and address-book
 * tables and rebuild the saved friend index, while a system "enter" push becomes a tip broadcast.
 * The stored-data paths end by setting per-user preference flags or counters and sending local
 * broadcasts so screens can refresh. Every user id is read from the account held by
 * MSPreferenceManager, so a stored account is assumed.
 */
package com.brasavia.closer.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.NewFriendPresenter;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendPresenter;
import com.brasavia.closer.module.main_2.TwoDegressPresenter;
import com.brasavia.closer.module.member.presenter.LoginPresenterImpl;
import com.brasavia.closer.module.party.ParsePushMsgUtil;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonReceiver extends BroadcastReceiver {
  private static final String TAG = "com.brasavia.closer";

  /**
   * Sent after a friend request is stored and after an accepted friend is added, so new-friend
   * screens can reload.
   */
  public static final String ACTION_NEW_FRIEND_CHANGE = "com.brasavia.closer.friendchange";

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

    // Only custom messages and received notifications reach processCustomMessage; registration,
    // opened, rich push and connection actions are only logged.
    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
      String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
      Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

    } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
      Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
      processCustomMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));

    } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
      Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
      int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
      Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
      System.out.println("接收到推送下来的通知的ID:"+bundle.getString(JPushInterface.EXTRA_ALERT));
      // For a shown notification, the alert text itself is parsed as the JSON payload; alert text
      // that is not JSON makes the JSONObject constructor throw, and that exception is caught and
      // printed.
      processCustomMessage(context, bundle.getString(JPushInterface.EXTRA_ALERT));
    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

    } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
      Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

    } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
      boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
      Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
    } else {
      Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
    }
  }

  // 打印所有的 intent extra 数据
  private static String printBundle(Bundle bundle) {
    StringBuilder sb = new StringBuilder();
    // The notification id is read as an int and the connection flag as a boolean to match how
    // those extras are stored; every other key goes through getString, which gives null for a
    // value that is not a String.
    for (String key : bundle.keySet()) {
      if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
        sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
      } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
        sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
      } else {
        sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
      }
    }
    return sb.toString();
  }

  // 接收到的自定义消息
  private void processCustomMessage(Context context, String result) {
    try {
      // Text that is not valid JSON or has no "type" throws JSONException, which is caught at the
      // end, so the whole message is ignored.
      JSONObject resultJsonObject = new JSONObject(result);
      // intern() returns the pooled copy of the string, and string literals are pooled too, so the
      // == tests below match by content: a payload type of "activity" satisfies "activity" ==
      // types.
      String types = resultJsonObject.getString("type").intern();
      // activity:申请人（审核成功），邀请人（申请成功）
      // dynamic:回复，赞
      // anonymity:信箱
      if ("activity" == types) {
        // Inside an activity push, a content type of "apply" marks a join request that is stored
        // as a dynamic item; every other value is handed to ActivityPush and to the invite parser.
        String type =
            resultJsonObject.getJSONObject("content").getString("type");
        if (type != null) {
          if ("apply".equals(type)) {
            // 申请
            DynamicPushEntity pushEntity =
                DataParse.parseObjectJson(DynamicPushEntity.class, resultJsonObject, "content");

            pushEntity.setUserId(MSPreferenceManager.loadUserAccount().getUserId() + "");

            // Replaces an earlier apply row for the same inviter, activity and user, or inserts a
            // new one; fleshDynamitAbout then raises the about-me counter.
            applyPush(pushEntity);

            fleshDynamitAbout(context);
          } else {
            // 审核
            new ActivityPush().parse(context, resultJsonObject);

            new ParsePushMsgUtil().parseInvite(context, resultJsonObject);
          }
        } else {
          new ActivityPush().parse(context, resultJsonObject);

          new ParsePushMsgUtil().parseInvite(context, resultJsonObject);
        }
      } else if ("dynamic" == types) {
        DynamicPushEntity pushEntity =
            DataParse.parseObjectJson(DynamicPushEntity.class, resultJsonObject, "content");

        pushEntity.setUserId(MSPreferenceManager.loadUserAccount().getUserId() + "");

        // Interned for the same == tests. Comment, reply and praise are stored and signalled the
        // same way; any other type is parsed but neither stored nor broadcast.
        String type = pushEntity.getType().intern();
        if ("comment" == type) {
          DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());

          fleshDynamitAbout(context);
        } else if ("reply" == type) {
          DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());

          fleshDynamitAbout(context);
        } else if ("praise" == type) {//praise:点赞type
          DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());

          fleshDynamitAbout(context);
        }
      } else if ("anonymity" == types) {
        new AnoymityPush().parse(context, resultJsonObject);
      } else if ("friend" == types) {
        // 加好友的推送
        Map<String, String> contentMap =
            StringUtils.getMapFromJson(resultJsonObject.getString("content"));
        String type = contentMap.get("type");
        String friendId = contentMap.get("friendId");
        String name = contentMap.get("name");
        String content = contentMap.get("content");// 用户添加好友的给推送者的认证信息
        String version = contentMap.get("version");
        String phoneNumber = contentMap.get("phoneNumber");
        String headUrl = contentMap.get("headUrl");
        String userId = MSPreferenceManager.loadUserAccount().getUserId() + "";
        // A push whose friendId equals the current user's id is skipped entirely.
        if (!friendId.equals(userId)) {// 添加好友的操作
          Log.i("", "receiver=" + result);
          // "add" means another user sent a request. It is stored with status "accept", the state
          // in which this user can accept it.
          if ("add".equals(type)) {
            // 被添加，需要先添加到新朋友列表
            NewFriendEntity entity = new NewFriendEntity();
            entity.setUserId(userId);
            entity.setUserName(name);
            entity.setFriendId(friendId);
            entity.setPhoneNumber(phoneNumber);
            entity.setValidateInfo(content);
            entity.setImageUrl(headUrl);
            entity.setUserStatus("accept");
            entity.setLastModifyTime(DateUtils.getCurrtDoneTimeString());
            // When the phone number is in the device address book, the row is flagged and carries
            // the local contact name.
            PhoneAddrBookEntity addrbook = ContactApi.getContactFromAddrBook(phoneNumber);
            if (addrbook != null) {
              entity.setFromPhoneAddressBook(true);
              entity.setPhoneAddressName(addrbook.getPhoneAddressName());
            }
            NewFriendPresenter presenter = new NewFriendPresenter(context);
            NewFriendEntity friendEntity =
                presenter.findByIds(Long.parseLong(userId), Long.parseLong(friendId));
            // An existing row is replaced only when its status is "accept" or "add". With any
            // other status, such as "added", the old row stays and nothing is counted or
            // broadcast.
            if (friendEntity != null) {
              if ("accept".equals(friendEntity.getUserStatus())
                  || "add".equals(friendEntity.getUserStatus())) {
                presenter.deleteEntity(friendEntity);
                fleshMyFriendAvt(context);
                DBHelper.insert(NewFriendEntity.TABLE_NAME, entity.toContentValues());
                Intent intent = new Intent(ACTION_NEW_FRIEND_CHANGE);
                context.sendBroadcast(intent);
              }
            } else {
              // First request from this friend: raise the counters, insert the row and tell
              // listeners.
              fleshMyFriendAvt(context);
              DBHelper.insert(NewFriendEntity.TABLE_NAME, entity.toContentValues());
              Intent intent = new Intent(ACTION_NEW_FRIEND_CHANGE);
              context.sendBroadcast(intent);
            }
          } else if ("added".equals(type)) {
            String remark = contentMap.get("remark");
            // A missing remark becomes "" so updateEntity writes an empty string rather than null.
            if(remark==null)
            	remark = "";
            OnceAFriendEntity entity = new OnceAFriendEntity();
            entity.setFriendId(Long.parseLong(friendId));
            entity.setRemark(remark);
            OnceAFriendPresenter oncePresenter = new OnceAFriendPresenter(context);
            oncePresenter.updateEntity(entity, "remark");
            fleshMyFriendAvt(context);
            try {
              ContentValues newFriendValues = new ContentValues();
              newFriendValues.put("userStatus", "added");
              newFriendValues.put("imageUrl", headUrl);
              DBHelper.update(NewFriendEntity.TABLE_NAME, newFriendValues,
                  "friendId=? and userId=?", new String[] {friendId, userId});
              // The remark is read back from the new-friend row after the update; it stays "" when
              // no row matches the friend and user pair, and is copied into the relation row.
              Cursor cursor =
                  DBHelper.query(NewFriendEntity.TABLE_NAME, new String[] {"remark"},
                      "friendId=? and userId=?", new String[] {friendId, userId}, null, null,
                      null);
              String reMark = "";
              if (cursor.moveToNext())
                reMark = cursor.getString(0);
              cursor.close();
              FriendEntity friendEntity = new FriendEntity();
              friendEntity.setFriendId(friendId);
              friendEntity.setFriendName(name);
              friendEntity.setLastActivityTime(DateUtils.getCurrtDoneTimeString());
              friendEntity.setPhoneNumber(phoneNumber);
              friendEntity.setRemark(reMark);
              friendEntity.setImageHeadUrl(headUrl);
              friendEntity.setUserId(userId);
              friendEntity.setVersion(version);
              // The sort key comes from the friend name, and its first letter places the friend
              // under a letter group in the contact list.
              String str = StringUtils.combineSortKey(friendEntity.getFriendName());
              friendEntity.setSortKey(str);
              friendEntity.setFirstLetter(ContactApi.getFirstLetter(str));
              DBHelper.insert("tb_friend_relation", friendEntity.toContentValues());
              ContentValues addrBookValues = new ContentValues();
              addrBookValues.put(PhoneAddrBookEntity.COLUMN_USER_STATUS, "added");
              addrBookValues.put(PhoneAddrBookEntity.COLUMN_HEAD_URL, headUrl);
              addrBookValues.put(PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER,
                  String.valueOf(ContactApi.getStatusOrderByStatus("added")));
              DBHelper.update(PhoneAddrBookEntity.TABLE_NAME, addrBookValues,
                  PhoneAddrBookEntity.COLUMN_FRIEND_ID + "=? and "
                      + PhoneAddrBookEntity.COLUMN_USER_ID + "=?",
                  new String[] {friendId, userId});
              Log.i("", "friendEntity=" + friendEntity.toString());
              // Rebuilds the letter index from all friends. After sorting, '#' and '*' come before
              // letters, so a leading one is moved to the end as '#'. For example, ['A','#','C']
              // sorts to ['#','A','C'] and is saved as ['A','C','#'] under "friendIndex" for this
              // user. An empty list saves nothing.
              List<Character> charList = ContactApi.generIndex(ContactApi.getFriendList());
              if (charList.size() > 0) {
                Collections.sort(charList);
                if (charList.get(0).charValue() == '*'
                    || charList.get(0).charValue() == '#') {
                  charList.remove(0);
                  charList.add('#');
                }
                MSPreferenceManager.saveValue("friendIndex", userId, charList,
                    null);
              }
            } catch (DBException e) {
              e.printStackTrace();
            }
            Logging.v("index===:" + ContactApi.getFriendIndex(userId));
            List<String> phoneList = new ArrayList<String>();
            phoneList.add(phoneNumber);
            // Asks the server task to refresh the status for the new friend's phone number.
            new LoginPresenterImpl.UpdateUserStatusTask().execute(phoneList);
            Intent intent = new Intent(ACTION_NEW_FRIEND_CHANGE);
            context.sendBroadcast(intent);
            // Once the contact is a direct friend, it is removed from the two-degree list, and the
            // refresh broadcast carries its id as a long.
            TwoDegressPresenter tdp = new TwoDegressPresenter(context);
            tdp.delete(Long.parseLong(friendId));
            Intent fleshIntent = new Intent("com.brasavia.closer.module.fleshtwodegress");
            fleshIntent.putExtra("friendId", Long.parseLong(friendId));
            context.sendBroadcast(fleshIntent);
          }
        }
      } else if (types == "system") {
        JSONObject jsonObject = resultJsonObject.getJSONObject("content");
        if (jsonObject.has("type")) {
          String type = jsonObject.getString("type").intern();
          // Only "enter" is handled. phoneNumber and friendId are read and discarded, but the
          // reads still need both keys: if either is missing, a JSONException is thrown before the
          // tip broadcast.
          if (type == "enter") {
            String name = jsonObject.getString("name");
            jsonObject.getString("phoneNumber");
            jsonObject.getLong("friendId");
            Intent intent = new Intent("com.brasavia.closer.main_2.tips");
            intent.putExtra("type", "enter");
            intent.putExtra("name", name);
            context.sendBroadcast(intent);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (DBException e) {
      e.printStackTrace();
    }
  }

  void processAddFriend() {

  }

  /**
   * Raises the new-friend counter, sets the user's flags for the "me" tab and its my-friend entry,
   * then broadcasts so the friend list reloads.
   */
  private void fleshMyFriendAvt(Context context) {

    MSPreferenceManager.increaseCountForNewFriend();
    MSPreferenceManager.saveValue(
        MSPreferenceManager.loadUserAccount().getUserId() + "tipOfMainMe", true);
    MSPreferenceManager.saveValue(
        MSPreferenceManager.loadUserAccount().getUserId() + "tipOfMeMyFriend", true);

    Intent i = new Intent();
    i.setAction("com.brasavia.close.action.flesh.myfriend");
    context.sendBroadcast(i);

  }

  /**
   * Raises the dynamic about-me counter and broadcasts so that list reloads.
   */
  private void fleshDynamitAbout(Context context) {

    MSPreferenceManager.increateCountForDynamicAboutMe();

    Intent i = new Intent();
    i.setAction("com.brasavia.close.action.fleshdynamicaboutme");
    context.sendBroadcast(i);
  }

  /**
   * Looks up a row by inviter, activity and user and inspects only the first match. It overwrites
   * that row only when its type is "apply": a matching row of type "comment" gets no update, and
   * no insert is made. A new row is inserted only when nothing matches.
   */
  private void applyPush(DynamicPushEntity pushEntity) {
    try {
      // 申请时，type=apply,然后更新数据库查找type=apply的，如果存在则更新，不存在则插入数据。
      String[] columns =
          new String[] {DynamicPushEntity.TABLE_ID, DynamicPushEntity.COLUMN_TYPE};
      String where =
          DynamicPushEntity.COLUMN_INVITER_ID + "=?" + " and "
              + DynamicPushEntity.COLUMN_ACTIVITY_ID + "=?"
              + " and " + DynamicPushEntity.COLUMN_USER_ID + "=?";
      String[] whereArgs =
          new String[] {String.valueOf(pushEntity.getInviterId()),
              String.valueOf(pushEntity.getActivityId()),
              String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())};
      Cursor cursor =
          DBHelper.query(DynamicPushEntity.TABLE_NAME, columns, where, whereArgs, null, null, null);
      if (cursor.moveToNext()) {
        int tbId = cursor.getInt(cursor.getColumnIndex(DynamicPushEntity.TABLE_ID));
        String type =
            cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TYPE));
        if ("apply".equals(type)) {
          // 更新type为apply的记录。
          String seletions = DynamicPushEntity.TABLE_ID + "=" + tbId;
          DBHelper.update(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues(), seletions,
              null);
        }
      } else {
        DBHelper.insert(DynamicPushEntity.TABLE_NAME, pushEntity.toContentValues());
      }
      cursor.close();
    } catch (DBException e) {
      e.printStackTrace();
    }
  }
}
