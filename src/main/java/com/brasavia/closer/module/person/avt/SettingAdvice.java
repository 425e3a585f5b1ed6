/*
 * Collects feedback text and an optional email and submits them to the server. setupViews binds
 * the fields and turns the title bar's right button into a submit button. The left button closes
 * the screen through the activity's own onClick.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;

import org.json.JSONObject;

/**
 * 设置中意见反馈
 *
 */
public class SettingAdvice extends BaseActivity implements View.OnClickListener {
    Button mBtnLeft;
    Button mBtnRight;
    TextView mTitleValue;
    EditText etAdivce;
    EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_me_setting_advice);
        setupViews();
    }

    void setupViews() {
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(this);
        mTitleValue = (TextView) findViewById(R.id.title_value);
        mTitleValue.setText("意见反馈");
        etAdivce = (EditText) findViewById(R.id.et_advice);
        etEmail = (EditText) findViewById(R.id.et_email);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("提交");
        // Only the feedback text is required. The email is sent as entered, even when empty. A
        // text made only of spaces is not empty and passes.
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailStr = etEmail.getText().toString();
                String adviceStr = etAdivce.getText().toString();
                if ("".equals(adviceStr)) {
                    CustomerToast.show("请填写意见反馈内容");
                } else {
                    Server.submitIdea(new BasicHttpListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            CustomerToast.show("提交成功");
                            // Closes only on success. On failure the screen stays open with the
                            // text intact, and the reply is left to BasicHttpListener's own
                            // failure handling.
                            SettingAdvice.this.finish();
                        }
                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            super.onFailure(errCode, errMsg);
                        }
                    }, adviceStr, emailStr);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

            default:
                break;
        }
    }

}
