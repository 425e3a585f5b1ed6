/*
 * Static helpers that turn a URL and its arguments into HTTP GET and POST calls, in two styles.
 * Listener-based methods hand the built URL, params, listener and optional header map to a new
 * ParseHttpRetrunHandler and return nothing. Blocking-style methods return a Resp from
 * HttpRestClient. GET overloads either append extra arguments as path segments or build a query
 * string from name/value pairs, while POST overloads either wrap all values as one JSON string
 * under the key "params" or send them as flat fields. The Auth variants load the stored user
 * account and put its token under the header "token" before delegating to the plain overloads.
 */
package com.brasavia.closer.network;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.brasavia.closer.MSPreferenceManager;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class MoshiClient {
    /* 网络*/
    public static void runHttpGet(IHttpListener mListener, String url, Object... args) {
        // Each argument is followed by '/', so url "u/" with args 5 and "x" gives "u/5/x/". A null
        // args array leaves the URL unchanged.
        StringBuilder sb = new StringBuilder(url);
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg).append('/');
            }
        }
        // GET passes null params, and the method returns nothing, so the outcome can reach the
        // caller only through mListener.
        new ParseHttpRetrunHandler(sb.toString(), null, mListener, ParseHttpRetrunHandler.RequestType.GET);
    }

    public static void runHttpGet(IHttpListener mListener, HashMap<String, String> head, String url, Object... args) {
        StringBuilder sb = new StringBuilder(url);
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg).append('/');
            }
        }
        new ParseHttpRetrunHandler(sb.toString(), null, mListener, ParseHttpRetrunHandler.RequestType.GET, head);
    }
    /**
     * Builds the path the same way as the overloads above, but returns the Resp from
     * HttpRestClient.get directly, with no params.
     */
    public static Resp runHttpGet(HashMap<String, String> head, String url, Object... args) {
        StringBuilder sb = new StringBuilder(url);
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg).append('/');
            }
        }
        return HttpRestClient.get(sb.toString(),head, null);
    }
    public static Resp runHttpGetAuth(String url, Object... args){
        HashMap<String,String> head = new HashMap<String,String>();
        // The token is read from MSPreferenceManager on every call rather than cached here, so a
        // newly stored account is used on the next request.
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        return runHttpGet(head, url, args);
    }


    public static void runHttpGetAuth(IHttpListener mListener, String url, Object... args){
        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        runHttpGet(mListener, head, url, args);

    }

    public static void runHttpGetAuth(HashMap<String, String> head,String url, Object... args){
        // The token is written into the caller's own map, so that map still holds it after the
        // call; the Resp from runHttpGet is not returned.
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        runHttpGet(head, url, args);
    }

    public static void runHttpGet(IHttpListener mListener, String url, List<NameValuePair> nameValuePairs) {
        // Each pair gets a leading '&'. Only values pass through Uri.encode; names are appended as
        // given.
        StringBuilder sb = new StringBuilder();
        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                sb.append('&').append(nameValuePair.getName()).append('=').append(Uri.encode(nameValuePair.getValue()));
            }
            // The first '&' becomes '?', so pairs (p,"1") and (q,"a b") give "?p=1&q=a%20b". This
            // sits inside the non-empty branch because setCharAt(0) on an empty builder would
            // throw.
            sb.setCharAt(0, '?');
        }
        // The URL is prepended only after the query is finished, so setCharAt(0) above changes the
        // query and never the URL.
        sb.insert(0, url);
        new ParseHttpRetrunHandler(sb.toString(), null, mListener, ParseHttpRetrunHandler.RequestType.GET);
    }


    public static void runHttpGet(IHttpListener mListener, String url, List<NameValuePair> nameValuePairs, HashMap<String, String> head) {
        StringBuilder sb = new StringBuilder();
        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                sb.append('&').append(nameValuePair.getName()).append('=').append(Uri.encode(nameValuePair.getValue()));
            }
            sb.setCharAt(0, '?');
        }
        sb.insert(0, url);
        new ParseHttpRetrunHandler(sb.toString(), null, mListener, ParseHttpRetrunHandler.RequestType.GET, head);
    }


    public static Resp runHttpGet(String url, List<NameValuePair> nameValuePairs, HashMap<String, String> head) {
        StringBuilder sb = new StringBuilder();
        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                sb.append('&').append(nameValuePair.getName()).append('=').append(Uri.encode(nameValuePair.getValue()));
            }
            sb.setCharAt(0, '?');
        }
        sb.insert(0, url);
        // The null is taken as the args array itself, so the varargs overload skips its loop and
        // uses the query-built URL unchanged.
        return runHttpGet(head,sb.toString(), null);
    }

    public static void runHttpGetWithAuth(IHttpListener mListener, String url, List<NameValuePair> nameValuePairs) {
        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        runHttpGet(mListener, url, nameValuePairs, head);
    }

    public static Resp runHttpGetWithAuth(String url, List<NameValuePair> nameValuePairs, HashMap<String, String> head) {
        // Adds the token to the caller-supplied map, changing that map in place.
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        return runHttpGet(url, nameValuePairs, head);
    }

    public static void runHttpPost(IHttpListener listen, String url, Map<String, String> requestValues) {
        // getParamsRequest makes the server receive a single field "params" holding the JSON of
        // all values.
        new ParseHttpRetrunHandler(url, getParamsRequest(requestValues), listen, ParseHttpRetrunHandler.RequestType.POST);
    }

    public static void runHttpPost(IHttpListener listen, String url, Map<String, String> requestValues,  HashMap<String, String> head) {
        new ParseHttpRetrunHandler(url, getParamsRequest(requestValues), listen, ParseHttpRetrunHandler.RequestType.POST,head);
    }


    /**
     * Values and headers go to HttpRestClient.post exactly as given, with no JSON wrapping and no
     * token.
     */
    public static Resp runHttpPost(String url,Map<String, String> requestValues,  Map<String, String> head) {
       return HttpRestClient.post(url,head, requestValues);
    }
    public static Resp runHttpPostWithAuth(String url,Map<String, String> requestValues){

        // Mirrors getParamsRequest but builds a plain Map for HttpRestClient: values {"a":"1"}
        // become one entry whose key is params and whose value is the string {"a":"1"}.
        Gson gson = new Gson();
        String paramsStr = gson.toJson(requestValues);
        Map<String,String> map = new HashMap<String, String>();
        map.put("params",paramsStr);

        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        return HttpRestClient.post(url,head, map);
    }

    public static Resp runHttpPostWithAuthNoParams(String url,Map<String, String> requestValues){

        // Unlike the overload above, requestValues are sent as flat fields with no "params"
        // wrapper; only the token header is added.
        Map<String,String> head = new HashMap<String,String>();
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        return HttpRestClient.post(url,head, requestValues);
    }

    public static Resp runHttpPostWithAuth(String url,Map<String, String> requestValues, Map<String, String> head){

        // The token goes into the caller's head map, which is modified in place.
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        return HttpRestClient.post(url,head, requestValues);
    }


    public static void runHttpPost(IHttpListener listen, String url, RequestParams Params, HashMap<String, String> head) {
        // RequestParams pass through untouched, so the caller decides the field layout.
        new ParseHttpRetrunHandler(url, Params, listen, ParseHttpRetrunHandler.RequestType.POST, head);
    }

    public static void runHttpPost(IHttpListener listen, String url, RequestParams Params) {
        new ParseHttpRetrunHandler(url, Params, listen, ParseHttpRetrunHandler.RequestType.POST);
    }


    public static void runHttpPostWithAuth(IHttpListener listen, String url, Map<String, String> requestValues){
        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        runHttpPost(listen, url, requestValues, head);
    }


    public static void runHttpPostNotParams(IHttpListener listen, String url, Map<String, String> requestValues) {
        // getParamsRequestMap sends each value as its own field, with no "params" wrapper and no
        // auth header.
        new ParseHttpRetrunHandler(url, getParamsRequestMap(requestValues), listen, ParseHttpRetrunHandler.RequestType.POST);
    }

    public static void runHttpPostNotParams(IHttpListener listen, String url, Map<String, String> requestValues,  HashMap<String, String> head) {
        new ParseHttpRetrunHandler(url, getParamsRequestMap(requestValues), listen, ParseHttpRetrunHandler.RequestType.POST,head);
    }


    public static void runHttpPostWithAuthNotParams(IHttpListener listen, String url, Map<String, String> requestValues){
        // A fresh header map is built here, so no caller map is changed, unlike the overloads that
        // take head as an argument.
        HashMap<String,String> head = new HashMap<String,String>();
        head.put("token",MSPreferenceManager.loadUserAccount().getToken());
        runHttpPostNotParams(listen, url, requestValues, head);
    }

    /**
     * 构建请求参数，整体序列化为 JSON 后放在 params 这个 key 下
     */
    public static RequestParams getParamsRequest(Object paramsValues) {
        // Gson accepts any object, not only maps, and the full JSON string is logged at info level
        // on every call.
        Gson gson = new Gson();
        String paramsStr = gson.toJson(paramsValues);

        android.util.Log.i("params string:",paramsStr);

        RequestParams params = new RequestParams();
        params.put("params", paramsStr);

        return params;
    }

    /**
     * 构建请求参数，和 getParamsRequest() 不同，没有 params 这个 key，直接使用原本的 key/value 集合
     *
     * @param map 请求参数
     */
    public static RequestParams getParamsRequestMap(Map<String, String> map) {
        RequestParams requestParams = new RequestParams();

        // The map must be non-null because entrySet() is called directly. Each entry is copied
        // under its own key, so {"a":"1","b":"2"} becomes fields a=1 and b=2, added in the map's
        // own iteration order.
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            requestParams.put(entry.getKey(), entry.getValue());
        }

        return requestParams;
    }
}
