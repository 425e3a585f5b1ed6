/*
 * Sets or changes the account password. The "isSet" extra from SettingAccountAvt decides whether
 * the old-password row is shown and checked. Pressing the title bar's right button runs the
 * validators, which record a message in errorStr. It then either calls reset or shows that
 * message. reset sends MD5 hashes of the entered passwords to the server and closes the screen on
 * success.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 密码重设
 *
 */
public class SettingPassAvt extends BaseActivity  {

    RelativeLayout lyOld;
    EditText etOld;
    EditText etNew;
    EditText etRepeat;
/**
 * Read from the intent in onCreate before setupViews, which uses it to show or hide the
 * old-password row.
 */
boolean isSetPw=false;
    /**
     * Written by whichever validator fails first, and read right after to build the toast.
     */
    String errorStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_me_setting_pass);
        isSetPw=getIntent().getBooleanExtra("isSet",false);
        setupViews();
    }

    void setupViews() {
        showTopLeftBtn(0,0);
        showTopRightBtn(R.string.str_ok,0);
        showTopTitle(R.string.title_setpw);
        etOld = (EditText) findViewById(R.id.et_old);
        etNew = (EditText) findViewById(R.id.et_new);
        etRepeat = (EditText) findViewById(R.id.et_repeat);
        lyOld = (RelativeLayout) findViewById(R.id.layout_old);


        if (isSetPw) {
            lyOld.setVisibility(View.VISIBLE);
        } else {

            lyOld.setVisibility(View.GONE);
        }


    }

    @Override
    public void onTopRightClick(View view) {
        super.onTopRightClick(view);
        if (isSetPw) {
            // The && short-circuits, so when the old password fails, errorStr holds that message
            // and the new password is not checked.
            if (isOldPwVail() && isPasswordValid()) {

                reset();
            }else{
                CustomerToast.show(errorStr);
            }
        } else {
            if (isPasswordValid()) {
                reset();
            }else{
                CustomerToast.show(errorStr);
            }

        }
    }

    /**
     * oldPassword is added only when the field is not empty. It stays empty when the row is
     * hidden, so a first-time set sends only the two new-password hashes.
     */
    public void reset() {
        Map<String, String> params = new HashMap<String, String>();
        if(!("").equals(etOld.getText().toString())){
            params.put("oldPassword",Md5Utils.MD5(etOld.getText().toString()));
        }
        params.put("password", Md5Utils.MD5(etNew.getText().toString()));
        params.put("passwordConfirm", Md5Utils.MD5(etRepeat.getText().toString()));

        Server.changePassword(new BasicHttpListener() {

            @Override
            public void onSuccess(JSONObject result) {
                CustomerToast.show("修改密码成功");
                SettingPassAvt.this.finish();
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                // Shows the server's message and keeps the screen open so the user can try again.
                CustomerToast.show(errMsg);
            }
        }, params);
    }

    /**
     * Checks the two entries match before checking length. Example: "abc12" entered twice fails
     * the length rule (5 is under 6), while "abc123" and "abc124" fail as different. Valid lengths
     * are 6 to 16, inclusive at both ends.
     */
    boolean isPasswordValid() {
        boolean isOk = false;
        String password = etNew.getText().toString();
        if(!password.equals(etRepeat.getText().toString())){
            errorStr = getResources().getString(R.string.str_pwd_differror);
            return false;
        }

        if (password.length() < 6) {
            errorStr = getResources().getString(R.string.str_pwd_tipall);
            return false;
        } else {
            if (password.length() > 16) {
                errorStr = getResources().getString(R.string.str_pwd_tipall);
                return false;
            } else {

                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Applies only the 6 to 16 length rule; whether the old password is correct is left to the
     * server.
     */
    public boolean isOldPwVail() {

        boolean isOk = false;
        String password = etOld.getText().toString();
        if (password.length() < 6) {
            errorStr = getResources().getString(R.string.str_pwd_tipall);
            return false;
        } else {
            if (password.length() > 16) {
                errorStr = getResources().getString(R.string.str_pwd_tipall);
                return false;
            } else {

                isOk = true;
            }
        }
        return isOk;
    }

}
