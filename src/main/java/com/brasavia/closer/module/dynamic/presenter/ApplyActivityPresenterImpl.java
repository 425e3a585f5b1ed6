/*
 * Sends a request to join an activity and turns the server's answer into view callbacks.
 * applyActivity hands the shared listener to Server, and that listener reports either success or a
 * failure whose code is mapped to a resource string by HttpCode.
 */
package com.brasavia.closer.module.dynamic.presenter;

import com.brasavia.closer.module.discover.persenter.IApplyActivityPresenter;
import com.brasavia.closer.module.dynamic.avt.IApplyActivityView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONObject;

/**
 * 申请参加活动的Presenter实现类
 * 
 */
public class ApplyActivityPresenterImpl implements IApplyActivityPresenter {

    private IApplyActivityView mApplyActivityView;

    public ApplyActivityPresenterImpl(IApplyActivityView applyActivityView) {
        mApplyActivityView = applyActivityView;
    }

    @Override
    public void applyActivity(String topicId, long activityId, long dynamicUserId) {
        Server.applyActivity(applyActivityListener , topicId , activityId , dynamicUserId);
    }
    
    /**
     * One listener instance serves every applyActivity call. The server's errMsg is dropped and
     * replaced by the text HttpCode maps from errCode.
     */
    private BasicHttpListener applyActivityListener = new BasicHttpListener() {
        
        @Override
        public void onSuccess(JSONObject result) {
            mApplyActivityView.onApplyActivitySucceed();
        }
        
        @Override
        public void onFailure(int errCode, String errMsg) {
            String codeResString = HttpCode.getCodeResString(errCode);
            mApplyActivityView.onApplyActivityFailure(errCode, codeResString);
        }
    };
}
