/*
 * Logs in an account already stored in preferences. The saved phone number is shown with a +86
 * prefix, and the user only types a password. The button enables once the password passes
 * isPwdValid; a click re-checks it, shows a loading dialog and sends the stored number and the
 * password to LoginPresenterImpl, whose results return through the ILoginView callbacks. Success
 * starts InitDataAvt, broadcasts Constants.ACTION_FINISH_LOGIN and calls IMApi.login. Failures are
 * counted, and once more than five have happened the user is offered the find-password screen.
 */
package com.brasavia.closer.module.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.presenter.LoginPresenterImpl;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.PhoneStringUtil;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.ValidationUtils;

/**
 * 登录流程(本地有账号)
 */
public class LoginByCacheAvt extends BaseActivity implements ILoginView, TextWatcher {
    EditText mEtPassword;
    TextView mTvPhone;
    Button mBtnLogin;
    TextView mTvForgetpw, mPwdTip;
    private LoginPresenterImpl mLoginPresenter;
    /**
     * Loaded once in initData; its phone number is what the login request and both find-password
     * intents use, so they all act on the stored number rather than on typed input.
     */
    private UserAccount account;
    String errorStr = "";
    Context mContext;
    /**
     * Counts non-network login failures for the life of this activity; it is never reset, so from
     * the sixth failure on, every failure offers find-password.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_login_in);
        mContext = this;
        mLoginPresenter = new LoginPresenterImpl(this);
        // initView must run before initData, because initData writes into mTvPhone, which initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {

        /**
         * 获取数据
         */
        account = MSPreferenceManager.loadUserAccount();
        // When no number is stored, the phone view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(account.getPhoneNumber())) {
            mTvPhone.setText("+86 " + PhoneStringUtil.formatPhone(account.getPhoneNumber()));
            TextUtils.isEmpty(account.getPasswrod());
        }
    }

    public void initView() {
        mEtPassword = (EditText) findViewById(R.id.md_login_in_pwd);
        mBtnLogin = (Button) findViewById(R.id.md_login_in_login);
        mTvForgetpw = (TextView) findViewById(R.id.md_login_in_forget);
        mTvPhone = (TextView) findViewById(R.id.md_login_in_phone);
        mPwdTip = (TextView) findViewById(R.id.md_login_in_pwtip);
        System.out.println(mBtnLogin);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        mTvForgetpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginByCacheAvt.this, FindPwdAvt.class);
                intent.putExtra("tel", account.getPhoneNumber());
                startActivity(intent);
            }
        });
        mEtPassword.addTextChangedListener(this);
    }

    /**
     * 登录
     */
    private void login() {
        // Re-checks the password even though afterTextChanged only enables the button for valid
        // passwords, because a click can come before any edit has run that check.
        if (!ValidationUtils.isPwdValid(mEtPassword.getText().toString())) {
            DialogBean bean = new DialogBean(mContext);
            bean.setTitle(getString(R.string.str_login_tip));
            bean.setContent(getString(R.string.str_login_right_pwd_form));
            DialogUtils.confirmNoTitle(bean, new DialogUtils.DialogListerer() {
                @Override
                public void ok(String... params) {

                }

                @Override
                public void cancel() {

                }
            });
        } else {
            showLoadingDialog();
            // The number comes from the stored account, not from any field on this screen.
            mLoginPresenter.loginServer(account.getPhoneNumber(), mEtPassword.getText().toString());
        }
    }

    @Override
    public void loginSuccess() {
        hideLoadingDialog();
        CustomerToast.show(getString(R.string.str_login_succeed));
        Intent intent = new Intent(this, InitDataAvt.class);
        intent.putExtra("loginState", MainAvt.LOGIN);
        startActivity(intent);
        // Other screens listening for this constant action can close themselves before this
        // activity finishes.
        sendBroadcast(new Intent(Constants.ACTION_FINISH_LOGIN));
        IMApi.login();
        finish();
    }

    /**
     * Left empty: this screen calls the presenter directly from login().
     */
    @Override
    public void loginServer() {

    }

    @Override
    public void loginFailed(int errorCode, String errorMsg) {
        hideLoadingDialog();
        System.out.println("errorCode:" + errorCode + "  errorMsg:" + errorMsg);
        // Network errors show a toast and are not counted.
        if (errorCode == HttpCode.NET_ERROR) {
            CustomerToast.show(R.string.connect_error);
        } else {
            // Any other failure increments count. Failures one to five show the server's message,
            // and the sixth and later (count > 5) show the find-password prompt.
            count++;
            if (count > 5) {
                DialogBean dialogBean = new DialogBean(this);
                dialogBean.setContent(getString(R.string.str_login_try_find_pwd));
                dialogBean.setPositiveBtn(getString(R.string.str_login_confirm));
                dialogBean.setNegtiveBtn(getString(R.string.str_login_cancel));
                DialogUtils.confirmNoTitle(dialogBean, new DialogUtils.DialogListerer() {
                    @Override
                    public void ok(String... params) {
                        Intent intent = new Intent(LoginByCacheAvt.this, FindPwdAvt.class);
                        intent.putExtra("tel", account.getPhoneNumber());
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                });

            } else {
                DialogBean dialogBean = new DialogBean(this);
                dialogBean.setContent(errorMsg);
                DialogUtils.confirmNoTitle(dialogBean, null);
            }
        }

    }

    @Override
    public void updateCacheView(String tel, String headUrl) {

    }

    /**
     * Left empty: this screen does nothing for the validation, set-password and auth-code
     * callbacks.
     */
    @Override
    public void showVailFail(int errorCode, String errorMsg) {

    }

    @Override
    public void showSetPwd(final String phoneNum) {
    }

    @Override
    public void intentCheckAuth(String phoneNum) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled state and background change together; btn_next_disable is used while the
        // password fails isPwdValid.
        if (isLoginEnable()) {
            mBtnLogin.setEnabled(true);
            mBtnLogin.setBackgroundResource(R.drawable.btn_next_selector);
        } else {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setBackgroundResource(R.drawable.btn_next_disable);
        }
    }

    /**
     * 登录按钮是否可用
     */
    private boolean isLoginEnable() {
        return ValidationUtils.isPwdValid(mEtPassword.getText().toString());
    }


    @Override
    public void showTip(int errorCode, String errorMsg) {
        // Shows errorMsg with a single confirm button whose listener does nothing.
        DialogBean dialogBean = new DialogBean(this);
        dialogBean.setContent(errorMsg);
        dialogBean.setPositiveBtn(getString(R.string.str_login_confirm));
        DialogUtils.confirmNoTitle(dialogBean, new DialogUtils.DialogListerer() {
            @Override
            public void ok(String... params) {

            }

            @Override
            public void cancel() {

            }
        });
    }

}
