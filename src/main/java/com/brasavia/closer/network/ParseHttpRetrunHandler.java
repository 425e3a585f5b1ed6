/*
 * Adapts the async HTTP library's callbacks to IHttpListener. Each constructor stores the listener
 * and immediately issues the request, with itself as the response handler. A successful body is
 * parsed as JSON and passed on. Any failure, including a body that cannot be parsed, is reduced to
 * an HttpCode plus its cause.
 */
package com.brasavia.closer.network;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ParseHttpRetrunHandler extends AsyncHttpResponseHandler{
/**
 * May be null, in which case both callbacks ignore the response.
 */
IHttpListener mHttpListener;

    public enum RequestType{
        POST,GET
    }

    /**
     * Always POSTs, whatever the request.
     */
    public ParseHttpRetrunHandler(String url,RequestParams params,IHttpListener listen){
        this.mHttpListener = listen;
        HttpRestClient.post(url, params, this);
    }

    public ParseHttpRetrunHandler(String url,RequestParams params,IHttpListener listen,RequestType type){
        this.mHttpListener = listen;
        if(type == RequestType.GET){
            HttpRestClient.get(url, params, this);
        }else{
            HttpRestClient.post(url, params, this);
        }
    }

    public ParseHttpRetrunHandler(String url,RequestParams params,IHttpListener listen,RequestType type,HashMap<String, String> head){
        this.mHttpListener = listen;
        if(type == RequestType.GET){
            HttpRestClient.get(url, params, this, head);
        }else{
            HttpRestClient.post(url, params, this, head);
        }
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        String result = bytes == null ? "" : new String(bytes);
        Log.i("Response:",result);
        if(mHttpListener != null){
            try {
                // An empty or missing body reaches the listener as null, not as an empty
                // JSONObject.
                if(TextUtils.isEmpty(result)){
                    mHttpListener.onHttpSuccess(null);
                }else{
                    mHttpListener.onHttpSuccess(new JSONObject(result));
                }

            }catch (Exception e){
                // A body that is not JSON, or an exception thrown by onHttpSuccess itself, is
                // routed here with status 0 and no headers, so it normally surfaces as
                // UNKOWN_EXCEPTION.
                onFailure(0, null, null, e);
            }

        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        if(mHttpListener != null){
            try{
                // Socket errors and connect timeouts both map to NET_ERROR. The status i is never
                // read, so the throwable alone decides the code.
                if(throwable instanceof SocketException){
                    mHttpListener.onHttpFailure(HttpCode.NET_ERROR ,throwable);
                }else if(throwable instanceof ConnectTimeoutException){
                    mHttpListener.onHttpFailure(HttpCode.NET_ERROR, throwable);
                }else{
                    mHttpListener.onHttpFailure(HttpCode.UNKOWN_EXCEPTION, throwable);
                }
            }catch (Exception e){
                // Exceptions from the listener's failure callback are printed and dropped, so they
                // never reach the library.
                e.printStackTrace();
            }
        }
    }
}
