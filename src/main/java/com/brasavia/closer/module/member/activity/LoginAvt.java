/*
 * Logs in with a phone number and password typed by the user. The entered number may hold spaces,
 * and every use of it strips them. The login button is enabled once both fields are non-empty. A
 * click checks both locally, shows a loading dialog and hands the number and password to
 * LoginPresenterImpl. The results come back through the ILoginView callbacks this class
 * implements. On success it saves the number, starts InitDataAvt, broadcasts a login action and
 * logs into the chat server on a background thread, while a FinishReceiver, registered in onCreate
 * and unregistered in onDestroy, closes the screen on a reset-password broadcast.
 */
package com.brasavia.closer.module.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntityPresenter;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.presenter.LoginPresenterImpl;
import com.brasavia.closer.module.person.presenter.MyFriendPresenter;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.Md5Utils;
import com.brasavia.closer.utils.PhoneStringUtil;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.ValidationUtils;

/**
 * Implements TextWatcher itself so the password field can re-check the button after every edit;
 * the phone field uses its own anonymous watcher that does the same.
 */
public class LoginAvt extends BaseActivity implements ILoginView, TextWatcher {
    EditText mEtPhone, mEtPassword;
    Button mBtnLogin;
    TextView mTvForgetpw, mPhoneTip, mPwdTip;
    private LoginPresenterImpl mLoginPresenter;
    String errorStr = "";
    ScrollView mScrollView;
    String phoneErrorStr = "";
    /**
     * Created during field initialisation on the main thread, so the delayed scroll posted from
     * the password touch listener runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    Context mContext;
    UserAccount userAccount;
    int count = 0;
    /**
     * Kept as a field so onDestroy can unregister the same receiver instance that onCreate
     * registered.
     */
    FinishReceiver finishReciver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_login_first);
        // The presenter receives this activity as its ILoginView, which is how loginSuccess,
        // loginFailed and the other callbacks below get called.
        mLoginPresenter = new LoginPresenterImpl(this);
        userAccount = new UserAccount();
        setupViews();
        mContext = this;
        // Registered for the whole life of the activity; a reset-password broadcast arriving while
        // it exists finishes this screen.
        finishReciver = new FinishReceiver(this);
        finishReciver.registerAction();

    }

    /**
     * 初始化视图
     */
    void setupViews() {
        mEtPhone = (EditText) findViewById(R.id.md_login_first_phone);
        mEtPassword = (EditText) findViewById(R.id.md_login_first_pwd);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        // Touching the scroll area hides the keyboard; returning false leaves the event
        // unconsumed, so the ScrollView still scrolls normally.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                return false;
            }
        });
        // Scrolls to the bottom 100 ms after the password field is touched, so the scroll happens
        // after the touch has been handled; returning false lets the EditText still take focus and
        // open its keyboard.
        mEtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
                return false;
            }
        });
        mBtnLogin = (Button) findViewById(R.id.md_login_first_login);
        mTvForgetpw = (TextView) findViewById(R.id.md_login_first_forget);
        mPhoneTip = (TextView) findViewById(R.id.md_login_first_phonetip);
        mPwdTip = (TextView) findViewById(R.id.md_login_first_pwtip);
        // Starts disabled; loginEnable turns it on once both fields contain text.
        mBtnLogin.setEnabled(false);
        //登录按钮点击事件
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is only enabled when both fields are non-empty, so these toasts are a
                // fallback; login() still runs after them and applies its own checks.
                if (mEtPhone.getText().toString().length() < 1) {
                    CustomerToast.show(getString(R.string.str_login_empty_phone));
                } else if (mEtPassword.getText().toString().length() < 1) {
                    CustomerToast.show(getString(R.string.str_login_empty_pwd));
                }

                login();
            }
        });
        //忘记密码
        mTvForgetpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginAvt.this, FindPwdAvt.class);
                // Passes the number with all spaces removed, so FindPwdAvt gets the number in the
                // same form that is sent to the server.
                intent.putExtra("tel", StringUtils.removeAllSpace(mEtPhone.getText().toString()));
                startActivity(intent);
            }
        });

        showTopLeftBtn(0, R.drawable.icon_delete_all);
        showTopTitle(R.string.str_login_title);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                loginEnable();
            }
        });

        PhoneStringUtil.addTextWatch(mEtPhone);

        mEtPassword.addTextChangedListener(this);

        // Pre-fills the number that loginSuccess saved last time; done after the watchers are
        // attached so the restored text also updates the button state.
        mEtPhone.setText(MSPreferenceManager.getStringValue("lastLogin"));

    }


    /**
     * 登录
     */
    private void login() {
        // Checks run in order: an invalid number shows one dialog, a valid number with a password
        // failing isPwdValid shows the length dialog, and only when both pass is the request sent.
        // The number is checked with spaces removed, so a number typed in space-separated groups
        // is validated as one run of characters.
        if (!ValidationUtils.isPhoneValidate(StringUtils.removeAllSpace(mEtPhone.getText().toString()))) {
            DialogBean bean = new DialogBean(mContext);
            bean.setTitle("");
            bean.setContent(getString(R.string.str_login_error_phone));
            DialogUtils.confirmNoTitle(bean, new DialogUtils.DialogListerer() {
                @Override
                public void ok(String... params) {
                    hideLoadingDialog();
                }

                @Override
                public void cancel() {

                }
            });
        } else if (ValidationUtils.isPhoneValidate(StringUtils.removeAllSpace(mEtPhone.getText().toString()))
                && !ValidationUtils.isPwdValid(mEtPassword.getText().toString())){
            DialogBean bean = new DialogBean(mContext);
            bean.setTitle("");
            bean.setContent(getString(R.string.str_login_pwd_length));
            DialogUtils.confirmNoTitle(bean, null);
        }else {
            // The loading dialog shown here is closed by whichever callback the presenter answers
            // with.
            showLoadingDialog();
            loginServer();
        }
    }

    @Override
    public void loginServer() {
        // Spaces are stripped from the number only; the password is sent exactly as typed.
        mLoginPresenter.loginServer(StringUtils.removeAllSpace(StringUtils.removeAllSpace(mEtPhone.getText().toString())), mEtPassword.getText().toString());
    }

    @Override
    public void loginSuccess() {

        // Saves the number as displayed, spaces included; setupViews writes it back into the phone
        // field the next time this screen opens.
        MSPreferenceManager.saveValue("lastLogin", mEtPhone.getText().toString());
        //获取所有好友
        new MyFriendPresenter(null).updateFriend(new FriendEntityPresenter(this).getFriendList());
        //登录跳转
        Intent intent = new Intent(LoginAvt.this, InitDataAvt.class);
        intent.putExtra("loginState", MainAvt.LOGIN);
        startActivity(intent);
        //结束注册页面
        Intent broadIntent = new Intent("com.brasavia.close.action.login");
        sendBroadcast(broadIntent);
        // 登录聊天服务器
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserAccount userAccount = MSPreferenceManager.loadUserAccount();
                EMChatManager.getInstance().login(String.valueOf(userAccount.getUserId()), Md5Utils.MD5(userAccount.getPhoneNumber()).toLowerCase(), new EMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        }).start();

        // The dialog is hidden and the activity finished only after navigation and the broadcast
        // are dispatched; the chat thread keeps running after finish.
        hideLoadingDialog();
        CustomerToast.show(getString(R.string.str_login_succeed));
        finish();
    }

    @Override
    public void loginFailed(int errorCode, String errorMsg) {

        // Every failure first closes the loading dialog opened by login() or showSetPwd.
        hideLoadingDialog();
        System.out.println("errorCode:" + errorCode + "  errorMsg:" + errorMsg+"   "+HttpCode.getCodeResString(errorCode));
        if (errorCode == HttpCode.NET_ERROR) {
            CustomerToast.show(HttpCode.getCodeResString(errorCode));
        } else if (errorCode == HttpCode.Code.CODE_51003.getCode() && Integer.valueOf(errorMsg) < 5 && Integer.valueOf(errorMsg) >= 0) {//密码错误小于5次
            DialogBean dialogBean = new DialogBean(this);
            dialogBean.setContent(getString(R.string.str_login_forget_pwd));
            dialogBean.setPositiveBtn(getString(R.string.str_login_confirm));
            dialogBean.setNegtiveBtn(getString(R.string.str_login_cancel));
            DialogUtils.confirmNoTitle(dialogBean, new DialogUtils.DialogListerer() {
                @Override
                public void ok(String... params) {
                    Intent intent = new Intent(LoginAvt.this, FindPwdAvt.class);
                    intent.putExtra("tel", StringUtils.removeAllSpace(mEtPhone.getText().toString()));
                    startActivity(intent);
                }

                @Override
                public void cancel() {

                }
            });

        } else if (errorCode == HttpCode.Code.CODE_51002.getCode()) {//当天锁定
            CustomerToast.show(getString(R.string.str_login_forbidden));
        } else if (errorCode == HttpCode.Code.CODE_51003.getCode()) {//提示密码错误信息
            DialogBean dialogBean = new DialogBean(this);
            dialogBean.setTitle("");
            dialogBean.setContent(getString(R.string.str_login_error_pwd));
            DialogUtils.confirmNoTitle(dialogBean, null);
        } else if (errorCode == HttpCode.Code.CODE_51014.getCode()){//没有密码
            // Passes the space-free number, which showSetPwd puts into its message and later sends
            // an auth code to.
            showSetPwd(StringUtils.removeAllSpace(mEtPhone.getText().toString()));
        }else {
            DialogBean dialogBean = new DialogBean(this);
            dialogBean.setTitle("");
            dialogBean.setContent(HttpCode.getCodeResString(errorCode));
            DialogUtils.confirmNoTitle(dialogBean, null);
        }

    }

    @Override
    public void updateCacheView(String tel, String headUrl) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes push delivery whenever this screen comes to the front; onPause makes the
        // matching JPush call.
        JPushInterface.resumePush(getApplicationContext());

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @param phoneNum
     * @return true 本地有账号数据 false 本地无账号数据
     */
    private boolean vaildIsPwd(String phoneNum) {

        System.out.println("MSPreferenceManager:" + MSPreferenceManager.getStringValue("phoneNum"));
        // The phoneNum argument is not read; the result depends only on whether a stored
        // "phoneNum" preference value is non-null.
        if (MSPreferenceManager.getStringValue("phoneNum") == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 登录按钮是否可用
     */
    private boolean isLoginEnable() {
        // Stricter than loginEnable: it requires a password passing isPwdValid and a valid number
        // once spaces are removed, while the watchers call loginEnable, which checks only that
        // both fields are non-empty.
        return (ValidationUtils.isPwdValid(mEtPassword.getText().toString()) && ValidationUtils.isPhoneValidate(mEtPhone.getText().toString().replace(" ","")));
    }

    public void loginEnable() {
        // Enabled state, background and text colour change together; format errors are left for
        // login() to report on click.
        if (mEtPhone.getText().toString().length() > 0 && mEtPassword.getText().toString().length() > 0) {
            mBtnLogin.setEnabled(true);
            mBtnLogin.setBackgroundResource(R.drawable.btn_next_selector);
            mBtnLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setBackgroundResource(R.drawable.btn_none);
            mBtnLogin.setTextColor(getResources().getColor(R.color.text_normal));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for password edits, since this activity is registered as the password field's
        // watcher.
        loginEnable();
    }

    @Override
    public void showSetPwd(final String phoneNum) {
        final String tel = phoneNum;
        DialogBean bean = new DialogBean(this);
        bean.setTitle("");
        // The message embeds the number. Choosing OK asks the presenter to send an auth code to it
        // and shows the loading dialog, which intentCheckAuth, showVailFail and showTip each hide
        // again.
        bean.setContent(getString(R.string.str_login_not_have_pwd) + phoneNum + "进行账号确认");
        DialogUtils.choiceNoTitle(bean, new DialogUtils.DialogListerer() {
            @Override
            public void ok(String... params) {
                hideLoadingDialog();
                //发送验证码
                mLoginPresenter.sendAuthCode(tel);
                showLoadingDialog();
            }

            @Override
            public void cancel() {
                hideLoadingDialog();
            }
        });
    }


    @Override
    public void showVailFail(int errorCode, String errorMsg) {
        // Shows the supplied message unchanged with a single confirm button; neither listener
        // method does anything.
        hideLoadingDialog();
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

    @Override
    public void intentCheckAuth(String phoneNum) {
        // Opens the auth-code check screen with the number, the set-password code type and the
        // first-set-password origin flag, then finishes so Back does not return to this login
        // form.
        hideLoadingDialog();
        Intent intent = new Intent(mContext, CheckAuthCodeAvt.class);
        System.out.println("phoneNum:" + mEtPhone.getText().toString() + " " + mEtPhone.getText().toString().length());
        intent.putExtra("tel", phoneNum);
        intent.putExtra("authCodeType", Constants.AUTH_CODE_SETPWD);
        intent.putExtra("comeFrom",Constants.FROM_FIRSE_SET_PWD);
        startActivity(intent);
        finish();
    }

    @Override
    public void showTip(int errorCode, String errorMsg) {
        // Hides the loading dialog and shows errorMsg with a single confirm button, the same
        // dialog showVailFail builds.
        hideLoadingDialog();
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

    @Override
    public void onTopLeftClick(View view) {
        super.onTopLeftClick(view);
        // Hides the keyboard for both fields before finishing, then applies the bottom slide
        // animation.
        hideKeyBoard(mEtPassword);
        hideKeyBoard(mEtPhone);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; without this the destroyed activity
        // would stay registered.
        unregisterReceiver(finishReciver);
        hideKeyBoard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation as the top-left close button.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * Finishes the enclosing LoginAvt when the reset-password action arrives; as an inner class it
     * reaches LoginAvt.this directly.
     */
    public class FinishReceiver extends BroadcastReceiver {
        /**
         * The context it registers with; onCreate passes the activity, which is also what
         * onDestroy unregisters through.
         */
        Context mContext;

        public FinishReceiver(Context context) {
            mContext = context;
        }

        public void registerAction() {
            IntentFilter filter = new IntentFilter();
            // Only the reset-password action is filtered, so the login broadcast sent in
            // loginSuccess is not delivered here.
            filter.addAction("com.brasavia.close.action.resetpwd");

            mContext.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logging.v("关闭前面。。。。。。。。。。。。。。。");
            LoginAvt.this.finish();

        }
    }
}
