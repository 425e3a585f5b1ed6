/*
 * Runs the login flow for the login view. loginServer MD5-hashes a typed password, while
 * loadCacheUser replays an already-hashed one from preferences; both end in login, which sends it
 * to the server with the device IMEI. The shared httpListener parses the account, saves it with
 * the login flag to preferences, replaces the user's stored tags in closer.db and hides the
 * dialog. mMember carries phone and password from request to parse step. updateAddrInfo then, at
 * most once a day, sends the user's address-book numbers to the server in UpdateUserStatusTask,
 * which writes friend status back locally.
 */
package com.brasavia.closer.module.member.presenter;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneInfo;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.member.Member;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.activity.ILoginView;
import com.brasavia.closer.module.person.PersonTag;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Md5Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements ILoginPresenter {
    public final static String TAG = "com.brasavia.closer";
    private ILoginView mLoginView;
    /**
     * Set by login and loadCacheUser; parseLoginData reads its phone and password to fill the
     * account, so one of them must have run before a reply arrives.
     */
    private Member mMember;

    public LoginPresenterImpl(ILoginView loginview) {
        this.mLoginView = loginview;
    }

    /**
     * Shared by every login request, whether typed or replayed from the cache.
     */
    BasicHttpListener httpListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            System.out.println("result:" + result);
            // Parsing comes before anything is stored, so the saved account already carries the
            // phone number and hashed password taken from mMember.
            UserAccount account = parseLoginData(result);
            loginSuceess(account);
            MSPreferenceManager.saveValue("isLogin", "1");
            // loginUser keeps the numeric user id, the same id the tag rows below are keyed by.
            MSPreferenceManager.saveValue("loginUser", account.getUserId());
            MSPreferenceManager.saveUserAccount(account);
            try {
                // Tag refresh sits in one try block: a missing data or labelList key, or a
                // database error, only prints the stack trace; a JSON failure comes before the
                // delete and so leaves the earlier tags in place.
                DbUtils dbUtil = DbUtils.create(ContactApplication.getInstance(), "closer.db");
                Class<PersonTag> c = PersonTag.class;
                JSONObject dataObj = result.getJSONObject("data");
                JSONArray tagArray = dataObj.getJSONArray("labelList");
                List<PersonTag> personTagList = DataParse.parseArrayJson(c, tagArray);
                // Each parsed tag is stamped with the logged-in user's id so that the
                // delete-then-save below touches only that user's rows.
                for (int i = 0; i < personTagList.size(); i++) {
                    PersonTag tag = personTagList.get(i);
                    tag.setUserId(account.getUserId());
                }
                // Old rows for this user are removed first, so repeated logins do not pile up
                // duplicate tags.
                dbUtil.delete(PersonTag.class, WhereBuilder.b("user_id", "=", Long.valueOf(account.getUserId())));
                dbUtil.saveAll(personTagList);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The dialog is hidden last, after tag storage, whether or not that storage succeeded.
            mLoginView.hideLoadingDialog();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            // loginFailed clears the saved password preference before the view is told.
            loginFailed(errCode, errMsg);
            mLoginView.hideLoadingDialog();
        }
    };

    @Override
    public void loginSuceess(UserAccount account) {
        // Stores the account, tells the view, then starts the daily address-book sync;
        // updateAddrInfo reads the user id back from preferences, so this save must come first.
        MSPreferenceManager.saveUserAccount(account);
        mLoginView.loginSuccess();
        LoginPresenterImpl.updateAddrInfo();
        MSPreferenceManager.saveValue("isLogin", "1");

    }

    /**
     * 拉取最新朋友的动态 该处为了不影响显示，放在异步任务中处理
     */
    public static void updateAddrInfo(){
        // Days are yyyyMMdd strings, so plain string comparison follows calendar order: a stored
        // earlier day compares below today and the sync runs, while a stored day equal to today
        // returns at once.
        String today = DateUtils.getCurrtDoneTimeString("yyyyMMdd");
        long uid = MSPreferenceManager.loadUserAccount().getUserId();
        String userId = String.valueOf(uid);
        // The last sync day is kept per user id in its own preferences file, so each account on
        // the device is throttled separately.
        String lastUpdateDay = MSPreferenceManager.getLastUploadSpf().getString(userId, "");
        List<String> phoneList;
        if (lastUpdateDay != null && today.compareTo(lastUpdateDay) <= 0) {
            return;
        } else {
            // Reads every address-book row stored for this user, with the user id quoted into the
            // SQL text.
            String sql = "select * from " + PhoneAddrBookEntity.TABLE_NAME + " where " + PhoneAddrBookEntity.COLUMN_USER_ID + "=" + "'" + userId + "'";
            try {
                List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
                phoneList = new ArrayList<>();
                // With no stored numbers no task starts, yet the day is still recorded below, so
                // the next attempt waits until the following day.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        phoneList.add((String) map.get(PhoneAddrBookEntity.COLUMN_PHONE_NUM));
                    }
                    UpdateUserStatusTask updateTask = new UpdateUserStatusTask();
                    // The network call runs off the main thread inside the task; its results are
                    // written back in onPostExecute.
                    updateTask.execute(phoneList);
                }
            } catch (DBException e) {
                e.printStackTrace();
            }
            // The day is recorded without waiting for the task and even after a DBException, so a
            // failed sync is not attempted again that day.
            MSPreferenceManager.getLastUploadSpf().edit().putString(userId, today).commit();
        }
    }


    @Override
    public void loginFailed(int errorCode, String errorMsg) {
        System.out.println("errorMsg:" + errorMsg);
        MSPreferenceManager.removeValue("password");
        // Unlike the other presenters, the server's own errMsg is passed on rather than HttpCode's
        // text.
        mLoginView.loginFailed(errorCode, errorMsg);

    }

    @Override
    public void loginServer(String tel, String pwd) {
        // Only typed passwords are hashed here; loadCacheUser calls login directly because the
        // cached value is already the hash saved by parseLoginData.
        pwd = Md5Utils.MD5(pwd);
        login(tel, pwd);
    }

    private void login(String tel, String pwd) {
        // mMember must be set before the request goes out, because the shared listener reads it
        // when the reply arrives.
        mMember = new Member(tel, pwd);
        mLoginView.showLoadingDialog();
        Map<String, String> requestValues = new HashMap<>();
        requestValues.put("username", mMember.getTel());
        requestValues.put("password", mMember.getPassword());
        String deviceid = PhoneInfo.getImei();
        requestValues.put("deviceId", deviceid);
        // The device type is always sent as 1.
        requestValues.put("deviceType", String.valueOf(1));
        Server.login(httpListener, requestValues);
    }

    private UserAccount parseLoginData(JSONObject result) {
        // Fields are mapped from the data object; a reply whose data lacks gender, or has no data
        // object at all, gets gender -1.
        UserAccount account = DataParse.parseObjectJson(UserAccount.class, result, "data");
        JSONObject data = null;
        try {
            data = result.getJSONObject("data");
            if (!data.has("gender")){
                account.setGender(-1);
            }
        } catch (JSONException e) {
            account.setGender(-1);
            e.printStackTrace();
        }

        System.out.println("UserId :" + account.getUserId() + "  account = " + account.getGender());
        // Phone and password come from the request, not the reply, so the saved account can later
        // be replayed by loadCacheUser.
        account.setPhoneNumber(mMember.getTel());
        account.setPasswrod(mMember.getPassword());
        return account;
    }

    @Override
    public void loadCacheUser() {
        UserAccount account = MSPreferenceManager.loadUserAccount();
        // A cached phone alone only fills the form; an automatic login also needs a cached
        // password.
        if (!TextUtils.isEmpty(account.getPhoneNumber())) {
            mLoginView.updateCacheView(account.getPhoneNumber(), "");
            if (!TextUtils.isEmpty(account.getPasswrod())) {
                mMember = new Member(account.getPhoneNumber(), account.getPasswrod());
                login(account.getPhoneNumber(), account.getPasswrod());
            }
        }
    }

    @Override
    public Member getMember() {
        return mMember;
    }

    @Override
    public void vaildPhoneNum(String phonenum) {
        final String tel = phonenum;
        // The server's answer picks the next screen: an unknown number goes to password setup, a
        // known one to login.
        Server.validatePasswd(new BasicHttpListener() {

            @Override
            public void onSuccess(JSONObject result) {
                boolean isExists = parsePhoneNum(result);
                if (!isExists)
                    mLoginView.showSetPwd(tel);
                else
                    mLoginView.loginServer();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                String errs = HttpCode.getCodeResString(errCode);
                mLoginView.showVailFail(errCode, errs);
            }
        }, phonenum);
    }

    /**
     * Returns true only when data.exists reads as the text true; a missing field, any other text
     * or bad JSON all give false, which sends the user to password setup.
     */
    public boolean parsePhoneNum(JSONObject result) {
        boolean flag = false;
        try {
            JSONObject obj = result.getJSONObject("data");
            String isExists = obj.getString("exists");
            if (isExists.equals("true")) {
                flag = true;
            } else if (isExists.equals("false")) {
                flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void sendAuthCode(String phoneNum) {
        final String tel = phoneNum;
        // Uses code type 1 as FindPwdPresenter does; on success the view moves on to checking the
        // code for this number.
        Server.getSmsValidCode(new BasicHttpListener() {

            @Override
            public void onSuccess(JSONObject result) {
                mLoginView.intentCheckAuth(tel);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                String errs = HttpCode.getCodeResString(errCode);
                mLoginView.showTip(errCode, errs);
            }
        }, phoneNum, 1);
    }

    /**
     * Sends the user's address-book numbers to the server on a background thread, then on the main
     * thread turns each entry with status add into an UPDATE of the local row for that phone and
     * user.
     */
    public static class UpdateUserStatusTask extends AsyncTask<List<String>, Integer, Resp> {

        @Override
        protected Resp doInBackground(List<String>... phoneList) {
            // A null or empty list skips the request; the resulting null is ignored in
            // onPostExecute.
            if(phoneList[0] == null || phoneList[0].size() == 0){
                return null;
            }
            return Server.updateDaily(phoneList[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Kept as a field so the delayed retry Runnable can reuse the statements built in
         * onPostExecute.
         */
        List<String> sqlList;

        @Override
        protected void onPostExecute(Resp resp) {
            if (resp != null && resp.isSuccess()) {
                try {
                    // Rows are matched by phone and by the user id currently in preferences.
                    long uid = MSPreferenceManager.loadUserAccount().getUserId();
                    String userId = String.valueOf(uid);
                    // The response object is cast to a JSONArray; every entry needs status, and
                    // add entries also need friendId, name and username.
                    JSONArray ja = (JSONArray) resp.getObj();
                    sqlList = new ArrayList<>();
                    String upSql;
                    for(int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        String status = jo.getString("status");
                        // Only add entries produce statements; rows for any other status keep
                        // their earlier values.
                        if ("add".equals(status)) {
                            // server values are quoted into the SQL literal, so escape single quotes
                            String friendId = jo.getString("friendId").replace("'", "''");
                            String friendName = jo.getString("name").replace("'", "''");
                            String phoneNum = jo.getString("username").replace("'", "''");
                            //更改地址簿好友状态的同时标记好友状态排序
                            upSql = "update " + PhoneAddrBookEntity.TABLE_NAME + " set " + PhoneAddrBookEntity.COLUMN_USER_STATUS + "=" + "'" + status + "'"
                                    + ","
                                    + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER + "=" + "'" + ContactApi.getStatusOrderByStatus(status)
                                    + "'"
                                    + ","
                                    + PhoneAddrBookEntity.COLUMN_FRIEND_ID + "=" + "'" + friendId + "'" + "," + PhoneAddrBookEntity.COLUMN_FRIEND_NAME + "=" + "'" + friendName + "'" + " where " + PhoneAddrBookEntity.COLUMN_PHONE_NUM + "=" + "'" + phoneNum + "'" + " and " + PhoneAddrBookEntity.COLUMN_USER_ID + "=" + "'" + userId + "'";
                            sqlList.add(upSql);
                        }
                    }

                    // Statements run only after the loop, so a JSON error on any entry drops the
                    // whole batch.
                    DBHelper.execSQLs(sqlList);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DBException e) {
                    e.printStackTrace();
                }catch( SQLiteDatabaseLockedException e){
                    // database is busy, retry once after a short delay
                    Handler handler = new Handler();
                    // onPostExecute runs on the main thread, so this Handler posts there; the
                    // retry fires 500 ms later, and a second lock simply ends the attempt.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DBHelper.execSQLs(sqlList);
                            } catch (DBException e) {
                                e.printStackTrace();
                            }catch( SQLiteDatabaseLockedException ee){

                            }
                        }
                    }, 500);
                }
            }
        }
    }
}
