/*
 * Lets the user type a short custom tag and returns it to the caller as an activity result. It
 * reuses the nickname layout with a new title. Input is capped at MAX_SIZE characters and a live
 * counter shows the length. The confirm button shows only while the trimmed text is not empty.
 * Confirm returns the trimmed text under the key diyTag, and back just finishes. A separate path
 * sends the text as a friend remark through Server.updateRemark. On success it writes the remark
 * to the local tb_friend_relation table and returns it under the key remark.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.views.CleanableEditText;

import org.json.JSONObject;

public class DiyTagAvt extends BaseActivity implements View.OnClickListener {
  /**
   * Both the length filter and the counter text use this value, so changing it changes the limit
   * and the display together.
   */
  int MAX_SIZE = 6;
  Button mBtnLeft, mBtnRight;
  TextView mTitleValue;
  CleanableEditText et_nickname;
  TextView tv_limit;
  /**
   * Friend id read from the launching intent. Only the remark path uses it.
   */
  String mFriendId;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.md_me_userinfo_nickname);
    mFriendId = getIntent().getStringExtra("friendId");
    setupViews();
  }

  void setupViews() {
    mBtnLeft = (Button) findViewById(R.id.btn_left);
    mBtnLeft.setVisibility(View.VISIBLE);
    mBtnLeft.setOnClickListener(this);
    mBtnRight = (Button) findViewById(R.id.btn_right);
    mBtnRight.setText("确定");
    mBtnRight.setOnClickListener(this);
    mTitleValue = (TextView) findViewById(R.id.title_value);
    mTitleValue.setText("自定义标签");

    et_nickname = (CleanableEditText) findViewById(R.id.et_nickname);
    et_nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_SIZE) });
    et_nickname.setHint(R.string.str_diy_tag_hint);
    // The watcher reads tv_limit, which is assigned just below. This works because the watcher
    // only runs on later edits.
    et_nickname.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
        // The counter counts raw characters, spaces included, so "ab " shows 3/6. The button check
        // below uses the trimmed value instead.
        tv_limit.setText(new StringBuilder(String.valueOf(et_nickname.length())).append("/").append(MAX_SIZE).toString());

        String nickname = et_nickname.getText().toString().trim();
        // Input made only of spaces counts as empty, so typing two spaces hides the confirm
        // button.
        if("".equals(nickname)){
          mBtnRight.setVisibility(View.GONE);
        }else{
          mBtnRight.setVisibility(View.VISIBLE);
        }
      }
    });
    tv_limit = (TextView) findViewById(R.id.tv_limit);
    // Sets the starting counter, for example 0/6 for an empty field, because the watcher has not
    // run yet.
    tv_limit.setText(new StringBuilder(String.valueOf(et_nickname.length())).append("/").append(MAX_SIZE).toString());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_left:
      finish();
      break;
    case R.id.btn_right:
      Intent intent=new Intent();
      intent.putExtra("diyTag", et_nickname.getText().toString().trim());
      setResult(RESULT_OK,intent);
      finish();
      break;

    default:
      break;
    }
  }
  
  BasicHttpListener remarkListener = new BasicHttpListener() {

    @Override
    public void onSuccess(JSONObject response) {
      hideLoadingDialog();
      // This path stores and returns the untrimmed text, unlike the trimmed diyTag on the confirm
      // path. A remark such as Bob's reaches the SQL as 'Bob''s'.
      String remark = et_nickname.getText().toString();
      // 单引号转义，避免拼接SQL出错
      String sql = "update tb_friend_relation set remark='" + remark.replace("'", "''")
          + "' where friendId='" + String.valueOf(mFriendId).replace("'", "''") + "'";
      // A database error is only printed. The result is still set and the activity still closes.
      try {
        DBHelper.execSQL(sql);
      } catch (DBException e) {
        e.printStackTrace();
      }
      Intent data = new Intent();
      data.putExtra("remark", remark);
      setResult(RESULT_OK, data);
      finish();
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
      // On failure only the dialog closes. The screen stays open with the typed text, so the user
      // can try again.
      hideLoadingDialog();
    }
  };


  void setRemark() {
    showLoadingDialog();
    Server.updateRemark(remarkListener, mFriendId, et_nickname.getText().toString());
  }
}
