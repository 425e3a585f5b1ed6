/*
 * Syncs the logged-in user's friend data from the server into local SQLite tables. Each public
 * entry point starts one AsyncTask. addrbookFirstLoad fetches contact statuses into
 * praseFriendStatusUpdate. listAllFriendList downloads the full list into praseAllFriend only when
 * no friend rows exist locally. updateFriend sends the local list and applies the delete/add/edit
 * reply through parseUpdateAddFriend. The static parsers build SQL text, escape server values with
 * escapeSql, scope the statements to a user id (normally the current one) and run them through
 * DBHelper. Each task toasts the response code on failure and then hides the view's loading
 * dialog.
 */
package com.brasavia.closer.module.friend.presenter;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.ContactRaw;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.avt.IFriendMainView;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMainPresenterImpl implements IFriendMainPresenter {

    /**
     * Receives the loading-dialog show and hide calls. The inner tasks reach it through the
     * enclosing presenter instance.
     */
    IFriendMainView mFriendMainView;

    public FriendMainPresenterImpl(IFriendMainView friendMainView) {
        mFriendMainView = friendMainView;
    }

    @Override
    public void addrbookFirstLoad() {
        // The dialog is shown here on the calling thread and hidden in
        // ListFriendStatusTask.onPostExecute, whether or not the request succeeded.
        mFriendMainView.showLoadingDialog();
        ListFriendStatusTask task = new ListFriendStatusTask();
        task.execute();
    }

    public void listAllFriendList() {
        // If hasFriend returns true, the call does nothing and no dialog appears.
        if (!hasFriend(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()))) {
            mFriendMainView.showLoadingDialog();
            ListAllFriendTask task = new ListAllFriendTask();
            task.execute();
        }
    }

    public void updateFriend(List<FriendEntity> friendList) {
        UpdateFriendAddTask task = new UpdateFriendAddTask(friendList);
        task.execute();
    }

    private boolean hasFriend(String userId) {
        // Any row for the user counts. A DBException is printed and reported as false, which makes
        // listAllFriendList go ahead with the full download.
        String sql = "select * from tb_friend_relation where userId='" + userId + "'";
        try {
            List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (DBException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 转义单引号，避免服务器返回的值破坏拼接的 SQL
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted literal; for example,
        // O'Neil becomes O''Neil. A null value stays null, and string concatenation then writes
        // the text null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Deletes and updates are collected into two lists and run only after the whole array has been
     * parsed. New-friend inserts, counters, preference flags and broadcasts happen right away
     * inside the loop. As a result, a JSONException partway through drops every queued statement
     * but keeps any inserts already made.
     */
    public static void praseFriendStatusUpdate(Resp resp, boolean isAllUser) {
        Map<String, FriendEntity> friendMap = ContactApi.getFriendMap();
        List<String> delSql = new ArrayList<>();
        List<String> updateSql = new ArrayList<>();
        JSONArray dataArray;
        String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
        try {
            // The response object is cast to a JSONArray. When the array is null, nothing runs,
            // including the change broadcast.
            dataArray = (JSONArray) resp.getObj();
            Log.d("main", "dataArray=" + dataArray);
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jo = dataArray.getJSONObject(i);
                    // "username" and "status" are required on every entry, because getString
                    // throws JSONException when a key is absent. "name" and "headUrl" are optional
                    // and default to empty strings.
                    String userName = jo.getString("username");
                    String status = jo.getString("status");
                    String name = "";
                    String headUrl = "";
                    if (jo.has("name")) {
                        name = jo.getString("name");
                    }
                    if (jo.has("headUrl")) {
                        headUrl = jo.getString("headUrl");
                    }
                    // Only the statuses "add", "added" and "wait" are handled. Entries with any
                    // other status are skipped without queuing SQL.
                    if ("add".equals(status)) {
                        // The username is checked against friendMap and used as the phoneNumber in
                        // the delete. So an existing tb_friend_relation row with that number for
                        // this user is queued for removal.
                        if (friendMap.containsKey(userName)) {
                            String sql = "delete from tb_friend_relation where phoneNumber='" + escapeSql(userName) + "' and userId='" + userId + "'";
                            delSql.add(sql);
                        }

                        String friendId = jo.getString("friendId");
                        // Writes the server's status, its order value from ContactApi, the friend
                        // id, head URL and name into the current user's address-book row for this
                        // number.
                        String sql = "update " + PhoneAddrBookEntity.TABLE_NAME + " set "
                                + PhoneAddrBookEntity.COLUMN_USER_STATUS + "='" + escapeSql(status) + "',"
                                + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER + "='" + ContactApi.getStatusOrderByStatus(status) + "',"
                                + PhoneAddrBookEntity.COLUMN_FRIEND_ID + "='" + escapeSql(friendId) + "',"
                                + PhoneAddrBookEntity.COLUMN_HEAD_URL + "='" + escapeSql(headUrl) + "'," +
                                PhoneAddrBookEntity.COLUMN_FRIEND_NAME + "='" + escapeSql(name) + "'" +
                                " where " + PhoneAddrBookEntity.COLUMN_PHONE_NUM + "='" + escapeSql(userName) + "' and " + PhoneAddrBookEntity.COLUMN_USER_ID + "='" + userId + "'";
                        updateSql.add(sql);

                        sql = "select * from " + ContactRaw.TABLE_NAME + " where " + ContactRaw.COLUMN_TEL + "='" + escapeSql(userName) + "'";

                        // A new-friend row is inserted only when ContactApi.isNewFriendExist
                        // reports none for this friendId, so repeated syncs do not add it or bump
                        // the counter again. The contact name comes from the ContactRaw row whose
                        // tel matches the username.
                        if (!ContactApi.isNewFriendExist(friendId)) {
                            Map<String, String> map = DBHelper.rawQueryMap(sql);
                            NewFriendEntity newFriend = new NewFriendEntity();
                            newFriend.setFriendId(friendId);
                            newFriend.setUserName(name);
                            newFriend.setFromPhoneAddressBook(true);
                            newFriend.setPhoneAddressName(map.get(ContactRaw.COLUMN_NAME));
                            newFriend.setPhoneNumber(userName);
                            newFriend.setImageUrl(headUrl);
                            newFriend.setLastModifyTime(DateUtils.getCurrtDoneTimeString());
                            newFriend.setUserId(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
                            newFriend.setUserStatus("add");
                            // This insert runs immediately, unlike the queued statements. The
                            // counter increment, two tip flags (each key is the user id plus a
                            // suffix) and the refresh broadcast follow each insert.
                            DBHelper.insert(NewFriendEntity.TABLE_NAME, newFriend.toContentValues());
                            MSPreferenceManager.increaseCountForNewFriend();
                            MSPreferenceManager.saveValue(new StringBuilder(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())).append(
                                    "tipOfMainMe").toString(), true);
                            MSPreferenceManager.saveValue(new StringBuilder(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())).append(
                                    "tipOfMeMyFriend").toString(), true);
                            Intent intent = new Intent("com.brasavia.close.action.flesh.myfriend");
                            ContactApplication.getInstance().sendBroadcast(intent);
                        }

                        // When isAllUser is set, the same address-book update is queued for every
                        // other user id found in that table. ListFriendStatusTask passes false, so
                        // its syncs touch only the current user's rows.
                        if (isAllUser) {
                            sql = "select distinct " + PhoneAddrBookEntity.COLUMN_USER_ID + " from " + PhoneAddrBookEntity.TABLE_NAME + " where " + PhoneAddrBookEntity.COLUMN_USER_ID + " " + "<>" + " " + userId;
                            List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
                            if (list != null && list.size() > 0) {
                                for (int j = 0; j < list.size(); j++) {
                                    HashMap<String, Object> mapj = list.get(j);
                                    String userIdJ = (String) mapj.get(PhoneAddrBookEntity.COLUMN_USER_ID);
                                    String sqlJ = "update " + PhoneAddrBookEntity.TABLE_NAME +
                                            " set " + PhoneAddrBookEntity.COLUMN_USER_STATUS + "='" + escapeSql(status) + "',"
                                            + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER + "='" + ContactApi.getStatusOrderByStatus(status) + "',"
                                            + PhoneAddrBookEntity.COLUMN_FRIEND_ID + "='" + escapeSql(friendId) + "',"
                                            + PhoneAddrBookEntity.COLUMN_HEAD_URL + "='" + escapeSql(headUrl) + "'," +
                                            PhoneAddrBookEntity.COLUMN_FRIEND_NAME + "='" + escapeSql(name) + "'" +
                                            " where " + PhoneAddrBookEntity.COLUMN_PHONE_NUM + "='" + escapeSql(userName) + "' and " + PhoneAddrBookEntity.COLUMN_USER_ID + "='" + escapeSql(userIdJ) + "'";
                                    updateSql.add(sqlJ);
                                }
                            }
                        }

                    } else if ("added".equals(status)) {
                        // "added" entries also require "friendId" and "name". A missing key throws
                        // and abandons the whole parse, including all queued statements.
                        String friendId = jo.getString("friendId");
                        String friendName = jo.getString("name");
                        Map<String, NewFriendEntity> newEntity = ContactApi.getNewFriendAddingMap();
                        // The new-friend row is updated only when the friend is in ContactApi's
                        // adding map. The address-book row below is updated either way.
                        if (newEntity.containsKey(friendId)) {
                            String sql = "update" + " " + NewFriendEntity.TABLE_NAME + " set userStatus='" + escapeSql(status) + "',"
                                    + "imageUrl='" + escapeSql(headUrl) + "'" + " where friendId='" + escapeSql(friendId) + "'" +
                                    " and userId='" + userId + "'";
                            updateSql.add(sql);
                        }
                        String sql = "update " + PhoneAddrBookEntity.TABLE_NAME + " set " + PhoneAddrBookEntity.COLUMN_USER_STATUS + "='" + escapeSql(status) + "',"
                                + PhoneAddrBookEntity.COLUMN_HEAD_URL + "='" + escapeSql(headUrl) + "',"
                                + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER + "='" + ContactApi.getStatusOrderByStatus(status) + "',"
                                + PhoneAddrBookEntity.COLUMN_FRIEND_ID + "='" + escapeSql(friendId) + "'," +
                                PhoneAddrBookEntity.COLUMN_FRIEND_NAME + "='" + escapeSql(friendName) + "'" +
                                " where " + PhoneAddrBookEntity.COLUMN_PHONE_NUM + "='" + escapeSql(userName) + "' and " + PhoneAddrBookEntity.COLUMN_USER_ID + "='" + userId + "'";
                        updateSql.add(sql);
                    } else if ("wait".equals(status)) {
                        String friendId = jo.getString("friendId");
                        // For "wait", the new-friend row is matched by phone number rather than
                        // friend id, and the server's friend id is written into it.
                        String sql = "update" + " " + NewFriendEntity.TABLE_NAME + " set userStatus='" + escapeSql(status) + "',friendId='" + escapeSql(friendId) + "',"
                                + "imageUrl='" + escapeSql(headUrl) + "'" + " where phoneNumber='" + escapeSql(userName) + "'" +
                                " and userId='" + userId + "'";
                        updateSql.add(sql);
                    }
                }
                // The change broadcast goes out before any queued SQL runs. After it, the deletes
                // execute first and then the updates, each list through execSQLs.
                Intent intent1 = new Intent("com.brasavia.closer.friendchange");
                ContactApplication.getInstance().sendBroadcast(intent1);
                DBHelper.execSQLs(delSql);
                DBHelper.execSQLs(updateSql);
            }
        } catch (JSONException e) {
            // Both exception types are only printed and never rethrown, so ListFriendStatusTask
            // still reports success after a parse or database failure.
            e.printStackTrace();
        } catch (
                DBException e
                )

        {
            e.printStackTrace();
        }
    }


    /**
     * 解析服务器返回的全部好友列表
     */
    public static void praseAllFriend(Resp resp) {
        // The response object is cast to a JSONArray outside the try. Only JSONException and
        // DBException are caught below.
        JSONArray ja = (JSONArray) resp.getObj();
        List<ContentValues> cvList = new ArrayList<>();
        FriendEntity friend;
        List<FriendEntity> friendList = new ArrayList<FriendEntity>();
        String currentUser = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
        // In this method, existing friends are looked up by friendId.
        Map<String, FriendEntity> friendMap = ContactApi.getFriendIdMap();
        List<String> updateSql = new ArrayList<>();

        try {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                Logging.v("好友列表：" + jo.toString());
                // All six fields are required. Any missing one throws JSONException, which ends
                // the loop before any database write.
                String name = jo.getString("name");
                // An empty name is replaced with a fixed non-empty name before it is stored and
                // turned into a sort key.
                if ("".equals(name)) {
                    name = "测试";
                }
                String friendId = jo.getString("friendId");
                String version = jo.getString("version");
                String remark = jo.getString("remark");
                String phoneNum = jo.getString("phoneNumber");
                String headUrl = jo.getString("headUrl");
                // Known friend ids get an in-place update of name, version, phone, remark and head
                // URL. Unknown ids become new rows.
                if (friendMap.containsKey(friendId)) {
                    //如果好友已经在列表中，只更新本地已有的记录

                    String sql = "update tb_friend_relation set friendName='" + escapeSql(name) + "',version='" + escapeSql(version) + "',phoneNumber='" + escapeSql(phoneNum) + "',remark='" + escapeSql(remark) + "',imageHeadUrl='" + escapeSql(headUrl) + "'" + " where userId='" + currentUser + "'" + " and friendId='" + escapeSql(friendId) + "'";
                    updateSql.add(sql);
                } else {
                    friend = new FriendEntity();
                    friend.setFriendId(friendId);
                    friend.setFriendName(name);
                    friend.setVersion(version);
                    friend.setUserId(currentUser);
                    friend.setRemark(remark);
                    friend.setPhoneNumber(phoneNum);
                    friend.setImageHeadUrl(headUrl);

                    // The first letter below is taken from this sort key, not from the raw name.
                    String str = StringUtils.combineSortKey(friend.getFriendName());
                    friend.setSortKey(str);

                    friend.setFirstLetter(ContactApi.getFirstLetter(str));
                    cvList.add(friend.toContentValues());
                    friendList.add(friend);

                }
            }
            // New rows are batch-inserted first and the updates run afterwards. If the insert
            // throws DBException, the updates and the index save are skipped.
            DBHelper.execBatch("tb_friend_relation", FriendEntity.getAllColumn(), cvList);
            DBHelper.execSQLs(updateSql);
            // The index characters are built from friendList, which holds only the friends
            // inserted in this call. They are saved under "friendIndex" for the current user.
            List<Character> charList = ContactApi.generIndex(friendList);
            MSPreferenceManager.saveValue("friendIndex", currentUser, charList, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * {
     * "delete":[{"friendId":1},{"friendId":1}],
     * "edit":[{"friendId":1,"name":"","headUrl":"","version":"111111"},
     * {"friendId":1,"name":"","headUrl":"","version":"111111"}],
     * "add":[{"friendId":1,"name":"","headUrl":"","version":"111111"},
     * {"friendId":1,"name":"","headUrl":"","version":"111111"}]
     * }
     */
    public static void parseUpdateAddFriend(Resp resp) {
        String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());

        try {
            // The reply must be a JSONObject with "delete", "add" and "edit" arrays, and
            // getJSONArray throws if any one is missing. All parsing finishes before the first
            // database write, so a JSON error leaves the tables untouched.
            JSONObject jo = (JSONObject) resp.getObj();
            JSONArray delArry = jo.getJSONArray("delete");
            String dels = "";

            for (int i = 0; i < delArry.length(); i++) {
                JSONObject delJo = delArry.getJSONObject(i);
                // Builds a quoted, comma-terminated id list. For example, ids 5 and 7 give
                // '5','7', with a trailing comma.
                dels = dels + "'" + escapeSql(delJo.getString("friendId")) + "',";
            }
            JSONArray addArry = jo.getJSONArray("add");
            List<ContentValues> cvList = new ArrayList<>();
            FriendEntity friendEntity;
            for (int i = 0; i < addArry.length(); i++) {
                JSONObject addJo = addArry.getJSONObject(i);
                String friendId = addJo.getString("friendId");
                String name = addJo.getString("name");
                String version = addJo.getString("version");
                String headUrl = addJo.getString("headUrl");
                // Added rows get no remark or phone number.
                friendEntity = new FriendEntity();
                friendEntity.setFriendId(friendId);
                friendEntity.setFriendName(name);
                friendEntity.setVersion(version);
                friendEntity.setUserId(userId);
                friendEntity.setImageHeadUrl(headUrl);
                friendEntity.setSortKey(StringUtils.combineSortKey(name));
                friendEntity.setFirstLetter(ContactApi.getFirstLetter(friendEntity.getSortKey()));
                cvList.add(friendEntity.toContentValues());
            }

            JSONArray editArry = jo.getJSONArray("edit");
            List<String> editList = new ArrayList<>();
            for (int i = 0; i < editArry.length(); i++) {
                JSONObject editJo = editArry.getJSONObject(i);
                String friendId = editJo.getString("friendId");
                String name = editJo.getString("name");
                String version = editJo.getString("version");
                String headUrl = editJo.getString("headUrl");
                String sql = "update tb_friend_relation set friendName='" + escapeSql(name) + "',version='" + escapeSql(version) + "',imageHeadUrl='" + escapeSql(headUrl) + "'" + " where friendId='" + escapeSql(friendId) + "'" + " and userId='" + userId + "'";
                editList.add(sql);
            }

            try {
                if (!"".equals(dels)) {
                    // Removes the trailing comma, so the example becomes '5','7' inside in(...).
                    // The whole delete is skipped when the array was empty.
                    dels = dels.substring(0, dels.length() - 1);
                    String deleteSql = "delete from tb_friend_relation where friendId in(" + dels + ")" + " and userId='" + userId + "'";
                    DBHelper.execSQL(deleteSql);
                }
                // The order is delete, then insert, then edit. A DBException at any step skips the
                // remaining steps and is only printed, so UpdateFriendAddTask still returns true.
                DBHelper.execBatch("tb_friend_relation", FriendEntity.getAllColumn(), cvList);
                DBHelper.execSQLs(editList);
            } catch (DBException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 获取好友列表数据
     */
  private class ListAllFriendTask extends AsyncTask<String, Integer, Boolean> {

        private String errorCode;

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread, which keeps the network call and the database writes in
            // praseAllFriend off the UI thread.
            Resp resp = Server.listFriend();
            if (resp.isSuccess()) {
                praseAllFriend(resp);
                return true;
            } else {
                // Saved for onPostExecute, which runs on the UI thread. AsyncTask makes fields set
                // in doInBackground visible there.
                errorCode = resp.getResCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                // On failure, the raw response code is toasted. The loading dialog is hidden in
                // every case.
                CustomerToast.show(errorCode);
            }
            mFriendMainView.hideLoadingDialog();
        }
    }

    /**
     * 通讯录更新好友状态
     */
    private class ListFriendStatusTask extends AsyncTask<String, Integer, Boolean> {
        private String errorCode;

        @Override
        protected Boolean doInBackground(String... params) {
            // Requests statuses and applies them with isAllUser false, so only the current user's
            // address-book rows change.
            Resp resp = ContactApi.listAllFriendStatus();
            if (resp.isSuccess()) {
                praseFriendStatusUpdate(resp, false);
                return true;
            } else {
                errorCode = resp.getResCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                CustomerToast.show(errorCode);
            }
            mFriendMainView.hideLoadingDialog();
        }
    }

    /**
     * 增量更新好友列表
     */
   private class UpdateFriendAddTask extends AsyncTask<String, Integer, Boolean> {
        private List<FriendEntity> mFriendList;
        private String errorCode;

        /**
         * Holds the local list that Server.updateAdd sends. The reply's delete/add/edit arrays are
         * applied by parseUpdateAddFriend.
         */
        public UpdateFriendAddTask(List<FriendEntity> friendList) {
            mFriendList = friendList;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Resp resp = Server.updateAdd(mFriendList);
            if (resp.isSuccess()) {
                parseUpdateAddFriend(resp);
                return true;
            } else {
                errorCode = resp.getResCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                CustomerToast.show(errorCode);
            }
            mFriendMainView.hideLoadingDialog();
        }
    }
}
