/*
 * Screen where the user types the six-digit code sent to a phone number, and can ask for the code
 * again. Intent extras choose the code type, the calling screen and the number. Clicks go to
 * CheckAuthPresenterImpl, which answers through the ICheckAuthCodeView callbacks here. A Handler
 * counts down once per second from 59 and keeps the resend button locked until the count passes
 * zero. A valid code leads to gender selection or the password screen, depending on code type. A
 * registered broadcast receiver closes the screen when either of its two actions is sent.
 */
package com.brasavia.closer.module.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.presenter.CheckAuthPresenterImpl;
import com.brasavia.closer.module.member.presenter.ICheckAuthCodePresenter;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.StringUtils;

public class CheckAuthCodeAvt extends BaseActivity implements ICheckAuthCodeView, View.OnClickListener
{
    private ICheckAuthCodePresenter checkAuthCodePresenter;
    /**
     * Taken from the authCodeType extra, defaulting to AUTH_CODE_REGISTER; both the presenter
     * calls and entryNext branch on it.
     */
    private int mAuthCodeType;
    /**
     * Taken from the comeFrom extra, defaulting to FROM_REGISTER; it picks the text of the leave
     * dialog and is passed on to PwdAvt.
     */
    private int mComeFrom;
    /**
     * The number as received, which may contain spaces. It is shown as is, but every server call
     * and every outgoing extra strips the spaces first.
     */
    private String tel;
    private Button mBtnGetAuthCode;
    private Button mBtnNext;
    private EditText mEtAuthCode;
    private TextView mTvSendingMessage;
    /**
     * The code is captured when next is clicked, and entryNext forwards this value rather than
     * whatever the field holds later.
     */
    private String authCode;
    /**
     * A single Handler drives the resend countdown; the what field of each message carries the
     * seconds left.
     */
    private TimeHandle timeHandle = new TimeHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_register_check_auth_code);
        mAuthCodeType = getIntent().getIntExtra("authCodeType", Constants.AUTH_CODE_REGISTER);
        mComeFrom = getIntent().getIntExtra("comeFrom", Constants.FROM_REGISTER);
        tel = getIntent().getStringExtra("tel");
        // initUI must run before fromNowOnTime, because fromNowOnTime uses the resend button that
        // initUI looks up.
        initUI();
        checkAuthCodePresenter = new CheckAuthPresenterImpl(this);
        // The countdown starts on entry, so resend stays locked for the first cycle.
        fromNowOnTime();
        finishReciver = new FinishReceiver(this);
        // The receiver is registered here and unregistered in onDestroy.
        finishReciver.registerAction();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This pairs with registerAction in onCreate. Android throws if a receiver that was never
        // registered is unregistered, so the two calls must stay together.
        unregisterReceiver(finishReciver);
        hideKeyBoard();
    }

    private void initUI()
    {
        showTopLeftBtn(0, 0);
        showTopTitle(R.string.str_register_input_auth_code);
        mEtAuthCode = (EditText) findViewById(R.id.et_auto_code);
        mBtnGetAuthCode = (Button) findViewById(R.id.btn_get_Auth_code);
        mTvSendingMessage = (TextView) findViewById(R.id.tv_sending_message);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTvSendingMessage.setText(getString(R.string.str_register_send_auto_code_to) + tel);
        // 绑定点击事件
        mBtnGetAuthCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        // 设置下一步按钮为不可点击状态
        setNextBtnDisable();
        // 添加验证码输入框的listener
        addtextWatch();
    }

    private void addtextWatch()
    {
        mEtAuthCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Exactly six characters enable next, while five or seven disable it. Only the
                // length is checked, not whether the characters are digits.
                if (s.toString().length() == 6)
                {
                    setNextBtnEnable();
                }
                else
                {
                    setNextBtnDisable();
                }
            }
        });
    }

    private void setNextBtnEnable()
    {
        mBtnNext.setBackgroundResource(R.drawable.btn_next_selector);
        mBtnNext.setTextColor(getResources().getColor(R.color.white));
        mBtnNext.setEnabled(true);
    }

    /** 设置下一步按钮为不可点击状态 */
    private void setNextBtnDisable()
    {
        mBtnNext.setBackgroundResource(R.drawable.btn_none);
        mBtnNext.setEnabled(false);
        mBtnNext.setTextColor(getResources().getColor(R.color.text_normal));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_next:
            authCode = mEtAuthCode.getText().toString();
            // Spaces are stripped from the number first. The presenter answers through
            // authCodeIsValidate or checkAuthCodeFailure.
            checkAuthCodePresenter.checkAuthCode(StringUtils.removeAllSpace(tel), authCode, mAuthCodeType);

            break;
        // 重新获取验证码
        case R.id.btn_get_Auth_code:
            // A successful resend calls getAuthCodeSucceed, which restarts the countdown.
            checkAuthCodePresenter.getAuthCode(StringUtils.removeAllSpace(tel), mAuthCodeType);
            break;

        default:
            break;
        }
    }

    /** 从现在开始计算时间 */
    private void fromNowOnTime()
    {

        setGetAuthCodeBtnDisable();
        mBtnGetAuthCode.setTextColor(getResources().getColor(R.color.text_black));
        // Example trace: message 59 shows "59", then 58, 57 and so on one second apart down to 0.
        // The next message carries -1, which re-enables the button, so about sixty seconds pass.
        timeHandle.sendEmptyMessage(59);
    }

    private void setGetAuthCodeBtnDisable()
    {
        mBtnGetAuthCode.setEnabled(false);

    }

    private void setGetAuthCodeEnable()
    {
        // The retry label replaces the countdown digits left on the button.
        mBtnGetAuthCode.setText(getString(R.string.str_register_get_auth_code_again));
        mBtnGetAuthCode.setEnabled(true);
    }

    @Override
    public void authCodeIsValidate()
    {
        // The keyboard is hidden before the next screen opens.
        hideKeyBoard(mEtAuthCode);
        entryNext();
    }

    private void entryNext()
    {
        // For registration, the stripped number and the typed code go to gender selection; for the
        // set-password type, they go to PwdAvt together with comeFrom.
        if (mAuthCodeType == Constants.AUTH_CODE_REGISTER)
        { // 进入选择性别的界面
            Intent selectGenderIntent = new Intent(this, SelectGenderAvt.class);
            selectGenderIntent.putExtra("tel", StringUtils.removeAllSpace(tel));
            selectGenderIntent.putExtra("authCode", authCode);
            startActivity(selectGenderIntent);
        }
        else if (Constants.AUTH_CODE_SETPWD == mAuthCodeType)
        {
            Intent intent = new Intent(this, PwdAvt.class);
            intent.putExtra("phoneNumber", StringUtils.removeAllSpace(tel));
            intent.putExtra("authCode", authCode);
            intent.putExtra("comeFrom", mComeFrom);
            startActivity(intent);
        }
        else
        {
            // Any other code type opens PwdAvt with no extras.
            startActivity(new Intent(this, PwdAvt.class));
        }
    }

    @Override
    public void checkAuthCodeFailure(int errCode, String errMsg)
    {
        DialogBean bean = new DialogBean(this);
        bean.setTitle("");
        bean.setContent(errMsg);
        bean.setPositiveBtn(getString(R.string.str_register_confirm));
        // Only code 51011 gets a dialog whose confirm button clears the typed code. 51013 and
        // every other code get the same plain dialog with no listener.
        if (errCode == HttpCode.Code.CODE_51011.getCode())
        { // 清除已输入的验证码
            showErrorDialog(bean);
        }
        else if (errCode == HttpCode.Code.CODE_51013.getCode())
        {
            DialogUtils.confirmNoTitle(bean, null);
        }
        else
        {
            DialogUtils.confirmNoTitle(bean, null);
        }
    }

    /**
     * 显示错误对话框，确认后清除验证码输入框
     */
    private void showErrorDialog(DialogBean bean)
    {
        DialogUtils.DialogListerer listerer = new DialogUtils.DialogListerer() {

            @Override
            public void ok(String... params)
            {
                // Clearing the text also fires the watcher, which disables next again.
                mEtAuthCode.setText("");
            }

            @Override
            public void cancel()
            {
            }
        };

        DialogUtils.confirmNoTitle(bean, listerer);
    }

    @Override
    public void getAuthCodeSucceed()
    {

        // A successful resend locks the button and starts another 59-to-0 countdown.
        fromNowOnTime();
    }

    @Override
    public void getAuthCodeFailed(int errorCode, String errorMsg)
    {
        DialogBean bean = new DialogBean(this);
        bean.setTitle("");
        bean.setContent(errorMsg);
        bean.setPositiveBtn(getString(R.string.str_register_confirm));
        DialogUtils.confirmNoTitle(bean, null);
    }

    @Override
    public void onTopLeftClick(View view)
    {
        showBackDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so the screen only closes through the confirm
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showBackDialog();
            return true;
        }
        // super.onKeyDown handles every other key.
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDialog()
    {
        // Confirming hides the keyboard and finishes the screen; cancelling leaves everything as
        // it is.
        DialogUtils.DialogListerer backListener = new DialogUtils.DialogListerer() {

            @Override
            public void ok(String... params)
            {
                hideKeyBoard(mEtAuthCode);
                finish();
            }

            @Override
            public void cancel()
            {
            }

        };
        DialogBean bean = new DialogBean(this);
        bean.setTitle("");

        bean.setNegtiveBtn(getString(R.string.str_register_no));

        bean.setPositiveBtn(getString(R.string.str_register_yes));

        // If mComeFrom matches none of the three constants, the dialog content is never set.
        if (mComeFrom == Constants.FROM_REGISTER)
        {
            bean.setContent(getString(R.string.str_register_abandom_register));
        }
        else if (mComeFrom == Constants.FROM_FIRSE_SET_PWD)
        {

            bean.setContent(getString(R.string.str_register_abandom_set_pwd));
        }
        else if (mComeFrom == Constants.FROM_FORGET_PWD)
        {
            bean.setContent(getString(R.string.str_register_abandom_find_pwd));
        }

        DialogUtils.choiceNoTitle(bean, backListener);
    }

    FinishReceiver finishReciver;

    public class FinishReceiver extends BroadcastReceiver
    {

        Context mContext;

        public FinishReceiver(Context context)
        {
            this.mContext = context;

        }

        public void registerAction()
        {
            IntentFilter filter = new IntentFilter();
            // Either action closes this screen; FindPwdAvt listens only for the reset one.
            filter.addAction("com.brasavia.close.action.register");
            filter.addAction("com.brasavia.close.action.resetpwd");

            mContext.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
           Logging.v("关闭前面。。。。。。。。。。。。。。。");
           // This finishes the enclosing activity, not the receiver's context.
           finish();
        }
    }

    class TimeHandle extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            int time = msg.what;

            if (time >= 0)
            {
                mBtnGetAuthCode.setText(time + "");
                time--;
                // Schedules the next tick one second later with the count lowered by one; the
                // chain stops only when -1 arrives.
                timeHandle.sendEmptyMessageDelayed(time, 1000);
            }
            else
            {
                setGetAuthCodeEnable();

            }
        }
    }

}
