/*
 * Starts quick login with one server call and notifies the guide view only on success; a failure
 * is just logged with the code's resource text.
 */
package com.brasavia.closer.module.member.presenter;

import android.util.Log;

import com.brasavia.closer.module.member.activity.IGuideView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONObject;

public class LoginQuickPresenterImpl implements ILoginQuickPresenter {
    private IGuideView mGuideView;

    public LoginQuickPresenterImpl(IGuideView guideView){
        mGuideView = guideView;

    }

    private BasicHttpListener loginQuickListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            mGuideView.onLoginQuickSucceed();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            String str = HttpCode.getCodeResString(errCode);
            // The view receives no callback on failure; only this debug log records the code and
            // its mapped text.
            Log.d("", "errCode = " + errCode + ";errMsg = " + str);
        }
    };

    @Override
    public void loginQuick(){
        Server.loginQuick(loginQuickListener);
    }



}
