/*
 * First step of recovering a password: the user enters a phone number, confirms that a code should
 * be sent, and on success moves to CheckAuthCodeAvt set up for a password reset. PhoneStringUtil's
 * watcher and a local watcher both run on the field. The local watcher only toggles next based on
 * whether the field is empty; the full checks run when next is clicked. FindPwdPresenter sends the
 * code request and answers through getAuthCodeSucceed or getAuthCodeFailed. A broadcast receiver
 * for the reset action closes this screen.
 */
package com.brasavia.closer.module.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.PhoneInfo;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.presenter.FindPwdPresenter;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.PhoneStringUtil;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.ValidationUtils;

/**
 * 填写手机号找回密码步骤页
 */
public class FindPwdAvt extends BaseActivity implements IFindPwdView
{

    EditText mEtPhone;
    /**
     * The tel extra, copied into the phone field during setupViews.
     */
    String mTel;
    Button mBtnNext;
    FindPwdPresenter mFindPwdPresenter;
    Button mBtnLeft;
    TextView title;
    Context mContext;
    /**
     * The message for the check that failed, set by judgePhoneChange; it stays empty until a
     * length or validation check fails.
     */
    String phoneErrorStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_member_forget_phone);
        mContext = this;
        mTel = getIntent().getStringExtra("tel");
        mFindPwdPresenter = new FindPwdPresenter(this);
        setupViews();

        finishReciver = new FinishReceiver(this);
        finishReciver.registerAction();
    }

    private void setupViews()
    {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(new FindPwdClickListener());
        // The watchers are added before setText, so they also see the number filled in from the
        // intent.
        handleContenChange();
        mEtPhone.setText(mTel);
        // Title
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This back button closes the screen directly, with no confirm dialog.
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title_value);
        title.setText(getString(R.string.str_input_phoneno));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This pairs with registerAction in onCreate.
        unregisterReceiver(finishReciver);
        hideKeyBoard();
    }

    private class FindPwdClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // An invalid number shows phoneErrorStr in a dialog; a valid one asks for confirmation
            // before the code is sent.
            if (!judgePhoneChange(mEtPhone))
            {
                DialogBean dialogBean = new DialogBean(mContext);
                dialogBean.setContent(phoneErrorStr);
                DialogUtils.choiceNoTitle(dialogBean, null);
            }
            else
            {
                showSendAutuCodeDialog();
            }
        }
    }

    /** 显示发送验证码对话框 */
    private void showSendAutuCodeDialog()
    {

        DialogUtils.DialogListerer listerer = new DialogUtils.DialogListerer() {

            @Override
            public void ok(String... params)
            {
                // Spaces are stripped before the request, although the intent built later carries
                // the text as displayed.
                String phone = StringUtils.removeAllSpace(mEtPhone.getText().toString());
                mFindPwdPresenter.getAuthCode(phone);

            }

            @Override
            public void cancel()
            {

            }
        };
        // The confirmation text shows the number as it appears in the field, spaces included.
        String content = getString(R.string.str_login_send_message_to) + mEtPhone.getText().toString();
        DialogUtils.choiceNoTitle(mContext, content, listerer);
    }

    /**
     * 内容变化，进行逻辑判断
     */
    private void handleContenChange()
    {

        PhoneStringUtil.addTextWatch(mEtPhone);
        addPhoneTextWatcher(mEtPhone);
    }

    public void addPhoneTextWatcher(final EditText etView)
    {
        etView.addTextChangedListener(new TextWatcher() {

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
                handlePhoneChange();
            }
        });
    }

    /**
     * 手机号变换时触发此方法
     */
    protected void handlePhoneChange()
    {
        String phoneStr = mEtPhone.getText().toString();

        // Empty text disables next and any other text enables it; format checks wait for the
        // click.
        if ("".equals(phoneStr) || phoneStr.length() == 0)
        {
            mBtnNext.setBackgroundResource(R.drawable.btn_none);
            mBtnNext.setTextColor(getResources().getColor(R.color.text_normal));
            mBtnNext.setEnabled(false);
        }
        else
        {
            mBtnNext.setBackgroundResource(R.drawable.btn_next_selector);
            mBtnNext.setEnabled(true);
            mBtnNext.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private boolean judgePhoneChange(EditText etView)
    {
        boolean mIsPhoneDone;
        StringUtils.changeEditTextForm(etView);
        // All spaces are removed so that the length and validation checks see digits only.
        String phoneNum = etView.getText().toString().replace(" ", "");

        // 判断手机号是否符合格式
        mIsPhoneDone = PhoneInfo.isPhoneFormat(phoneNum);

        // The stripped number must be exactly 11 characters long; 10 or 12 fail with the length
        // message.
        if (phoneNum.length() != 11)
        {
            phoneErrorStr = getString(R.string.str_login_error_phone_length);
            return false;
        }
        if (!ValidationUtils.isPhoneValidate(phoneNum))
        {
            phoneErrorStr = getString(R.string.str_login_error_number);
            return false;
        }
        // This passes only when PhoneInfo's format check holds and the raw text is 13 long, which
        // means 11 characters plus exactly two spaces. Failing here leaves phoneErrorStr at its
        // previous value.
        if (mIsPhoneDone && etView.getText().length() == 13)
        {
            return true;
        }

        return false;
    }

    @Override
    public void getAuthCodeSucceed()
    {
        Intent intent = new Intent(this, CheckAuthCodeAvt.class);
        intent.putExtra("authCodeType", Constants.AUTH_CODE_SETPWD);// 进入重设密码的界面
        // The number is sent with its spaces; CheckAuthCodeAvt strips them before every use.
        intent.putExtra("tel", mEtPhone.getText().toString());
        intent.putExtra("comeFrom", Constants.FROM_FORGET_PWD);// 判断是从哪个界面返回，注册还是找回密码还是修改密码
        startActivity(intent);
    }

    @Override
    public void getAuthCodeFailed(int errorCode, String errorMsg)
    {
        // Code 51007 shows no dialog; every other failure shows the server's message.
        if(errorCode != HttpCode.Code.CODE_51007.getCode()){
            DialogUtils.confirmNoTitle(mContext, errorMsg, null);
        }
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
            // Only the reset action is registered, so this screen stays open on the register
            // action.
            filter.addAction("com.brasavia.close.action.resetpwd");

            mContext.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logging.v("关闭前面。。。。。。。。。。。。。。。");
            // This finishes FindPwdAvt itself.
            finish();
        }
    }
}
