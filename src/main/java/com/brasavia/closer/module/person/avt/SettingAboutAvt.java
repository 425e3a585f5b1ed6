/*
 * Shows the app's version name and offers a manual update check and a link to the terms screen.
 * onCreate injects the annotated views first, then reads versionName and versionCode from the
 * PackageManager, and only then fills the views, so the name is already there to display. Clicking
 * the version row fetches the latest version from the server and compares it numerically with the
 * local versionCode. If the server's version is higher, an UpdateManager is started with the
 * download URL.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.activity.TermsPrivateActivity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中关于我们
 *
 */
public class SettingAboutAvt extends BaseActivity {
    @ViewInject(R.id.btn_left)
    Button mBtnLeft;
    @ViewInject(R.id.title_value)
    TextView mTitleValue;
    /**
     * Both values are filled by getVersionName; if the package lookup fails they stay null.
     */
    String versionName;
    /**
     * Holds the integer versionCode as a string so that it can be compared with the server's
     * version field.
     */
    String versionId;
    @ViewInject(R.id.rl_version)
    RelativeLayout rlVersion;
    @ViewInject(R.id.tv_version)
    TextView mTvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_me_setting_about);
        // Binds the @ViewInject fields and @OnClick methods; until this runs, the annotated fields
        // are null.
        ViewUtils.inject(this);
        getVersionName();
        setupViews();
    }

    void setupViews() {


        mBtnLeft.setVisibility(View.VISIBLE);
        mTitleValue.setText("关于友人找");
        mTvVersion.setText(versionName);
    }

    /**
     * The server reply must have a "data" object holding "version" and "downLoadUrl"; if either is
     * missing, the JSONException is only printed and the user sees no message.
     */
    @OnClick(R.id.rl_version)
    void doClickVersion(View v) {
        Server.getAppVersion(new BasicHttpListener() {
            @Override
            public void onSuccess(final JSONObject result) {
                JSONObject data = null;
                try {
                    data = result.getJSONObject("data");
                    final String version = data.getString("version");
                    final String downUrl = data.getString("downLoadUrl");
                    System.out.println("版本更新===" + data.toString() + versionId);
                    // Both sides are parsed as long. Example: local 12 and server 12 shows the
                    // up-to-date toast, while local 12 and server 13 starts the update. A higher
                    // server number counts as newer.
                    if (Long.parseLong(versionId) >= Long.parseLong(version)) {
                        CustomerToast.show("已是最新版本");// 版本id大的是新版本
                    } else {
                        UpdateManager updateManager = new UpdateManager(SettingAboutAvt.this);
                        updateManager.setApkUrl(downUrl);
                        updateManager.checkUpdateInfo();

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

    @OnClick(R.id.rl_about)
    void doClickAboutApp(View v) {
        Intent intent = new Intent(this, TermsPrivateActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_left)
    void doBack(View v) {
        finish();
    }

    private void getVersionName() {
        PackageManager packageManager = getPackageManager();

        PackageInfo packInfo;
        try {
            // Flag 0 asks for only the basic package fields, which is enough for versionName and
            // versionCode.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
            versionId = String.valueOf(packInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
