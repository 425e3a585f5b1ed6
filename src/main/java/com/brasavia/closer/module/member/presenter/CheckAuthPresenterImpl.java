/*
 * Drives the SMS code screen: each public call shows the view's loading dialog, then passes a
 * phone number and code type to Server along with one of two listeners held in fields. Each
 * listener hides the dialog and then reports either success or an error code with its resource
 * text back to the view. Both requests share the one view reference given to the constructor.
 */
package com.brasavia.closer.module.member.presenter;

import com.brasavia.closer.module.member.activity.ICheckAuthCodeView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONObject;

public class CheckAuthPresenterImpl implements ICheckAuthCodePresenter {

    private ICheckAuthCodeView checkAuthCodeView;

    public CheckAuthPresenterImpl(ICheckAuthCodeView checkAuthCodeView) {
        this.checkAuthCodeView = checkAuthCodeView;
    }

    /**
     * Handles replies to codeValid; both outcomes hide the dialog first, so the view is not left
     * blocked by either.
     */
    BasicHttpListener checkAuthCodeHttpListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            checkAuthCodeView.hideLoadingDialog();
            checkAuthCodeView.authCodeIsValidate();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            checkAuthCodeView.hideLoadingDialog();
            // The server's errMsg is not used; the text shown comes from HttpCode's lookup of
            // errCode.
            String errs = HttpCode.getCodeResString(errCode);
            checkAuthCodeView.checkAuthCodeFailure(errCode, errs);
        }
    };

    @Override
    public void checkAuthCode(String tel, String authCode, int authCodeType) {
        checkAuthCodeView.showLoadingDialog();
        Server.codeValid(checkAuthCodeHttpListener, tel, authCode, authCodeType);
    }


    /**
     * Handles replies to getSmsValidCode in the same way, but routes them to the view's
     * code-request callbacks.
     */
    BasicHttpListener getAuthCodeHttpListener = new BasicHttpListener(){

        @Override
        public void onSuccess(JSONObject result) {
            checkAuthCodeView.hideLoadingDialog();
            checkAuthCodeView.getAuthCodeSucceed();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            checkAuthCodeView.hideLoadingDialog();
            String errs = HttpCode.getCodeResString(errCode);
            checkAuthCodeView.getAuthCodeFailed(errCode, errs);
        }
    };

    @Override
    public void getAuthCode(String tel, int authCodeType) {
        checkAuthCodeView.showLoadingDialog();
        Server.getSmsValidCode(getAuthCodeHttpListener, tel, authCodeType);
    }
}
