/*
 * Requests an SMS code for the find-password view and routes the server reply back to it, hiding
 * the view's loading dialog on either outcome.
 */
package com.brasavia.closer.module.member.presenter;

import com.brasavia.closer.module.member.activity.IFindPwdView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONObject;

public class FindPwdPresenter implements IFindPwdPresenter {

    private IFindPwdView mFindPwdView;
    public FindPwdPresenter(IFindPwdView findPwdView){
        this.mFindPwdView = findPwdView;
    }

    @Override
    public void getAuthCode(String tel) {
        mFindPwdView.showLoadingDialog();
        // The code type is always 1, the same type LoginPresenterImpl.sendAuthCode sends;
        // CheckAuthPresenterImpl lets its caller choose the type.
        Server.getSmsValidCode(httpListener, tel, 1);
    }

    BasicHttpListener httpListener = new BasicHttpListener(){

        @Override
        public void onSuccess(JSONObject result) {
            mFindPwdView.hideLoadingDialog();
            mFindPwdView.getAuthCodeSucceed();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            mFindPwdView.hideLoadingDialog();
            // errMsg from the server is dropped in favour of the text mapped from errCode.
            String errs = HttpCode.getCodeResString(errCode);
            mFindPwdView.getAuthCodeFailed(errCode, errs);
        }
    };
}
