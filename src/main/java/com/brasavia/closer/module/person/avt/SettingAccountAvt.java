/*
 * Shows the account's phone number and whether a password is set, and opens the password screen.
 * The phone number comes once from the stored UserAccount in onCreate. The password status is
 * queried from the server on every onResume, so it refreshes after returning from SettingPassAvt.
 * The last known status is passed to that screen as the "isSet" extra, which there decides whether
 * the old-password field is shown.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中账号安全
 *
 */
public class SettingAccountAvt extends BaseActivity implements SettingView, View.OnClickListener {
    Button mBtnLeft;
    TextView mTitleValue;

    TextView mTvTel;

    RelativeLayout mRlPass;
    TextView mTvPass;
    UserAccount mUserAccount;
/**
 * Starts false and changes only when a hasPassword reply arrives, so a click on the password row
 * made before that reply sends false.
 */
boolean isSetPw=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_me_setting_account);
        mUserAccount = MSPreferenceManager.loadUserAccount();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the label reflects a password just set in
        // SettingPassAvt.
        isSetPwd();
    }
TextView mIsSet;
    /**
     * Reads data.exist from the reply and sets both the flag and the label. On a JSON error or a
     * failed request, both keep their previous values.
     */
    public void isSetPwd(){
        Server.hasPassword(new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONObject data=result.getJSONObject("data");
                    if(data.getBoolean("exist")){
                        isSetPw=true;
                        mIsSet.setText("已设置");
                    }else{
                        isSetPw=false;
                        mIsSet.setText("未设置");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
            }
        });
    }

    void setupViews() {
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(this);
        mTitleValue = (TextView) findViewById(R.id.title_value);
        mTitleValue.setText("账号与安全");
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        // mUserAccount comes from preferences in onCreate, before this call, so it must be loaded
        // first.
        mTvTel.setText(mUserAccount.getPhoneNumber());

        mRlPass = (RelativeLayout) findViewById(R.id.rl_pass);
        mRlPass.setOnClickListener(this);
        mTvPass = (TextView) findViewById(R.id.tv_pass);
        // Bound in onCreate, so it is ready before the first onResume callback can write to it.
        mIsSet=(TextView)findViewById(R.id.tv_isSet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_pass:
                Intent intent = new Intent(this, SettingPassAvt.class);
                // The key "isSet" must match what SettingPassAvt reads; a missing extra is read
                // there as false.
                intent.putExtra("isSet",isSetPw);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
