/*
 * Adapts the raw IHttpListener callbacks into one success hook and one failure hook: a parsed
 * response counts as success only when its errorCode equals HttpCode.OK, and every transport or
 * server failure funnels into onFailure.
 */
package com.brasavia.closer.network;

import android.content.Intent;
import android.util.Log;

import com.brasavia.closer.ContactApplication;

import org.json.JSONObject;

/**
 * 简单实现，方便网络请求
 */
abstract public class BasicHttpListener implements IHttpListener {

    @Override
    final public void onHttpSuccess(JSONObject jsonObject) {
        // A body without errorCode gets UNKOWN (-1), which never equals OK, so it takes the
        // failure path.
        int code = jsonObject.optInt(HttpCode.ERROR_CODE, HttpCode.UNKOWN);
        if (code == HttpCode.OK) {
            onSuccess(jsonObject);
        } else {
            String errMsg = jsonObject.optString(HttpCode.ERROR_MSG);
            Log.d("Error message :", ",message : " + errMsg);
            // Code 51008 broadcasts the token action instead of calling onFailure, so subclasses
            // never see it.
            if (HttpCode.Code.CODE_51008.getCode() == code) {
                Intent intent = new Intent("com.token.unvalid");
                ContactApplication.getInstance().sendBroadcast(intent);
            } else {
            onFailure(code, errMsg);
        }
        }
    }

    @Override
    final public void onHttpFailure(int errCode, String errMsg) {
        Log.d("Error message :", ",message : " + errMsg);
        onFailure(errCode, errMsg);
    }

    @Override
    final public void onHttpFailure(int errCode, Throwable err) {
        err.printStackTrace();
        onFailure(errCode, err.getMessage());
    }

    abstract public void onSuccess(JSONObject jsonObject);

    public void onFailure(int errCode, String errMsg) {}
}
