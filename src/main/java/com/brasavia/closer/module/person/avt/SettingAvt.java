/*
 * Main settings menu, which opens the account, message, about and feedback screens and handles
 * logout. Logout runs after a confirmation dialog. It marks isLogin as "0", stops JPush and sends
 * the logout request with the stored token. It then clears the stored account at once, without
 * waiting for the reply. A successful reply opens the guide screen, broadcasts a logout action,
 * logs out of EMChatManager and closes this screen; a failed reply only closes it.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.member.activity.RegisterAndLoginGuideAvt;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;

import org.json.JSONObject;

/**
 * 设置主界面
 *
 */
public class SettingAvt extends BaseActivity implements SettingView, View.OnClickListener {
    Button mBtnLeft;
    TextView mTitleValue;
    /**
     * Holds this activity so that the anonymous dialog and HTTP listeners can use it as a Context.
     */
    Context mContext;
    /**
     * 账号与安全
     */
    RelativeLayout mRlAccount;
    /**
     * 消息配置
     */
    RelativeLayout mRlMsg;
    /**
     * 关于
     */
    RelativeLayout mRlAbout;
    /**
     * 意见反馈
     */
    RelativeLayout mRlAdvice;
    TextView mTvAccount;

    Button mBtnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_me_setting);
        mContext = this;
        setupViews();
    }

    void setupViews() {
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(this);
        mTitleValue = (TextView) findViewById(R.id.title_value);
        mTitleValue.setText("设置");

        mRlAccount = (RelativeLayout) findViewById(R.id.rl_account);
        mRlAccount.setOnClickListener(this);

        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mRlMsg.setOnClickListener(this);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mRlAbout.setOnClickListener(this);
        mRlAdvice = (RelativeLayout) findViewById(R.id.rl_advice);
        mRlAdvice.setOnClickListener(this);

        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBean dialogBean = new DialogBean(SettingAvt.this);
                dialogBean.setContent("确定退出当前账号吗?");
                dialogBean.setNegtiveBtn("取消");
                dialogBean.setPositiveBtn("确定");
                DialogUtils.choiceNoTitle(dialogBean, new DialogUtils.DialogListerer() {

                    @Override
                    public void ok(String... arg1) {
                        MSPreferenceManager.saveValue("isLogin","0");
                        // 停止推送服务
                        JPushInterface.stopPush(mContext);
                        // 退出账户，退出引导界面

                        Server.loginOut(new BasicHttpListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                Intent intent = new Intent(mContext, RegisterAndLoginGuideAvt.class);
                                startActivity(intent);

                                // This action string is matched exactly by its receivers and is
                                // not the same as the one sent in clearUserInfo.
                                Intent broadIntent = new Intent("com.brasavia.close.loginout");
                                sendBroadcast(broadIntent);

                                EMChatManager.getInstance().logout();

                                SettingAvt.this.finish();


                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                super.onFailure(errCode, errMsg);
                                // On failure only this screen closes; no guide screen opens, and
                                // the chat logout and loginout broadcast never happen.
                                SettingAvt.this.finish();
                            }
                        }, MSPreferenceManager.loadUserAccount().getToken());

                        // Runs right after the request is sent, so local account data is cleared
                        // whatever the server replies.
                        clearUserInfo();
                    }


                    @Override
                    public void cancel() {

                    }
                });
            }
        });

    }

    /**
     * 清除账户信息
     */
    private void clearUserInfo() {
        // Saves a fresh UserAccount in place of the current one, so the next loadUserAccount
        // returns this empty object instead of the logged-in user.
        UserAccount account = new UserAccount();
        MSPreferenceManager.saveUserAccount(account);
        // 通知程序退出
        Intent intent = new Intent();
        intent.setAction("com.brasavia.closer.userexit");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_msg:
                startActivity(new Intent(this, MessConfigAvt.class));
                break;
            case R.id.rl_account:
                startActivity(new Intent(this, SettingAccountAvt.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, SettingAboutAvt.class));
                break;
            case R.id.rl_advice:
                startActivity(new Intent(this, SettingAdvice.class));
                break;

            default:
                break;
        }
    }
}
