/*
 * Screen for reading and posting anonymous comments about the signed-in user's friends. It loads
 * the user's friend rows from the local tb_friend_relation table into a looping Gallery. Each
 * selection records the friend id and restarts a one-second timer whose runnable requests that
 * friend's comments, so fast scrolling sends only the last request. httpListener replaces the
 * comment list with the response, and submitListener appends a newly posted comment locally. Both
 * lists are handed to their adapters by reference, so they must be changed in place and followed
 * by notifyDataSetChanged.
 */
package com.brasavia.closer.module.me.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.me.AnoComEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnoCommentAvt extends BaseActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Shared with AnoCommentImgAdapter in setupViews; reassigning it would leave the gallery
     * showing the old list.
     */
    List<FriendEntity> mFriendData = new ArrayList<FriendEntity>();
    List<AnoComEntity> mCommentData = new ArrayList<AnoComEntity>();
    AnoCommentImgAdapter mAdapter;
    AnoCommentComAdapter mComAdapter;
    BitmapCache mBitmapCache;
    String mUserId;
    Context mContext;
    private ProgressDialog mProDialog;
    private int mPosition;
    Handler mHandler;
    Runnable mDismissOnScreenControlRunner;
    private Gallery mGlFriend;
    XXListView lv_comment;
    Button mBtnLeft;
    TextView mTitleValue;
    TextView tv_tip;
    EditText et_comment;
    Button btn_send_comment;
    /**
     * Sent with pageSize on every fetch; nothing here changes it, so each request asks for page 1
     * with five comments.
     */
    int pageNum = 1;
    final int pageSize = 5;
    /**
     * Stays empty until the first gallery selection, so a comment sent before then goes out with
     * an empty friend id.
     */
    String selectFriendId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_me_anocomment);
        mContext = this;
        mHandler = new Handler();
        // The stored account's user id becomes a String here because it is concatenated into the
        // friend query in initFriendData.
        mUserId = String.valueOf(MSPreferenceManager.loadUserAccount()
                .getUserId());
        mBitmapCache = new BitmapCache(this);
        setupViews();
        // Runs on the main thread after the debounce delay; it shows the loading tip and hides the
        // list until httpListener swaps them back.
        mDismissOnScreenControlRunner = new Runnable() {
            @Override
            public void run() {
                tv_tip.setText("正在努力偷窥");
                tv_tip.setVisibility(View.VISIBLE);
                lv_comment.setVisibility(View.GONE);
                Server.getAnonymityComment(httpListener, pageNum, pageSize,
                        selectFriendId);
            }
        };

    }

    void setupViews() {

        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setText("返回");
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(this);
        mProDialog = new ProgressDialog(this);
        mProDialog.setCanceledOnTouchOutside(false);
        mTitleValue = (TextView) findViewById(R.id.title_value);
        mTitleValue.setText("对他的评价");
        mTitleValue.getPaint().setFakeBoldText(true);

        mGlFriend = (Gallery) findViewById(R.id.gl_friend);
        mAdapter = new AnoCommentImgAdapter(this, mFriendData, mBitmapCache);
        mGlFriend.setAdapter(mAdapter);
        // The friend list is still empty here, so this selects position 0; initFriendData repeats
        // the call once rows are loaded.
        mGlFriend.setSelection(mFriendData.size() * 10);
        mGlFriend.setOnItemSelectedListener(this);

        lv_comment = (XXListView) findViewById(R.id.lv_comment);
        mComAdapter = new AnoCommentComAdapter(this, mCommentData, mBitmapCache);
        lv_comment.setAdapter(mComAdapter);

        btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
        btn_send_comment.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        et_comment = (EditText) findViewById(R.id.et_comment);
        // Only afterTextChanged acts, hiding the send button whenever the trimmed text is empty.
        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if ("".equals(content)) {
                    btn_send_comment.setVisibility(View.GONE);
                } else {
                    btn_send_comment.setVisibility(View.VISIBLE);
                }

            }
        });
        // Must run last in setupViews because it uses the gallery and adapter created above.
        initFriendData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        mPosition = position;
        // Reduces the gallery's huge virtual position to a real friend; with 3 friends, position
        // 31 gives index 31 % 3 = 1. The list cannot be empty here, since the adapter then reports
        // no items to select.
        FriendEntity entity = mFriendData.get(position % mFriendData.size());
        selectFriendId = entity.getFriendId();
        // The adapter receives the raw position, not the reduced index, because its sizing
        // compares raw positions.
        mAdapter.setSelectItem(position);
        scheduleDismissOnScreenControls();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Delays loading comments until the gallery selection has settled
    private void scheduleDismissOnScreenControls() {
        // Cancelling the pending run before reposting means only a selection that holds for a full
        // second triggers a fetch.
        mHandler.removeCallbacks(mDismissOnScreenControlRunner);
        mHandler.postDelayed(mDismissOnScreenControlRunner, 1000);
    }

    void initFriendData() {
        try {
            String sql = "select * from tb_friend_relation where userId='" + mUserId + "'";
            List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
            for (int i = 0; i < list.size(); i++) {
                FriendEntity fe = new FriendEntity();
                fe.getFromDBObj(list.get(i));
                mFriendData.add(fe);
            }
            // Starting at size * 10 leaves room to scroll left; with 4 friends this selects
            // position 40, which maps to friend 40 % 4 = 0.
            mGlFriend.setSelection(mFriendData.size() * 10);
            mAdapter.notifyDataSetChanged();
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_send_comment:
                String content = et_comment.getText().toString().trim();
                submitComment(content);
                break;
        }
    }

    void submitComment(String content) {
        // Blank content does nothing, so no dialog is shown and no request is sent.
        if (!"".equals(content)) {
            mProDialog.setTitle("正在评论该好友");
            mProDialog.show();
            Server.anonymityComment(submitListener, selectFriendId, content);
        }
    }

    BasicHttpListener httpListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {

            // Cleared before adding, so each response replaces the previous friend's comments
            // instead of appending to them.
            mCommentData.clear();
            List<AnoComEntity> commentData = DataParse.parseArrayJson(
                    AnoComEntity.class, result.optJSONObject("data"), "anonymityList");
            // An empty result shows the no-comment tip instead of an empty list.
            if (commentData.size() != 0) {
                for (int i = 0; i < commentData.size(); i++) {
                    mCommentData.add(commentData.get(i));
                }
                tv_tip.setVisibility(View.GONE);
                lv_comment.setVisibility(View.VISIBLE);
            } else {
                tv_tip.setText("没有人评论他");
                tv_tip.setVisibility(View.VISIBLE);
                lv_comment.setVisibility(View.GONE);
            }
            mComAdapter.notifyDataSetChanged();
        }
    };

    BasicHttpListener submitListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            // Closes the progress dialog opened in submitComment, if it is still up.
            if (mProDialog != null && mProDialog.isShowing()) {
                mProDialog.hide();
            }
            et_comment.setText("");
            // The new comment is added locally from the response's data.content rather than by
            // refetching. If that field is missing, the trace is printed and the entry is still
            // added without content.
            AnoComEntity entity = new AnoComEntity();
            try {
                entity.setContent(result.getJSONObject("data").getString(
                        "content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entity.setFriendId(selectFriendId);
            mCommentData.add(entity);
            tv_tip.setVisibility(View.GONE);
            lv_comment.setVisibility(View.VISIBLE);
            mComAdapter.notifyDataSetChanged();
            CustomerToast.show("评论成功");
        }
    };
}
