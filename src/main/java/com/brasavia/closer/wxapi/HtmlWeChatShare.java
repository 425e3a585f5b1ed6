/*
 * Starts a WeChat share once the user has a union id, getting one through ShareSDK authorization
 * when needed, and builds share links that carry it. share() first checks that WeChat is
 * installed; with a stored id it calls both abstract share hooks right away. Otherwise authorize()
 * fetches the user profile, saves the id to preferences and posts the profile to a Handler. The
 * Handler passes it to uploadWeixinInfo, which calls the hooks only after the server accepts the
 * profile and clears the saved id if it does not. The unionId field, shared by all these paths, is
 * also written into both share URLs.
 */
package com.brasavia.closer.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class HtmlWeChatShare {
	private Context mContext;
	private String unionId;
	public static final String WECHAT = "Wechat";
	public static final String WECHAT_MOMENTS = "WechatMoments";
	/**
	 * Message code the Handler checks before treating msg.obj as the profile map.
	 */
	public static final int UPLOAD_WEIXIN_INFO = 1;
	
	/**
	 * Created with the constructing thread's looper, so the upload starts on that thread rather
	 * than inside the ShareSDK callback.
	 */
	private Handler weiXinShareHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPLOAD_WEIXIN_INFO){
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) msg.obj;
				uploadWeixinInfo(data);
			}
		}
	};
	
	public HtmlWeChatShare(Context context){
		mContext = context;
		// Read once here; afterwards only the authorization and upload callbacks change it.
		unionId = MSPreferenceManager.loadUserAccount().getUinonId();
	}
	
	public void share(){
		if(isWXAppInstalled(mContext)) {
			// A null or empty id sends the user through authorization, and the shares then wait
			// for the upload to succeed.
			if(unionId == null || unionId.intern() == ""){
				authorize();
			} else {
				shareActivity();
				shareAnoymic();
			}
		} else {
			Toast.makeText(mContext, "未安装微信应用", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void authorize(){
		Platform weChat = ShareSDK.getPlatform(mContext, Wechat.NAME);
		weChat.setPlatformActionListener(new PlatformActionListener(){

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
                if (res != null) {
                	unionId = (String) res.get("unionid");
                	// The sex value is unboxed from an Integer and sent as its decimal text, so 1
                	// becomes "1".
                	int sex = (Integer) res.get("sex");
                	String nickName = (String) res.get("nickname");
                	String province = (String) res.get("province");
                	String city = (String) res.get("city");
                	String headimgurl = (String) res.get("headimgurl");
                	// Only the avatar URL gets an empty default; the other profile fields go into
                	// the map as they came.
                	if (headimgurl == null) {
                		headimgurl = "";
                	} 
                	UserAccount user = MSPreferenceManager.loadUserAccount();
                	// Saved before the upload; cleared again if the upload fails, so a later
                	// share() authorizes once more.
                	user.setUinonId(unionId);
                	MSPreferenceManager.saveUserAccount(user);
                	Map<String, String> data = new HashMap<String, String>();
                	data.put("unionId", unionId);
                	data.put("nickName", nickName);
                	data.put("headimgurl", headimgurl);
                	data.put("province", province);
                	data.put("city", city);
                	data.put("sex", sex + "");
                	Message message = new Message();
                	message.what = UPLOAD_WEIXIN_INFO;
                	message.obj = data;
                	weiXinShareHandle.sendMessage(message);                	
                } else {
                	// A null profile result is the only failure that shows a message here.
                	Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                }
			}
	        // Errors and cancellations end the flow without a message and leave unionId unchanged.
	        public void onError(Platform platform, int action, Throwable t) {
	        	
	        }
	        public void onCancel(Platform platform, int action) {
	        	
	        }
		});
		// Starts authorization and the profile request; the result arrives in onComplete above.
		weChat.showUser(null);
	}
	
	private void uploadWeixinInfo(Map<String, String> data){
		BasicHttpListener listener = new BasicHttpListener(){
			@Override
			public void onSuccess(JSONObject response) {
				shareActivity();
				shareAnoymic();
			}
			@Override
			public void onFailure(int httpCode, String errorResponse) {
				// Both the field and the stored account are cleared, so share() will ask for
				// authorization again.
				unionId = null;
				UserAccount user = MSPreferenceManager.loadUserAccount();
				user.setUinonId(null);
				MSPreferenceManager.saveUserAccount(user);
				Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			}
		};
		// No share happens unless the server accepts the profile.
		Server.uploadWeixinInfo(listener, data);
	}
	
	public abstract void shareActivity();
	
	public abstract void shareAnoymic();
	
	/**
	 * 获取活动的分享信息
	 * @param activityId
	 * @param memberId
	 * @return
	 */
	public String getActivityShareUrl(long activityId, long memberId){
		StringBuilder text = new StringBuilder();
		// For activity 12 and member 7 the query ends
		// "type=act&bizId=12&shareUnionId=<id>&memberId=7"; a null unionId is appended as the text
		// "null".
		text.append(com.brasavia.closer.network.ServerConfig.url("http://www.share-host.example/weixin/weixin.jsp?"));
		text.append("action=bcode&go=my.jsp&type=act");
		text.append("&bizId=").append(activityId);
		text.append("&shareUnionId=");
		text.append(unionId);
		text.append("&memberId=").append(memberId);
		return text.toString();
	}
	
	/**
	 * 获取匿名求助分享的url链接地址
	 * @return
	 */
	public String getAnoymicShareUrl(long memberId){
		StringBuilder text = new StringBuilder();
		text.append(com.brasavia.closer.network.ServerConfig.url("http://www.share-host.example/weixin/weixin.jsp?"));
		text.append("action=bcode&go=myempty.jsp&type=ano");
		// Anonymous shares have no business id, so bizId is left empty.
		text.append("&bizId=");
		text.append("&shareUnionId=");
		text.append(unionId);
		text.append("&memberId=").append(memberId);
		return text.toString();
	}
	/** 
	 * 判断微信是否安装   
	 * */ 
	public static boolean isWXAppInstalled(Context context){ 
        // A new API object is created on every call only to query the installed app.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        return msgApi.isWXAppInstalled(); 
	}

	/** 
	 * 支持微信分享:群、朋友圈  
	 * */ 
	public static boolean isWXAppSupported(Context context){ 
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Reports whether the installed WeChat supports the SDK's sharing API, not merely whether
        // it is present.
        return msgApi.isWXAppSupportAPI(); 
	}
	
}
