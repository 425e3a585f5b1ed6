/*
 * Drives the dynamic feed fragment: each public method issues one Server request with its own
 * listener, and each listener turns the JSON result or error code into a callback on the same
 * IFragmentDynamicView. The feed result is parsed in two passes, a generic mapping of the data
 * array followed by a pass that fills in image URLs. Only deletion shows and hides a loading
 * dialog around its request. Failures always pass the errCode plus the string HttpCode maps from
 * it, never the server's errMsg.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.util.Log;

import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.avt.IFragmentDynamicView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态空间的Presenter实现类
 */
public class DynamicSpacePresenterImpl implements IDynamicSpacePresenter {

    private IFragmentDynamicView mFragmentDynamicView;// 动态Fragment的接口

    public DynamicSpacePresenterImpl(IFragmentDynamicView fragmentDynamicView) {
        mFragmentDynamicView = fragmentDynamicView;
    }

    @Override
    public void getDynamic(int pageNum, int pageSize) {
        Server.getDynamic(getDynamicListener, pageNum, pageSize);
    }

    private BasicHttpListener getDynamicListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            Log.i("dynamic","dynamic result="+result);
            
            List<DynamicEntity> dynamicList = getDynamicList(result);
            mFragmentDynamicView.onGetDynamicSucceed(dynamicList);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            String codeResString = HttpCode.getCodeResString(errCode);
            mFragmentDynamicView.onGetDynamicFailure(errCode, codeResString);
        }
    };
    
    /**
     * 传入JsonObject获取动态列表
     * @param result
     * @return
     */
    private List<DynamicEntity> getDynamicList(JSONObject result) {
        // The first pass maps each element of the data array to a DynamicEntity. The loop below
        // relies on this list having the same order and length as that array, since it writes
        // through dynamicList.get(i).
        List<DynamicEntity> dynamicList = DataParse.parseArrayJson(DynamicEntity.class, result, "data");
        
        try {
            JSONArray jsonArray = result.getJSONArray("data");
            for(int i=0;i<jsonArray.length();i++){
                // Each entry's contentImgList is reduced to its bigImg strings. For example, an
                // entry with two image objects yields a two-element list of their bigImg values.
                JSONArray imageArray = jsonArray.getJSONObject(i).getJSONArray("contentImgList");
                List<String>  imageList = new ArrayList<String>();
                for(int j=0;j<imageArray.length();j++){
                    imageList.add(imageArray.getJSONObject(j).getString("bigImg"));
                }
                dynamicList.get(i).setImgList(imageList);
            }
            
            return dynamicList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dynamicList;
    }

    @Override
    public void deleteDynamic(String topicId) {
        // The dialog is hidden in both branches of deleteDynamicListener, so every delete request
        // pairs one show with one hide.
        mFragmentDynamicView.showLoadingDialog();
        Server.deleteDynamic(deleteDynamicListener, topicId);
    }
    
    private BasicHttpListener deleteDynamicListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            mFragmentDynamicView.hideLoadingDialog();
            mFragmentDynamicView.onDeleteDynamicSucceed();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            mFragmentDynamicView.hideLoadingDialog();
            String codeResString = HttpCode.getCodeResString(errCode);
            mFragmentDynamicView.onDeleteDynamicFailure(errCode, codeResString);
        }
    };
    
    @Override
    public void praiseActivity(String topicId) {
        Server.praiseActivity(praiseListener, topicId);
    }
    
    private BasicHttpListener praiseListener = new BasicHttpListener() {
        
        @Override
        public void onSuccess(JSONObject result) {
            mFragmentDynamicView.onPraiseActivitySucceed();
        }
        
        @Override
        public void onFailure(int errCode, String errMsg) {
            String codeResString = HttpCode.getCodeResString(errCode);
            mFragmentDynamicView.onPraiseActivityFailure(errCode, codeResString);
        }
    };

    @Override
    public void isJoinActivity(long activityId) {
        Server.isJoinActivity(isJoinActivityListener, activityId);
    }

    private BasicHttpListener isJoinActivityListener = new BasicHttpListener(){
        @Override
        public void onSuccess(JSONObject result) {
            try {
                // Both joinFlag and groupChatId must be present under data. If either is missing,
                // the JSONException is caught below and neither onGetJoinFlagSucceed nor
                // onGetJoinFlagFailure is called.
                boolean isJoin = result.getJSONObject("data").getBoolean("joinFlag");
                long groupChatId = result.getJSONObject("data").getLong("groupChatId");
                mFragmentDynamicView.onGetJoinFlagSucceed(isJoin, groupChatId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int errCode, String errMsg) {
            String codeResString = HttpCode.getCodeResString(errCode);
            mFragmentDynamicView.onGetJoinFlagFailure(errCode, codeResString);
        }
    };
}
