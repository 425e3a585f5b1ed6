/*
 * Sends HTTP GET and POST requests to the app server in two styles: asynchronous calls through one
 * shared AsyncHttpClient that report to a caller-supplied handler, and blocking calls through a
 * fresh DefaultHttpClient that return a Resp built by parseResult. Every entry point first
 * resolves the URL with getAbsoluteUrl and checks connectivity; when offline, async calls fail the
 * handler at once and blocking calls return a failed Resp. All requests share one persistent
 * cookie store, so cookies set by either style are sent by the other. Headers passed to the async
 * methods are added to the shared client and stay on it for later requests.
 */
package com.brasavia.closer.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brasavia.closer.ContactApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRestClient {

	/**
	 * Shared by all asynchronous calls; the timeout, cookie store and headers set on it apply to
	 * every request that follows.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Created when the class loads, so ContactApplication.getInstance() must already return the
     * application the first time this class is used.
     */
    private static PersistentCookieStore myCookieStore = new PersistentCookieStore(ContactApplication.getInstance());

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
        String absoluteurl = getAbsoluteUrl(url);
        Log.i("getUrl:", absoluteurl);
		if (params != null)
			Log.i("getParams:", params.toString());
		if (networkAvailable()) {
            client.setCookieStore(myCookieStore);
            client.setTimeout(100);
            client.get(absoluteurl, params, responseHandler);
		} else {
			networkUnAvailable(responseHandler);
		}
	}

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler,
                           HashMap<String ,String> head){
        String absoluteurl = getAbsoluteUrl(url);
        Log.i("getUrl:", absoluteurl);
        if (params != null)
            Log.i("getParams:", params.toString());
        if (networkAvailable()) {
            client.setCookieStore(myCookieStore);
            client.setTimeout(100);
            // head must not be null; each entry is added to the shared client, so it also goes out
            // with later requests made through the other async methods.
            Iterator<String> iter = head.keySet().iterator();
            while (iter.hasNext()){
                String key = iter.next();
                String val = head.get(key);
                client.addHeader(key, val);
            }
            client.get(absoluteurl, params, responseHandler);
        } else {
            networkUnAvailable(responseHandler);
        }
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on the main thread.
     * A non-200 status or an exception skips reading the body, and the Resp then comes out
     * unsuccessful.
     */
    public static Resp get(String url, HashMap<String, String> head, RequestParams params) {
        String result = "";
        String absoluteurl = getAbsoluteUrl(url);
        if (networkAvailable()) {
            DefaultHttpClient client = new DefaultHttpClient();
            client.setCookieStore(myCookieStore);
            // Parameters are appended as an encoded query string, since a GET here carries no
            // body.
            HttpGet httpGet = new HttpGet(AsyncHttpClient.getUrlWithQueryString(true, // encode url
                    absoluteurl, // url
                    params   //params
            ));
            httpGet.setHeader("Accept", "application/json");
            Iterator<String> iter = head.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = head.get(key);
                httpGet.addHeader(key, val);
            }
            try {
                HttpResponse response = client.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return parseResult(result);
        } else {
            // Offline: the sentinel string goes through parseResult, which sets the no-network
            // message.
            return parseResult(HttpCode.CODE_NETUNCONNECT);
        }
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler,
                            HashMap<String, String> head) {
        String absoluteurl = getAbsoluteUrl(url);
        Log.i("postUrl:", absoluteurl);
        if (params != null)
            Log.i("params:", params.toString());
        if(networkAvailable()){
            client.setTimeout(100);
            client.setCookieStore(myCookieStore);
            Iterator<String> iter = head.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = head.get(key);
                client.addHeader(key, val);
            }
            client.post(absoluteurl, params, responseHandler);
        } else {
            networkUnAvailable(responseHandler);
        }
    }

    public static void post(String url, RequestParams params,
                                    AsyncHttpResponseHandler responseHandler) {
        String absoluteurl = getAbsoluteUrl(url);
        Log.i("postUrl:", absoluteurl);
        if (params != null)
            Log.i("params:", params.toString());
        if(networkAvailable()){
            client.setTimeout(100);
            client.setCookieStore(myCookieStore);
            client.post(absoluteurl,params, responseHandler);
        } else {
            networkUnAvailable(responseHandler);
        }
    }

    /**
     * Unlike the GET variant, params may be null, in which case an empty form body is sent; head
     * must not be null.
     */
    public static Resp post(String url, Map<String, String> head, Map<String, String> params){
        String absoluteurl = getAbsoluteUrl(url);
        String result = "";
        Resp resp;
        if (!networkAvailable()) {
            resp = parseResult(HttpCode.CODE_NETUNCONNECT);
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Iterator iter;
            if(params!=null){
                iter = params.entrySet().iterator();
                while (iter.hasNext()){
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
                }
            }
            try {
                // Form-encodes the pairs as UTF-8 in the map's iteration order; for example a=1
                // and b=x y become a=1&b=x+y.
                HttpEntity getEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                DefaultHttpClient client = new DefaultHttpClient();
                client.setCookieStore(myCookieStore);
                HttpPost httpPost = new HttpPost(absoluteurl);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setEntity(getEntity);
                iter = head.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String val = head.get(key);
                    httpPost.addHeader(key, val);
                }
                HttpResponse response = client.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    result = EntityUtils.toString(entity, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resp = parseResult(result);
        }
        return resp;
    }
    /**
     *
     * 解析返回结果
     */
	private static Resp parseResult(String result){
		Log.v("devlog", result);
		Resp resp = new Resp();
		// The no-network sentinel only sets the message here; it is not JSON, so the parse below
		// throws and the catch leaves success false with this message kept.
		if (HttpCode.CODE_NETUNCONNECT.equals(result)) {
			resp.setSuccess(false);
			resp.setResMessage("手机无法访问网络，请检查本地网络连接");
		}else {
		}
		JSONObject jo = new JSONObject();
		try {
			jo = new JSONObject(result);
			// getString turns a numeric errorCode into text, so a 0 in the body compares equal to
			// "0"; a missing errorCode throws and lands in the catch.
			String code = jo.getString(HttpCode.ERROR_CODE);
			if ("0".equals(code)) {
				resp.setSuccess(true);
                // data is optional; when it is absent, obj stays unset even though success is
                // true.
                if(jo.has("data")){
                    resp.setObj(jo.get("data"));
                }
			} else if("51008".equals(code)){
                resp.setSuccess(false);
                resp.setTokenValid(false);
                Intent intent = new Intent("com.token.unvalid");
                ContactApplication.getInstance().sendBroadcast(intent);
            } else {
				resp.setSuccess(false);
				// Any other code is kept as text in resCode for the caller.
				resp.setResCode(jo.getString(HttpCode.ERROR_CODE));
			}
		} catch (JSONException e) {
			resp.setSuccess(false);
			try {
				if (jo.has("errorCode")) {
					resp.setResCode(jo.getString("code"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return resp;
	}
    //绝对路径
    private static String getAbsoluteUrl(String relativeUrl) {
        if(!relativeUrl.contains("http://")){
            return ServerConfig.url("http://www.appserver.example" + relativeUrl);
        } else {
            return relativeUrl;
        }
    }
    //网络是否可用
	private static boolean networkAvailable() {
		ConnectivityManager cManager = (ConnectivityManager) ContactApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network; a connecting network
		// counts as available, so a request may start before the link is fully up.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			return info.isConnectedOrConnecting();
		}
	}
    //网络不可用
	private static void networkUnAvailable(
			AsyncHttpResponseHandler responseHandler) {
		// Fails the handler synchronously on the caller's thread, with status 404, no headers or
		// body, and a NoRouteToHostException, before the calling method returns.
		responseHandler.onFailure(404, null, null, new NoRouteToHostException());
	}

}
