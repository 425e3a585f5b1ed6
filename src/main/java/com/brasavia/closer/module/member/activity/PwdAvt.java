/*
 * Collects a new password twice, checks it, and sends it to the presenter as an uppercased MD5
 * hash, along with the phone number and auth code from the launching intent. Both text watchers
 * call passwordWatcher, which enables the next button only when both fields hold text. On click,
 * isPasswordValid decides whether to submit or to show its error. The presenter answers through
 * the IPwdView callbacks. After a reset, the dialog's OK either logs in or broadcasts the reset
 * action and opens the login screen, depending on mComeFrom; a successful login broadcasts the
 * same action before opening InitDataAvt.
 */
package com.brasavia.closer.module.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.presenter.IPwdPresenter;
import com.brasavia.closer.module.member.presenter.PwdPresenterImpl;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.Md5Utils;

public class PwdAvt extends BaseActivity implements IPwdView {
    EditText mEtPwd;
    EditText mEtPwdConfirm;
    Button mBtnNext;
    Button mBtnLeft;
    TextView mTip1;
    TextView title;
    IPwdPresenter pwdPresenter;
    /**
     * Set by isPasswordValid when a check fails and shown by the next-button listener, so it only
     * means something right after a failed check.
     */
    String errorStr = "";
    Context mContext;
    /**
     * Both are filled from the launching intent in onCreate; getStringExtra replaces these empty
     * defaults with null when the extra is absent.
     */
    String authCode = "";
    String phoneNumber = "";

    /**
     * Read in onCreate with FROM_FIRSE_SET_PWD as the default. resetPwdSuccess acts only on that
     * value and on FROM_FORGET_PWD, so any other value makes the success dialog's OK do nothing.
     */
    private int mComeFrom; // 1:设置后自动登录；2:返回登录页面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_member_pwd);
        authCode = getIntent().getStringExtra("authCode");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        mContext = this;
        // Must run before the watchers below are attached, because it assigns mEtPwd and
        // mEtPwdConfirm.
        setupviews();
        mComeFrom = getIntent().getIntExtra("comeFrom", Constants.FROM_FIRSE_SET_PWD);
        pwdPresenter = new PwdPresenterImpl(this);

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordWatcher();
            }
        });

        mEtPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordWatcher();
            }
        });

    }


    void setupviews() {
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mEtPwdConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(new NextClickListener());
        mTip1 = (TextView) findViewById(R.id.tip1);

        // Starts disabled; passwordWatcher enables it once both fields hold text.
        mBtnNext.setEnabled(false);

        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title_value);
        title.setText(getString(R.string.str_login_set_pwd));


    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isPasswordValid()) {
                // Only the first field is hashed, because isPasswordValid has just proved both
                // fields equal; the hash is uppercased before sending.
                pwdPresenter.resetPass(phoneNumber, Md5Utils.MD5(mEtPwd.getText().toString()).toUpperCase(), authCode);
            } else {
                DialogUtils.confirmNoTitle(mContext, errorStr, null);
            }
        }

    }


    /**
     * Checks only for emptiness, leaving match and length to isPasswordValid. For example, "a" and
     * "b" enable the button but fail on click.
     */
    void passwordWatcher() {
        String pwdStr = mEtPwd.getText().toString();
        String pwdConfirmStr = mEtPwdConfirm.getText().toString();
        if (!"".equals(pwdStr) && !"".equals(pwdConfirmStr)) {
            mBtnNext.setBackgroundResource(R.drawable.btn_next_selector);
            mBtnNext.setTextColor(getResources().getColor(R.color.white));
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setBackgroundResource(R.drawable.btn_none);
            mBtnNext.setEnabled(false);
            mBtnNext.setTextColor(getResources().getColor(R.color.text_normal));
        }
    }


    /**
     * The checks run in order: equal fields, then at least 6 characters, then at most 16, so a
     * mismatch is reported even when the length is also wrong. For example, "abc12" in both fields
     * fails with str_pwd_tipall, while "abc123" passes.
     */
    boolean isPasswordValid() {
        boolean valid = false;

        String content = mEtPwd.getText().toString();

        if (!content.equals(mEtPwdConfirm.getText().toString())) {
            errorStr = getResources().getString(R.string.str_pwd_differror);
        } else if (content.length() < 6) {
            errorStr = getResources().getString(R.string.str_pwd_tipall);
        } else if (content.length() > 16) {
            errorStr = getResources().getString(R.string.str_pwd_tipall);
        } else {
            valid = true;
        }
        return valid;
    }

    // interface implements

    @Override
    public void resetPwdSuccess() {
        DialogUtils.confirmNoTitle(mContext, getString(R.string.str_login_set_pwd_succeed), new DialogUtils.DialogListerer() {
            @Override
            public void ok(String... params) {
                if (mComeFrom == Constants.FROM_FIRSE_SET_PWD) {  //自动登录
                    // The field still holds the password that was just set, so it is hashed again
                    // for the login call; loginSuccess or loginFail follows.
                    pwdPresenter.login(phoneNumber, Md5Utils.MD5(mEtPwd.getText().toString()));
                } else if (mComeFrom == Constants.FROM_FORGET_PWD) {
                    Intent intent = new Intent();
                    // RegisterAndLoginGuideAvt's FinishReceiver listens for this action, so the
                    // guide screen closes before LoginAvt opens.
                    intent.setAction("com.brasavia.close.action.resetpwd");
                    mContext.sendBroadcast(intent);
                    Intent lintent = new Intent(mContext, LoginAvt.class);
                    startActivity(lintent);
                    finish();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void resetPwdFailure(int errCode, String errorMsg) {
        DialogUtils.confirmNoTitle(mContext, errorMsg, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyBoard();
    }

    @Override
    public void loginSuccess() {
        Intent intent = new Intent();
        // This is the same broadcast as the forget-password path, so the guide screen closes
        // before the app moves on.
        intent.setAction("com.brasavia.close.action.resetpwd");
        mContext.sendBroadcast(intent);
        finish();
        Intent mainIntent = new Intent(mContext, InitDataAvt.class);
        // Uses the same "loginState" key that the guide screen fills with LOGIN_QUICK, but passes
        // MainAvt.LOGIN.
        mainIntent.putExtra("loginState", MainAvt.LOGIN);
        startActivity(mainIntent);
    }

    @Override
    public void loginFail(int errorCode, String errorMsg) {
        // Shows the text mapped from the error code; errorMsg is not used here.
        CustomerToast.show(HttpCode.getCodeResString(errorCode));
    }

}
