/*
 * Presenter for the new-friend screen that joins three sources: local tables read and written
 * through DBHelper, friend requests sent through Server, and callbacks to the INewFriendView given
 * to the constructor. initListData reads the current user's stored new-friend rows; searchFriend
 * and acceptFriend send HTTP requests and report back to the view from their listeners.
 * updaDataBaseAfterAccept writes the local tables for an accepted friend. Every SQL statement is
 * built by string concatenation, so text values pass through escapeSql before being placed inside
 * quotes.
 */
package com.brasavia.closer.module.friend.presenter;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.avt.INewFriendView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendPresenterImpl implements INewFriendPresenter {

    /**
     * Receives every result; set once in the constructor and used both directly and from the HTTP
     * listener callbacks.
     */
    INewFriendView mNewFriendView;

    public NewFriendPresenterImpl(INewFriendView newFriendView) {
        this.mNewFriendView = newFriendView;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside one quoted SQL literal, e.g. it's
        // becomes it''s; null stays null, which concatenation then writes as the word null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public List<NewFriendEntity> initListData(String searchKey) {

        List<NewFriendEntity> listData = new ArrayList<NewFriendEntity>();

        String currUserId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());

        String sql = "select * from " + NewFriendEntity.TABLE_NAME + " where userId='" + currUserId + "'";
        // A null key lists all of the user's rows; an empty key gives like '%%', which matches
        // every non-null name.
        if (searchKey != null) {
            sql += " and userName like '%" + escapeSql(searchKey) + "%'";
        }
        // Most recently modified rows come first.
        sql += " order by lastModifyTime desc";
        List<HashMap<String, Object>> result;
        try {
            result = DBHelper
                    .rawQuery(sql);
            for (HashMap<String, Object> item : result) {
                NewFriendEntity newFriendEntity = new NewFriendEntity();
                newFriendEntity.getFromDBObj(item);
                listData.add(newFriendEntity);
            }
        } catch (DBException e) {
            // On a DBException the rows mapped before the failure are returned, or an empty list
            // if the query itself failed.
            e.printStackTrace();
        }
        return listData;
    }

    @Override
    public void searchFriend(String phoneNum) {
        BasicHttpListener httpListener = new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    // A username field in data marks a match; without it the view gets
                    // onSearchFailure instead.
                    if (obj.has("username")) {
                        String phone = obj.getString("username");
                        String name = obj.getString("name");
                        long friendId = obj.getLong("friendId");
                        String friendStatus = obj.getString("status");

                        NewFriendEntity newFriend = new NewFriendEntity();
                        newFriend.setUserName(name);
                        newFriend.setFriendId(String.valueOf(friendId));
                        newFriend.setUserStatus(friendStatus);
                        // The returned username holds the phone number, so it is looked up in the
                        // local address book table to flag whether the person is already a phone
                        // contact.
                        boolean isFromPhoneAddressBook = isContact(phone);
                        newFriend.setFromPhoneAddressBook(isFromPhoneAddressBook);

                        mNewFriendView.onSearchSuccess(newFriend);

                    } else {
                        mNewFriendView.onSearchFailure();
                    }
                } catch (JSONException e) {
                    // A missing name, friendId or status field lands here, and the view is not
                    // notified.
                    e.printStackTrace();
                }
            }
        };
        Server.searchFriend(httpListener, phoneNum);
    }

    /**
     * 判断电话本是否存在此联系人
     */
    private boolean isContact(String phone) {
        try {
            // Any matching row counts, duplicates included; a query error is printed and treated
            // as not a contact.
            List<HashMap<String, Object>> result = DBHelper.rawQuery("select * from " + PhoneAddrBookEntity.TABLE_NAME + " where " + PhoneAddrBookEntity.COLUMN_PHONE_NUM + "='" + escapeSql(phone) + "'");
            if (result != null && result.size() > 0) {
                return true;
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void acceptFriend(final String friendId, final String remark) {
        // The dialog is hidden in both the success and the failure callback, so either outcome
        // closes it.
        mNewFriendView.showLoadingDialog();
        BasicHttpListener httpListener = new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                mNewFriendView.hideLoadingDialog();
                // friendId must be numeric text, since parseLong throws NumberFormatException
                // otherwise.
                mNewFriendView.agreeSuccess(Long.parseLong(friendId), remark);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mNewFriendView.hideLoadingDialog();
                // The status code is turned into display text by HttpCode before it reaches the
                // view.
                String msg = HttpCode.getCodeResString(statusCode);
                mNewFriendView.agreeFailure(statusCode, msg);

            }
        };
        Server.acceptFriend(httpListener, friendId, remark);
    }

    @Override
    public void addFriend(String friendId, String friendName) {
        BasicHttpListener httpListener = new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject obj = json.getJSONObject("data");
                    if (obj.has("validate")) {
                        String validateVal = obj.getString("validate");
                        "yes".equals(validateVal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Server.addFriend(httpListener, friendId);

    }

    @Override
    public void updaDataBaseAfterAccept(NewFriendEntity newFriend) {
        // All fields are read first; the three writes below run in order, and a DBException at any
        // of them skips the rest and is only printed, with earlier writes kept.
        String friendId = newFriend.getFriendId();
        String friendName = newFriend.getUserName();
        String phone = newFriend.getPhoneNumber();
        String userId = newFriend.getUserId();
        // A newly inserted friend row always starts at version 1.
        String version = "1";
        String remark = newFriend.getRemark();
        try {
            // 更新新朋友信息表
            String sql = "update " + NewFriendEntity.TABLE_NAME + " set userStatus='added',remark='" + escapeSql(remark)
                    + "' where friendId='" + escapeSql(friendId) + "' and userId='" + escapeSql(userId) + "'";
            // Marks this user's pending request from the friend as added and stores the remark
            // given at acceptance.
            DBHelper.execSQL(sql);
            // 在好友信息表中插入该好友信息
            FriendEntity friend = new FriendEntity();
            friend.setFriendId(friendId);
            friend.setFriendName(friendName);
            friend.setLastActivityTime(DateUtils.getCurrtDoneTimeString());
            friend.setPhoneNumber(phone);
            friend.setRemark(remark);
            friend.setUserId(userId);
            friend.setVersion(version);
            friend.setImageHeadUrl(newFriend.getImageUrl());

            // The sort key comes from the display name and the first letter from that key, so the
            // friend list groups by the same value it sorts on.
            String sortKey = StringUtils.combineSortKey(friend.getFriendName());
            friend.setSortKey(sortKey);

            String firstLetter = ContactApi.getFirstLetter(sortKey);
            friend.setFirstLetter(firstLetter);
            DBHelper.insert("tb_friend_relation", friend.toContentValues());

            // 更新通讯录里的状态
            String sql2 = "update " + PhoneAddrBookEntity.TABLE_NAME + " set "
                    + PhoneAddrBookEntity.COLUMN_USER_STATUS + "='added',"
                    + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER + "='" + ContactApi.getStatusOrderByStatus("added") + "'"
                    + " where " + PhoneAddrBookEntity.COLUMN_FRIEND_ID + "='" + escapeSql(friendId) + "' and "
                    + PhoneAddrBookEntity.COLUMN_USER_ID + "='" + escapeSql(userId) + "'";
            // The status order column is filled through ContactApi from the same added status, so
            // address-book rows sort consistently with their new status.
            DBHelper.execSQL(sql2);

        } catch (DBException e) {
            e.printStackTrace();
        }

    }
}
