/*
 * Builds request parameters for the app's server calls and hands each one, with a fixed endpoint
 * path, to a MoshiClient helper. Most methods take a BasicHttpListener and return nothing, so the
 * outcome reaches the caller through that listener. A smaller group returns the Resp that
 * MoshiClient produces, and a few return a locally built Resp without making any request when
 * their input list is empty. Parameters are shaped in one of three ways: as a List of
 * NameValuePair for the GET variants, as a HashMap for most POST variants, or wrapped in
 * RequestParams for login and password validation. The class has no fields, so calls need no
 * set-up order. The only outside state read is the stored user account, in the listener form of
 * getAnonymityComment.
 */
package com.brasavia.closer.network;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.addrbook.ContactRaw;
import com.brasavia.closer.module.dynamic.AddressEntity;
import com.brasavia.closer.module.dynamic.SignInEntity;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.LocationEntity;
import com.brasavia.closer.module.main.ReportEntity;
import com.brasavia.closer.module.party.ActivityEntity;
import com.brasavia.closer.module.party.ModifyActivityEntity;
import com.brasavia.closer.module.party.UpdateActivityEntity;
import com.brasavia.closer.utils.Logging;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static and there are no fields, so callers never create an instance and calls
 * share nothing between them. Endpoint path literals are handed to MoshiClient as written,
 * trailing slashes included, so editing a path changes what is requested.
 */
public class Server {
	/**
	 * Sends a GET with the phone number and the numeric type turned into text (type 2 becomes
	 * "2"). It uses the plain runHttpGet variant, not a WithAuth one, so it suits a user who is
	 * not logged in yet.
	 */
	public static void getSmsValidCode(BasicHttpListener httpListener,
			String phoneNum, int type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneNumber", phoneNum));
		params.add(new BasicNameValuePair("type", type + ""));
		MoshiClient
				.runHttpGet(httpListener,
						"/personal/rest/pass/register/JH_reg_send/", params);
	}

	/**
	 * Passes the caller's map through unchanged, so the caller must supply every key the
	 * registration endpoint expects; this method adds nothing.
	 */
	public static void register(BasicHttpListener httpListener,
			Map<String, String> params) {

		MoshiClient.runHttpPostNotParams(httpListener,
				"/personal/rest/pass/register/JH_reg_save", params);
	}

	/**
	 * Uses the two-argument runHttpGet, which takes no parameter list at all, to query the
	 * system-check endpoint.
	 */
	public static void serverWork(BasicHttpListener httpListener) {
		MoshiClient.runHttpGet(httpListener,
				"/personal/rest/pass/check/JH_check_system");
	}

	/**
	 * Unlike most POST calls here, the map is wrapped in a loopj RequestParams and sent with
	 * runHttpPost rather than a NotParams variant; validatePasswd follows the same pattern.
	 */
	public static void login(BasicHttpListener httpListener,
			Map<String, String> params) {
		RequestParams requestParams = new RequestParams(params);
		MoshiClient.runHttpPost(httpListener,
				"/personal/rest/pass/login/JH_user_login", requestParams);
	}

	/**
	 * Passes null as the parameter list to the authenticated GET. Several other parameterless
	 * calls below use the same null convention.
	 */
	public static void loginQuick(BasicHttpListener httpListener) {
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_quick_login", null);
	}

	/**
	 * As in register, the caller's map is forwarded as is, through the non-auth post variant.
	 */
	public static void forgetPass(BasicHttpListener httpListener,
			Map<String, String> params) {
		MoshiClient.runHttpPostNotParams(httpListener,
				"/personal/rest/pass/login/JH_user_password_update", params);
	}

	/**
	 * Puts the token into its own map under the key "token" and posts it with the same non-auth
	 * variant that registration uses.
	 */
	public static void loginOut(BasicHttpListener httpListener, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		MoshiClient.runHttpPostNotParams(httpListener,
				"/personal/rest/auth/user/JH_user_token_logout", params);
	}

	/**
	 * Sends three query pairs in a fixed order. For example, ("13800000000", "1234", 1) becomes
	 * phoneNumber=13800000000, authCode=1234, type=1.
	 */
	public static void codeValid(BasicHttpListener httpListener,
			String phoneNum, String authCode, int type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneNumber", phoneNum));
		params.add(new BasicNameValuePair("authCode", authCode));
		params.add(new BasicNameValuePair("type", type + ""));
		MoshiClient
				.runHttpGet(httpListener,
						"/personal/rest/pass/register/JH_reg_validate/", params);
	}

	/**
	 * Returns MoshiClient's Resp directly instead of taking a listener. The path is under
	 * /addressbook, not /personal like most calls in this class.
	 */
	public static Resp updateUserInfo(Map<String, String> params) {
		return MoshiClient.runHttpPostWithAuth(
				"/addressbook/rest/auth/user/JH_user_update", params);
	}

	/**
	 * Same return style as updateUserInfo, and the caller's map is passed as the parameters of the
	 * authenticated GET.
	 */
	public static Resp getUserInfo(Map<String, String> params) {
		return MoshiClient.runHttpGetAuth(
				"/addressbook/rest/auth/user/JH_user_info", params);
	}

	public static void uploadHeadImg(BasicHttpListener httpListener) {

	}

	/**
	 * Forwards the caller's map to the authenticated post variant; the keys are chosen by the
	 * caller.
	 */
	public static void changePassword(BasicHttpListener httpListener,
			Map<String, String> params) {
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_user_password", params);
	}

	/**
	 * 查询是否已设置密码
	 * 
	 * @param httpListener
	 */
	public static void hasPassword(BasicHttpListener httpListener) {
		// Makes an authenticated GET with a null parameter list, so the request depends only on
		// the credentials the client attaches.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_user_is_password", null);
	}

	/**
	 * 加好友
	 * 
	 * @param httpListener
	 * @param friendId
	 */
	public static void addFriend(BasicHttpListener httpListener, String friendId) {
		// Wraps the single id in a map under "friendId" before posting it.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendId);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_friend_add", requestValues);
	}

	/**
	 * 获取好友列表
	 */
	public static Resp listFriend() {
		// Calls the one-argument runHttpGetAuth and returns its Resp; no parameters are sent.
		return MoshiClient
				.runHttpGetAuth("/personal/rest/auth/friend/JH_friend_list");
	}
    /**
     * 同步联系人本地列表
     * */
	public static Resp listFriendStatus(List<String> phoneList) {
		// A null or empty list skips the request. Otherwise the numbers are joined with commas,
		// for example ["111","222"] becomes "111,222". A null element would be concatenated as the
		// text "null".
		if (phoneList != null && phoneList.size() > 0) {
			String phoneStr = "";
			for (String phone : phoneList) {
				phoneStr += (phone + ",");
			}
			// Drops the trailing comma the loop leaves behind. This is only safe because the guard
			// guarantees at least one element, and so at least one comma.
			phoneStr = phoneStr.substring(0, phoneStr.length() - 1);
			Map<String, String> requestValues = new HashMap<String, String>();
			requestValues.put("username", phoneStr);
			// The joined numbers are sent under the key "username" to the address-book friend
			// search, and the Resp is returned to the caller.
			return MoshiClient
					.runHttpPostWithAuthNoParams(
							"/personal/rest/auth/friend/JH_address_friend_search",
							requestValues);
		} else {
			// When there is nothing to look up, a fresh Resp marked successful is returned and no
			// request is made. listFriendStatusByRaw returns a failure for the same input.
			Resp resp = new Resp();
			resp.setSuccess(true);
			return resp;
		}
	}
    /**
     * 同步联系人本地列表
     * */
	public static Resp listFriendStatusByRaw(List<ContactRaw> phoneList) {
		// Does the same join as listFriendStatus but reads each number through
		// ContactRaw.getTel(). Two contacts with tels "111" and "222" produce "111,222".
		if (phoneList != null && phoneList.size() > 0) {
			String phoneStr = "";
			for (ContactRaw phone : phoneList) {
				phoneStr += (phone.getTel() + ",");
			}
			// Logs the joined string while it still has its trailing comma, because trimming
			// happens on the next step.
			Logging.v("phoneStr:" + phoneStr);
			// Drops the trailing comma. The non-empty guard guarantees there is one to remove.
			phoneStr = phoneStr.substring(0, phoneStr.length() - 1);
			Map<String, String> requestValues = new HashMap<String, String>();
			requestValues.put("username", phoneStr);
			return MoshiClient
					.runHttpPostWithAuthNoParams(
							"/personal/rest/auth/friend/JH_address_friend_search",
							requestValues);
		} else {
			// A null or empty list here produces a failure Resp with CODE_PARAMSUNVALID and no
			// request. listFriendStatus instead reports success for the same input.
			Resp resp = new Resp();
			resp.setSuccess(false);
			resp.setResCode(HttpCode.CODE_PARAMSUNVALID);
			return resp;
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param httpListener
	 * @param friendId
	 */
	public static void deleteFriend(BasicHttpListener httpListener,
			long friendId) {
		// The long id is turned into text with String.valueOf, for example 42L becomes "42".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", String.valueOf(friendId));
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_friend_delete", requestValues);
	}

	/**
	 * 搜索朋友
	 * 
	 * @param phoneNum
	 */
	public static void searchFriend(BasicHttpListener httpListener,
			String phoneNum) {
		// The phone number is sent under the key "username", not "phoneNumber", to match the
		// search endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", phoneNum));
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/auth/friend/JH_username_search/",
						params);
	}

	/**
	 * 接受好友请求
	 * 
	 * @param httpListener
	 * @param friendId
	 * @param remark
	 */
	public static void acceptFriend(BasicHttpListener httpListener,
			String friendId, String remark) {
		// Both friendId and remark are always put into the map, even when remark is null.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendId);
        requestValues.put("remark", remark);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_friend_accept", requestValues);
	}

	/**
	 * 发送好友验证
	 * 
	 * @param httpListener
	 * @param friendId
	 * @param content
	 * @param remark
	 */
	public static void verifyFriend(BasicHttpListener httpListener,
			String friendId, String content, String remark) {
		// Sends friendId, content and remark together to the validation endpoint. Any of them may
		// be null, because nothing is checked here.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendId);
		requestValues.put("content", content);
		requestValues.put("remark", remark);
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/friend/JH_friend_validate",
						requestValues);
	}

	/**
	 * 好友增量更新
	 * */
	public static Resp updateAdd(List<FriendEntity> friendList) {
		// Unlike the other list senders, this always makes the request. A null or empty list sends
		// both keys with empty-string values.
		String ids = "";
		String versions = "";
		Map<String, String> requestValues = new HashMap<String, String>();
		if (friendList != null && friendList.size() > 0) {
			// Builds two parallel comma lists in the same order, so the n-th version belongs to
			// the n-th id. For example, friends (5, v2) and (7, v3) give friendIds "5,7" and
			// versionIds "2,3".
			for (FriendEntity entity : friendList) {
				ids += entity.getFriendId() + ",";
				versions += entity.getVersion() + ",";
			}
			// Trims the last comma from both strings. This runs only inside the non-empty branch,
			// where each string ends with one.
			ids = ids.substring(0, ids.length() - 1);
			versions = versions.substring(0, versions.length() - 1);
		}
		// Both keys are put outside the branch, which is why an empty list still sends two empty
		// strings rather than omitting them.
		requestValues.put("friendIds", ids);
		requestValues.put("versionIds", versions);
		return MoshiClient
				.runHttpPostWithAuthNoParams(
						"/personal/rest/auth/friend/JH_get_friends_incremental_update",
						requestValues);
	}
    /**
     * 上传电话本
     * */
	public static Resp updateDaily(List<String> entityList) {
		// Joins the numbers with commas and sends them under "username". For example,
		// ["a","b","c"] becomes "a,b,c" once the trailing comma is trimmed at the put.
		String phoneNums = "";
		if (entityList != null && entityList.size() > 0) {
			for (String str : entityList) {
				phoneNums += (str + ",");
			}
			Map<String, String> requestValues = new HashMap<String, String>();
			requestValues.put("username",
					phoneNums.substring(0, phoneNums.length() - 1));
			return MoshiClient
					.runHttpPostWithAuthNoParams(
							"/personal/rest/auth/friend/JH_book_upload",
							requestValues);
		} else {
			// As in listFriendStatusByRaw, empty or null input produces a failure Resp with
			// CODE_PARAMSUNVALID and sends nothing.
			Resp resp = new Resp();
			resp.setSuccess(false);
			resp.setResCode(HttpCode.CODE_PARAMSUNVALID);
			return resp;
		}
	}

	/*----------------------------------星友圈---------------------------------------------*/

	/**
	 * 获取朋友圈动态
	 * 
	 */
	public static Resp listMessage(int pageNo, int pageSize) {
		// The page number and size are handed to runHttpGetAuth as separate ints; how they are
		// placed in the request is decided by that method.
		return MoshiClient.runHttpGetAuth(
				"/friend/rest/auth/topic/JH_list_page/", pageNo, pageSize);
	}

	/**
	 * 发表说说
	 * 
	 * @param httpListener
	 */
	public static void addTopic(BasicHttpListener httpListener) {

	}

	/**
	 * 点赞
	 * 
	 * @param httpListener
	 * @param type
	 */
	public static void praise(BasicHttpListener httpListener, String topicId,
			String type) {
		// This and the other /friend calls below use runHttpPostWithAuth with a listener, not the
		// NotParams variant used for /personal endpoints.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("topicId", topicId);
		requestValues.put("type", type);
		MoshiClient
				.runHttpPostWithAuth(httpListener,
						"/friend/rest/auth/praise/JH_update_praise",
						requestValues);
	}

	/**
	 * 评论
	 * 
	 * @param httpListener
	 */
	public static void comment(BasicHttpListener httpListener, String topicId,
			String content) {
		// Sends only topicId and content; the overload below adds replyId to the same endpoint.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("topicId", topicId);
		requestValues.put("content", content);
		MoshiClient.runHttpPostWithAuth(httpListener, "/friend/rest/auth/comment/JH_add",
				requestValues);
	}

	/**
	 * 评论
	 * 
	 * @param httpListener
	 */
	public static void comment(BasicHttpListener httpListener, String topicId,
			String content, long replyId) {
		// Same as the two-value comment call, plus replyId as text (for example 9L becomes "9"),
		// all posted to the same JH_add path.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("topicId", topicId);
		requestValues.put("content", content);
		requestValues.put("replyId", String.valueOf(replyId));
		MoshiClient.runHttpPostWithAuth(httpListener, "/friend/rest/auth/comment/JH_add",
				requestValues);
	}

	/**
	 * 删除
	 * 
	 * @param httpListener
	 * @param topicId
	 */
	public static void deleteContent(BasicHttpListener httpListener,
			String topicId) {
		// Deletes through the /friend topic endpoint. deleteDynamic targets a different /personal
		// path with the same "topicId" key.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("topicId", topicId);
		MoshiClient.runHttpPostWithAuth(httpListener,
				"/friend/rest/auth/topic/JH_delete_by_id", requestValues);
	}

	/**
	 * 删除评论
	 * 
	 * @param httpListener
	 * @param commentId
	 */
	public static void deleteComment(BasicHttpListener httpListener,
			String commentId) {
		// Sends only the comment id, under the key "commentId".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("commentId", commentId);
		MoshiClient.runHttpPostWithAuth(httpListener,
				"/friend/rest/auth/comment/JH_delete_by_id", requestValues);
	}

	/**
	 * 收藏
	 * 
	 * @param httpListener
	 */
	public static void collect(BasicHttpListener httpListener,
			Map<String, String> params) {
		// Forwards the caller's map to runHttpPost, the listener-plus-map form without "WithAuth"
		// in its name, even though the path is under /auth.
		MoshiClient.runHttpPost(httpListener,
				"/friend/rest/auth/collect/JH_add_collect", params);
	}

	/**
	 * 获取评论数据
	 */
	public static Resp listCommentData(String topicId, int pageNo, int pageSize) {
		// Passes topicId, page number and page size as separate arguments to runHttpGetAuth and
		// returns its Resp.
		return MoshiClient.runHttpGetAuth(
				"/friend/rest/auth/comment/JH_list_page/", topicId, pageNo,
				pageSize);
	}

	/**
	 * 获取收藏数据
	 */
	public static Resp listCollectData(int pageNo, int pageSize) {
		// Same paging style as listMessage, with the two ints handed on separately.
		return MoshiClient.runHttpGetAuth(
				"/friend/rest/auth/collect/JH_get_collect_list/", pageNo,
				pageSize);
	}

	/**
	 * 删除收藏
	 * 
	 * @param httpListener
	 */
	public static void deleteCollect(BasicHttpListener httpListener,
			String collectId) {
		// Sends the single id under "collectId" through the authenticated post.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("collectId", collectId);
		MoshiClient.runHttpPostWithAuth(httpListener,
				"/friend/rest/auth/collect/JH_delete_collect_by_id",
				requestValues);
	}

	/**
	 * 校验密码
	 * 
	 * @param httpListener
	 */
	public static void validatePasswd(BasicHttpListener httpListener,
			String phoneNumber) {
		// Builds a one-entry map and wraps it in RequestParams, the same pattern as login, before
		// calling runHttpPost.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("phoneNumber", phoneNumber);
		RequestParams requestParams = new RequestParams(requestValues);
		MoshiClient
				.runHttpPost(httpListener,
						"/personal/rest/pass/register/JH_password_validate",
						requestParams);
	}

	/**
	 * 可能认识的人的列表.
	 */
	public static void possibleFriends(BasicHttpListener httpListener,
			String pageNum, String pageSize) {
		// The page values are strings passed through unchanged, under the keys "pageNum" and
		// "pageSize". Other methods such as getDynamic use "pageNumber" instead, so the key must
		// match each endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNum", pageNum));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/auth/friend/JH_possible_friend_get/",
						params);
	}

	/**
	 * 通讯录联系人列表（由用户上传）.
	 */
	public static void contactsInSort(BasicHttpListener httpListener,
			String pageNum, String pageSize) {
		// Same two paging pairs as possibleFriends, sent to the address-book friend endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNum", pageNum));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/friend/JH_book_friend_get/", params);
	}

	/**
	 * 获取共同好友.按时间排序.
	 */
	public static void commonFriendsInSort(BasicHttpListener httpListener,
			String pageNum, String pageSize) {
		// Same paging pairs again, sent to the common-friend endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNum", pageNum));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/friend/JH_common_friend_get/", params);
	}

	/**
	 * 推送消息接口. 获取当前人员的新消息列表.
	 */
	public static void pushMessage(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_push_message_get/", null);
	}

	/**
	 * 
	 * invoke: 更新用户动态
	 * 
	 * @param httpListener
	 * @param status
	 */
	public static void updateUserStatus(BasicHttpListener httpListener,
			int status) {
		// The int status becomes text, for example 3 becomes "3", under the key "status".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("status", status + "");
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/user/JH_user_status_update",
						requestValues);
	}

	/**
	 * 
	 * invoke: 更新用户PV值分数
	 * 
	 * @param httpListener
	 * @param boredScore
	 *            : 无聊指数
	 */
	public static void updateUserScore(BasicHttpListener httpListener,
			long boredScore) {
		// The long score is sent as text under "boredScore".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("boredScore", String.valueOf(boredScore));
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/user/JH_user_score_update",
						requestValues);
	}

	/**
	 * 
	 * invoke: 更新用户地理位置
	 * 
	 * @param httpListener
	 * @param locationEntity
	 */
	public static void updateUserArea(BasicHttpListener httpListener,
			LocationEntity locationEntity) {
		// Copies three values from the entity as given. A null getter result is put into the map
		// as null.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("latitude", locationEntity.getLatitude());
		requestValues.put("longitude", locationEntity.getLongitude());
		requestValues.put("areaCode", locationEntity.getAreaCode());
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/user/JH_user_area_update",
						requestValues);
	}

	/**
	 * 
	 * invoke: 更新用户地理位置
	 * 
	 * @param httpListener
	 * @param addressEntity
	 */
	public static void updateUserArea(BasicHttpListener httpListener,
			AddressEntity addressEntity) {
		// Numeric coordinates are turned into text with + "". The city code is sent under
		// "areaCode", matching the key the LocationEntity overload uses.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues
				.put("latitude", addressEntity.getLatitude() + "");
		requestValues.put("longitude",
				addressEntity.getLongitude() + "");
		requestValues.put("areaCode",
				addressEntity.getCityCode());
		// areaName joins province and city with no separator, so "Guangdong" and "Shenzhen" give
		// "GuangdongShenzhen". A null part would appear as the text "null".
		requestValues.put("areaName",addressEntity.getProvince()+addressEntity.getCity());
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/user/JH_user_area_update",
						requestValues);
	}

	/**
	 * 
	 * invoke: 发表匿名吐槽
	 * 
	 * @param httpListener
	 * @param friendid
	 * @param content
	 */
	public static void anonymityComment(BasicHttpListener httpListener,
			String friendid, String content) {
		// Posts to the same endpoint as anonymityCommentPhone; this form identifies the target by
		// "friendId".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendid);
		requestValues.put("content", content);
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/pass/login/JH_anonymity_comment",
						requestValues);
	}

	/**
	 * Same endpoint as anonymityComment, but the target is given by "phoneNumber" instead of
	 * "friendId".
	 */
	public static void anonymityCommentPhone(BasicHttpListener httpListener,
			String content, String phoneNumber) {
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("phoneNumber", phoneNumber);
		requestValues.put("content", content);
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/pass/login/JH_anonymity_comment",
						requestValues);
	}

	/**
	 * 
	 * invoke: 获取匿名吐槽
	 * 
	 * */
	public static void getAnonymityComment(BasicHttpListener httpListener,
			int pageNum, int pageSize, String friendId) {
		// friendId is sent only when it is non-null, while both paging pairs are always sent.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues
				.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
		requestValues.add(new BasicNameValuePair("pageSize", String
				.valueOf(pageSize)));
		if (friendId != null) {
			requestValues.add(new BasicNameValuePair("friendId", friendId));
		}
		// Adds memberId from the account held by MSPreferenceManager. A stored account must
		// therefore exist before this is called.
		requestValues
				.add(new BasicNameValuePair("memberId", String
						.valueOf(MSPreferenceManager.loadUserAccount()
								.getUserId())));
		MoshiClient
				.runHttpGet(httpListener,
						"/personal/rest/pass/login/JH_anonymity_comment_get",
						requestValues);
	}

	/**
	 * Same endpoint as the listener form, but sent as an authenticated POST that returns Resp, and
	 * no memberId is added.
	 */
	public static Resp getAnonymityComment(int pageNum, int pageSize,
			String friendId) {
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("pageNum", String.valueOf(pageNum));
		requestValues.put("pageSize", String.valueOf(pageSize));
		if (friendId != null) {
			requestValues.put("friendId", friendId);
		}
		return MoshiClient.runHttpPostWithAuth(
				"/personal/rest/pass/login/JH_anonymity_comment_get",
				requestValues);
	}

	/**
	 * Parameterless authenticated GET, with null as the parameter list.
	 */
	public static void getAnonyTrueFalseNum(BasicHttpListener httpListener) {
		MoshiClient
				.runHttpGetWithAuth(
						httpListener,
						"/personal/rest/auth/user/JH_anonymity_list_true_or_false",
						null);
	}

	/**
	 * The long id and the int status are both turned into text before posting.
	 */
	public static void setAnonyTrueFalseNum(BasicHttpListener httpListener,
			long anonymityId, int status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anonymityId", String.valueOf(anonymityId));
		params.put("status", String.valueOf(status));
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_anonymity_true_or_false", params);
	}

	/**
	 * 
	 * invoke: 举报用户资源
	 * 
	 * @param httpListener
	 * @param reportEntity
	 */
	public static void userReport(BasicHttpListener httpListener,
			ReportEntity reportEntity) {
		// Copies friendId, content and report from the entity under keys of the same names.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", reportEntity.getFriendId());
		requestValues.put("content", reportEntity.getContent());
		requestValues.put("report", reportEntity.getReport());
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_user_report", requestValues);
	}

	/**
	 * 获取他人信息
	 * 
	 * @param httpListener
	 * @param friendId
	 */
	public static void userInfo(BasicHttpListener httpListener, String friendId) {
		// Sends friendId as a query pair to the /personal user-info path, which is separate from
		// the /addressbook path used by getUserInfo.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("friendId", friendId));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_user_info", params);
	}

	/**
	 * 增加聚会
	 * 
	 * @param httpListener
	 * @param activityEntity
	 */
	public static void addActivity(BasicHttpListener httpListener,
			ActivityEntity activityEntity) {
		// Copies eight fields from the entity into the map, one key each. Null values are put in
		// as null; nothing here checks them.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activitySubject", activityEntity.getActivitySubject());
		requestValues.put("startDate", activityEntity.getStartDate());
		requestValues.put("activityDetail", activityEntity.getActivityDetail());
		requestValues.put("activityAddress", activityEntity.getActivityAddress());
		requestValues.put("feeTypeId", activityEntity.getFeeTypeId());
		requestValues.put("friendIds", activityEntity.getFriendIds());
		requestValues.put("goldNum", activityEntity.getGoldNum());
		requestValues.put("groupChatId", activityEntity.getGroupChatId());
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_activity_add", requestValues);
	}

	/**
	 * 修改聚会
	 * 
	 * @param httpListener
	 * @param updateActivityEntity
	 */
	public static void updateActivty(BasicHttpListener httpListener,
			UpdateActivityEntity updateActivityEntity) {
		// Sends activityId plus five editable fields. The ModifyActivityEntity overload below
		// sends the same six keys to the same path.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", updateActivityEntity.getActivityId());
		requestValues.put("activitySubject", updateActivityEntity.getActivitySubject());
		requestValues.put("startDate", updateActivityEntity.getStartDate());
		requestValues.put("activityDetail", updateActivityEntity.getActivityDetail());
		requestValues.put("activityAddress", updateActivityEntity.getActivityAddress());
		requestValues.put("feeTypeId", updateActivityEntity.getFeeTypeId());
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_activity_update/",
				requestValues);
	}

	/**
	 * 修改聚会
	 * 
	 * @param httpListener
	 * @param updateActivityEntity
	 */
	public static void updateActivty(BasicHttpListener httpListener,
			ModifyActivityEntity updateActivityEntity) {
		// Identical keys and endpoint to the UpdateActivityEntity overload. Only the source type
		// differs, so a change to one usually belongs in both.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", updateActivityEntity.getActivityId());
		requestValues.put("activitySubject", updateActivityEntity.getActivitySubject());
		requestValues.put("startDate", updateActivityEntity.getStartDate());
		requestValues.put("activityDetail", updateActivityEntity.getActivityDetail());
		requestValues.put("activityAddress", updateActivityEntity.getActivityAddress());
		requestValues.put("feeTypeId", updateActivityEntity.getFeeTypeId());
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_activity_update/",
				requestValues);
	}

	/**
	 * 添加被聚会人
	 * 
	 * @param httpListener
	 * @param activityId
	 * @param friendIds
	 */
	public static void addInviter(BasicHttpListener httpListener,
			String activityId, String[] friendIds) {
		// Joins the array with commas, so ["3","9"] gives "3,9". An empty array leaves an empty
		// string, and substring(0, -1) then throws StringIndexOutOfBoundsException, so callers
		// must pass at least one id.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", activityId);
		String fiendid = "";
		for (int i = 0; i < friendIds.length; i++) {
			fiendid = fiendid + friendIds[i] + ",";
		}
		// Removes the single trailing comma that the loop always appends after the last id.
		fiendid = fiendid.substring(0, fiendid.length() - 1);
		requestValues.put("friendIds", fiendid);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_inviter_add", requestValues);
	}

	/**
	 * 接受邀请
	 * 
	 * @param httpListener
	 * @param activityId
	 * @param inviterId
	 */
	public static void acceptInvite(BasicHttpListener httpListener,
			String activityId, String inviterId) {
		// Sends activityId and inviterId, both as given.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", activityId);
		requestValues.put("inviterId", inviterId);
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/activity/JH_accept_invite/",
						requestValues);
	}

	/**
	 * 删除被邀请人
	 * 
	 * @param httpListener
	 * @param activityId
	 * @param invitedId
	 */
	public static void deleteInviter(BasicHttpListener httpListener,
			String activityId, String invitedId) {
		// Uses the key "invitedId", not "inviterId", even though the method is named for inviters.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", activityId);
		requestValues.put("invitedId", invitedId);
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/activity/JH_inviter_delete/",
						requestValues);
	}

	/**
	 * 获取聚会详情
	 * 
	 * @param httpListener
	 * @param activityId
	 */
	public static void detailActivity(BasicHttpListener httpListener,
			String activityId) {
		// A single query pair identifies the activity.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("activityId", activityId));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/activity/JH_activity_detail",
				requestValues);
	}

	/**
	 * 退出聚会
	 * 
	 * @param basicHttpListener
	 * @param activityId
	 */
	public static void inviterQuit(BasicHttpListener basicHttpListener,
			String activityId) {
		// Only activityId is sent to the quit endpoint.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", activityId);
		MoshiClient
				.runHttpPostWithAuthNotParams(basicHttpListener,
						"/personal/rest/auth/activity/JH_inviter_quit/",
						requestValues);
	}

	/**
	 * 修改消息提醒
	 * 
	 * @param httpListener
	 * @param activityId
	 * @param messageRemind
	 */
	public static void updateRemindMsg(BasicHttpListener httpListener,
			String activityId, String messageRemind) {
		// Unlike the other update calls, this sends its map through runHttpGetAuth with a
		// listener, so it goes out through the GET helper, not a post.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", activityId);
		requestValues.put("messageRemind", messageRemind);
		MoshiClient.runHttpGetAuth(httpListener,
				"/personal/rest/auth/activity/JH_message_remind_update/",
				requestValues);
	}

	/**
	 * 
	 * invoke:签到资源
	 * 
	 * @param httpListener
	 * @param entity
	 */
	public static void signIn(BasicHttpListener httpListener,
			SignInEntity entity) {
		// content is added only when it is non-null and not empty. The four location fields are
		// always put in, even if null.
		Map<String, String> values = new HashMap<String, String>();
		if(entity.getContent()!=null&&!"".equals(entity.getContent())){
			values.put("content", entity.getContent());
		}
		values.put("address", entity.getAddress());
		values.put("longitude", entity.getLongitude());
		values.put("latitude", entity.getLatitude());
		values.put("areaCode", entity.getAreaCode());
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/topic/JH_add_sign", values);
	}

	/**
	 * 查看玩友动态
	 * 
	 * @param httpListener
	 * @param pageNum
	 * @param pageSize
	 */
	public static void getDynamic(BasicHttpListener httpListener, int pageNum,
			int pageSize) {
		// Paging here uses the key "pageNumber", and the ints are turned into text with + "".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNumber", pageNum + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/topic/JH_list_page/", params);
	}

	/**
	 * 删除自己的动态信息
	 * 
	 * @param httpListener
	 * @param topicId
	 */
	public static void deleteDynamic(BasicHttpListener httpListener,
			String topicId) {
		// Deletes through the /personal topic endpoint. deleteContent uses a /friend path instead.
		Map<String, String> values = new HashMap<String, String>();
		values.put("topicId", topicId);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/topic/JH_delete_dynamic", values);
	}

	/**
	 * 玩友申请参与
	 * 
	 * @param httpListener
	 * @param topicId
	 * @param activityId
	 * @param dynamicUserId
	 */
	public static void applyActivity(BasicHttpListener httpListener,
			String topicId, long activityId, long dynamicUserId) {
		// The two long ids are turned into text with String.valueOf; topicId is passed as given.
		Map<String, String> values = new HashMap<String, String>();
		values.put("topicId", topicId);
		values.put("activityId", String.valueOf(activityId));
		values.put("dynamicUserId", String.valueOf(dynamicUserId));
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_activity_apply", values);
	}

	/**
	 * 发表评论
	 * 
	 * @param httpListener
	 * @param topicId
	 * @param content
	 */
	public static void addComment(BasicHttpListener httpListener,
			String topicId, String content) {
		// Posts to the /personal comment endpoint. The comment methods above use the /friend one.
		Map<String, String> values = new HashMap<String, String>();
		values.put("topicId", topicId);
		values.put("content", content);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/comment/JH_comment_add", values);
	}

	/**
	 * 回复
	 * 
	 * @param httpListener
	 * @param topicId
	 * @param content
	 * @param repliedId
	 * @param commentId
	 * @param cId
	 */
	public static void addReply(BasicHttpListener httpListener, String topicId,
			String content, String repliedId, String commentId, String cId) {
		// Sends five values under keys of the same names, cId included, with no checks or
		// defaults.
		Map<String, String> values = new HashMap<String, String>();
		values.put("topicId", topicId);
		values.put("content", content);
		values.put("repliedId", repliedId);
		values.put("commentId", commentId);
		values.put("cId", cId);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/comment/JH_reply_add", values);
	}

	/**
	 * 查看评论
	 * 
	 * @param httpListener
	 * @param topicId
	 * @param pageNum
	 * @param pageSize
	 */
	public static void getComment(BasicHttpListener httpListener,
			String topicId, int pageNum, int pageSize) {
		// Sends topicId and then the paging pair, using "pageNumber" as getDynamic does.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("topicId", topicId));
		params.add(new BasicNameValuePair("pageNumber", pageNum + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/comment/JH_list_page/", params);
	}

	/**
	 * 点赞
	 * 
	 * @param httpListener
	 * @param topicId
	 */
	public static void praiseActivity(BasicHttpListener httpListener,
			String topicId) {
		// Only topicId is sent to the /personal praise endpoint, unlike praise, which also sends a
		// type.
		Map<String, String> values = new HashMap<String, String>();
		values.put("topicId", topicId);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/praise/JH_praise_add", values);
	}

	/**
	 * 按群聊ID获取聚会详情
	 * 
	 * @param httpListener
	 * @param groupChatId
	 */
	public static void detailActivityByChatId(BasicHttpListener httpListener,
			String groupChatId) {
		// Looks up the activity by groupChatId instead of activityId; otherwise it works like
		// detailActivity.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("groupChatId", groupChatId));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/activity/JH_activity_detail_by_chat_id",
				requestValues);
	}

	/**
	 * @param httpListener
	 * @param friendId
	 */
	public static void markFriend(BasicHttpListener httpListener, long friendId) {
		// The long id is turned into text with + "" before posting.
		Map<String, String> values = new HashMap<String, String>();
		values.put("friendId", friendId + "");
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_mark", values);
	}

	/**
	 * @param httpListener
	 * @param activityId
	 */
	public static void activityAgain(BasicHttpListener httpListener,
			long activityId) {
		// The long id is turned into text with + "" under "activityId".
		Map<String, String> values = new HashMap<String, String>();
		values.put("activityId", activityId + "");
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_activity_again", values);
	}

	/**
	 * @param httpListener
	 */
	public static void getOnceAfriend(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/friend/JH_one_list/", null);
	}

	/**
	 * @param httpListener
	 * @param topicId
	 */
	public static void getSpecificDynamic(BasicHttpListener httpListener,
			String topicId) {
		// A single topicId query pair asks for one topic.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("topicId", topicId));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/topic/JH_topic_detail/", requestValues);
	}

	/**
	 * @param httpListener
	 */
	public static void getSystemTime(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_system_time/", null);
	}

	/**
	 * @param httpListener
	 */
	public static void getMarkedList(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_is_mark/", null);
	}

	/**
	 * @param httpListener
	 * @param friendIds
	 */
	public static void getMembers(BasicHttpListener httpListener,
			String friendIds) {
		// friendIds is sent as one string, so any comma joining must already be done by the
		// caller.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("friendIds", friendIds));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_members_get/", params);
	}

	/**
	 * @param httpListener
	 * @param startDate
	 */
	public static void getOnceAFriendIncreament(BasicHttpListener httpListener,
			String startDate) {
		// startDate is posted as given, with no formatting or null check here.
		Map<String, String> values = new HashMap<String, String>();
		values.put("startDate", startDate);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_incremental_one_list", values);
	}

	/**
	 * 获取二度好友
	 * @param httpListener
	 */
	public static void getTwoDegreesFriend(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/friend/JH_two_list/", null);
	}

	/**
	 * 检查是否有参与的聚会
	 * 
	 * @param httpListener
	 * @param activityId
	 */
	public static void isJoinActivity(BasicHttpListener httpListener,
			long activityId) {
		// The long activity id becomes a query pair through String.valueOf.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("activityId",
				String.valueOf(activityId)));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/activity/JH_activity_is_join/",
				requestValues);
	}

	/**
	 * 接受玩友申请
	 * 
	 * @param httpListener
	 * @param activityId
	 * @param invitedId
	 */
	public static void acceptActivityApply(BasicHttpListener httpListener,
			long activityId, long invitedId) {
		// Both long ids become text; the key is "invitedId", as in deleteInviter.
		Map<String, String> values = new HashMap<String, String>();
		values.put("activityId", String.valueOf(activityId));
		values.put("invitedId", String.valueOf(invitedId));
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_accept_apply", values);
	}

	/**
	 * 获得提醒设置
	 * 
	 * @param httpListener
	 */
	public static void getRemindSetting(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_user_message_info", null);
	}

	/**
	 * 设置消息提醒
	 * 
	 * @param httpListener
	 * @param shake
	 * @param voice
	 */
	public static void updateRemindSetting(BasicHttpListener httpListener,
			String shake, String voice) {
		// shake and voice are posted as the strings given; their allowed values are left to the
		// caller.
		Map<String, String> values = new HashMap<String, String>();
		values.put("shake", shake);
		values.put("voice", voice);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_user_message_update", values);
	}

	/**
	 * 意见建议提交
	 * 
	 * @param httpListener
	 * @param content
	 * @param email
	 */
	public static void submitIdea(BasicHttpListener httpListener,
			String content, String email) {
		// content and email are posted together, with no checks.
		Map<String, String> values = new HashMap<String, String>();
		values.put("content", content);
		values.put("email", email);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_user_idea", values);
	}

	/**
	 * 获取版本号
	 * 
	 * @param httpListener
	 */
	public static void getAppVersion(BasicHttpListener httpListener) {
		// Always sends the constant type "1"; the method takes no input besides the listener.
		Map<String, String> values = new HashMap<String, String>();
		values.put("type", "1");
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_app_version", values);
	}

	/**
	 * 获取未参加的聚会列表
	 * 
	 * @param httpListener
	 * @param pageNumber
	 * @param pageSize
	 * @param friendId
	 */
	public static void getPartyBeforeList(BasicHttpListener httpListener,
			int pageNumber, int pageSize, String friendId) {
		// friendId is optional and is added only when non-null. Paging uses "pageNumber".
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("pageNumber", pageNumber + ""));
		requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
		if (friendId != null) {
			requestValues.add(new BasicNameValuePair("friendId", friendId));
		}
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/activity/JH_activity_befor_list",
				requestValues);
	}

	/**
	 * 获取聚会列表
	 * 
	 * @param httpListener
	 * @param pageNumber
	 * @param pageSize
	 * @param friendId
	 */
	public static void getPartyAfterList(BasicHttpListener httpListener,
			int pageNumber, int pageSize, String friendId) {
		// Same parameter rules as getPartyBeforeList, sent to the after-list endpoint.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("pageNumber", pageNumber + ""));
		requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
		if (friendId != null) {
			requestValues.add(new BasicNameValuePair("friendId", friendId));
		}
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/activity/JH_activity_after_list",
				requestValues);
	}

	/**
	 * 获取未开始的聚会列表
	 * 
	 * @param httpListener
	 * @param pageNumber
	 * @param pageSize
	 */
	public static void getPartyNotStartList(BasicHttpListener httpListener,
			int pageNumber, int pageSize) {
		// Only the two paging pairs are sent, and there is no friend filter.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("pageNumber", pageNumber + ""));
		requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/auth/activity/JH_activity_not_start_list",
						requestValues);
	}

	/**
	 * 获取发起列表
	 * 
	 * @param httpListener
	 * @param startDate
	 * @param pageSize
	 * @param scrollType
	 */
	public static void getPartyListLaunch(BasicHttpListener httpListener,
			String startDate, int pageSize, int scrollType) {
		// When startDate is null, only pageSize is sent. Otherwise startDate and type are added,
		// so scrollType is ignored on a first load without a date.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		if (startDate == null) {
			requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
		} else {
			requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
			requestValues.add(new BasicNameValuePair("startDate", startDate));
			requestValues
					.add(new BasicNameValuePair("type", scrollType + ""));
		}
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/auth/activity/JH_activity_initiate_list",
						requestValues);
	}

	/**
	 * 获取匿名列表
	 */
	public static void getAnonyList(BasicHttpListener httpListener,
			String startDate, long pageSize, int scrollType) {
		// Builds a POST map, not a GET list. startDate is added only if non-null, type only if
		// scrollType is non-zero, and pageSize always. A long pageSize of 20 becomes "20".
		Map<String, String> requestValues = new HashMap<String, String>();
		if (startDate != null) {
			requestValues.put("startDate", startDate);
		}
		if (scrollType != 0) {
			requestValues.put("type", scrollType + "");
		}
		requestValues.put("pageSize", pageSize + "");
		MoshiClient
				.runHttpPostWithAuthNotParams(httpListener,
						"/personal/rest/auth/user/JH_anonymity_list_get",
						requestValues);
	}

	/**
	 * 获取参与列表
	 * 
	 * @param httpListener
	 * @param startDate
	 * @param pageSize
	 * @param scrollType
	 */
	public static void getPartyListPartin(BasicHttpListener httpListener,
			String startDate, int pageSize, int scrollType) {
		// Same null-date rule as getPartyListLaunch: with no startDate, scrollType is not sent.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		if (startDate == null) {
			requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
		} else {
			requestValues.add(new BasicNameValuePair("pageSize", pageSize + ""));
			requestValues.add(new BasicNameValuePair("startDate", startDate));
			requestValues
					.add(new BasicNameValuePair("type", scrollType + ""));
		}
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/auth/activity/JH_activity_participate_list",
						requestValues);
	}

	/**
	 * activityRemind
	 * 
	 * @param httpListener
	 * @param activityId
	 * @param friendIds
	 */
	public static void activityRemind(BasicHttpListener httpListener,
			String activityId, String friendIds) {
		// The + "" on String values means a null id becomes the text "null" rather than a missing
		// value.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("activityId", activityId + "");
		requestValues.put("friendIds", friendIds + "");
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/activity/JH_activity_remind",
				requestValues);
	}

	/**
	 * 获取所有的捷径
	 * 
	 * @param httpListener
	 */
	public static void getAllShortCut(BasicHttpListener httpListener) {
		// Authenticated GET with a null parameter list against a /pass path.
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/pass/login/JH_shortcut_get_all", null);
	}

	/**
	 * getAllTrue
	 * 
	 * @param httpListener
	 */
	public static void getAllTrue(BasicHttpListener httpListener) {
		// Authenticated GET with a null parameter list against a /pass path, like getAllShortCut.
		MoshiClient
				.runHttpGetWithAuth(httpListener,
						"/personal/rest/pass/login/JH_true_words_get_all", null);
	}

	/**
	 * getLoginDay
	 * 
	 * @param httpListener
	 */
	public static void getLoginDay(BasicHttpListener httpListener) {
		// Parameterless authenticated GET, with null as the parameter list.
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_gold_day_get/", null);
	}

	/**
	 * getGold
	 * 
	 * @param httpListener
	 * @param gold
	 */
	public static void getGold(BasicHttpListener httpListener, long gold) {
		// The long amount is turned into text under the key "gold".
		Map<String, String> values = new HashMap<String, String>();
		values.put("gold", gold + "");
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_gold_get", values);
	}

	/**
	 * updateRemark
	 * 
	 * @param httpListener
	 * @param friendId
	 * @param remark
	 */
	public static void updateRemark(BasicHttpListener httpListener,
			String friendId, String remark) {
		// Both values are put in as given; a null remark is sent as null.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendId);
		requestValues.put("remark", remark);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_remark_update", requestValues);
	}

	/**
	 * @param httpListener
	 * @param nickname
	 */
	public static void updateNickName(BasicHttpListener httpListener,
			String nickname) {
		// The nickname goes under the key "name" to JH_user_update, a /personal path distinct from
		// the /addressbook update used by updateUserInfo.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("name", nickname);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_user_update", requestValues);
	}

	/**
	 * updateGender
	 * 
	 * @param httpListener
	 * @param gender
	 */
	public static void updateGender(BasicHttpListener httpListener, int gender) {
		// The int gender becomes text, for example 1 becomes "1".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("gender", gender + "");
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_gender_update", requestValues);
	}

	/**
	 * updateDeclare
	 * 
	 * @param httpListener
	 * @param declaration
	 */
	public static void updateDeclare(BasicHttpListener httpListener,
			String declaration) {
		// The declaration text is posted under "declaration" as given.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("declaration", declaration);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_declaration_update", requestValues);
	}

	/**
	 * addTags
	 * 
	 * @param httpListener
	 * @param contents
	 */
	public static void addTags(BasicHttpListener httpListener, String contents) {
		// contents is one string, so several tags must already be combined by the caller.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("contents", contents);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_label_add", requestValues);
	}

	/**
	 * delTags
	 * 
	 * @param httpListener
	 * @param labelIds
	 */
	public static void delTags(BasicHttpListener httpListener, String labelIds) {
		// labelIds is one string, so several ids must already be combined by the caller.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("labelIds", labelIds);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/user/JH_label_delete", requestValues);
	}

	/**
	 * getMyMark
	 * 
	 * @param httpListener
	 * @param pageNumber
	 * @param pageSize
	 */
	public static void getMyMark(BasicHttpListener httpListener, int pageNumber,
			int pageSize) {
		// Paging uses "pageNum", unlike the party lists, which use "pageNumber".
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues
				.add(new BasicNameValuePair("pageNum", pageNumber + ""));
		requestValues
				.add(new BasicNameValuePair("pageSize", pageSize + ""));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_member_mark", requestValues);
	}

	/**
	 * Same paging keys as getMyMark, sent to the friend-mark endpoint.
	 */
	public static void getMarkMe(BasicHttpListener httpListener,
			int pageNumber, int pageSize) {
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues
				.add(new BasicNameValuePair("pageNum", pageNumber + ""));
		requestValues
				.add(new BasicNameValuePair("pageSize", pageSize + ""));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/user/JH_friend_mark", requestValues);
	}

	/**
	 * getFriendIntroList
	 * 
	 * @param httpListener
	 * @param friendId
	 * @param pageNumber
	 * @param pageSize
	 */
	public static void getFriendIntroList(BasicHttpListener httpListener,
			long friendId, int pageNumber, int pageSize) {
		// Always sends friendId, including 0, along with "pageNum"-style paging.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues.add(new BasicNameValuePair("friendId", friendId + ""));
		requestValues
				.add(new BasicNameValuePair("pageNum", pageNumber + ""));
		requestValues
				.add(new BasicNameValuePair("pageSize", pageSize + ""));
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/friend/JH_recommend_list", requestValues);
	}

	/**
	 * getMyIntroList
	 * 
	 * @param httpListener
	 * @param pageNumber
	 * @param pageSize
	 * @param friendId
	 */
	public static void getMyIntroList(BasicHttpListener httpListener,
			int pageNumber, int pageSize, long friendId) {
		// Uses the same endpoint as getFriendIntroList, but friendId is sent only when it is
		// non-zero, so 0 means no friend filter.
		List<NameValuePair> requestValues = new ArrayList<NameValuePair>();
		requestValues
				.add(new BasicNameValuePair("pageNum", pageNumber + ""));
		requestValues
				.add(new BasicNameValuePair("pageSize", pageSize + ""));
		if (0 != friendId) {
			requestValues.add(new BasicNameValuePair("friendId", friendId + ""));
		}
		MoshiClient.runHttpGetWithAuth(httpListener,
				"/personal/rest/auth/friend/JH_recommend_list", requestValues);
	}

	/**
	 * addIntroduce
	 * 
	 * @param httpListener
	 * @param friendIds
	 */
	public static void addIntroduce(BasicHttpListener httpListener,
			String friendIds) {
		// friendIds is sent as a single string under "friendIds".
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendIds", friendIds);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_recommend_add", requestValues);
	}

	/**
	 * updateIntroduce
	 * 
	 * @param httpListener
	 * @param friendId
	 * @param content
	 */
	public static void updateIntroduce(BasicHttpListener httpListener,
			String friendId, String content) {
		// Sends friendId and content to update the recommendation text.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendId);
		requestValues.put("content", content);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_recommend_content_update",
				requestValues);
	}

	/**
	 * delIntroduce
	 * 
	 * @param httpListener
	 * @param friendId
	 */
	public static void delIntroduce(BasicHttpListener httpListener,
			String friendId) {
		// Only friendId is sent to the recommendation delete endpoint.
		Map<String, String> requestValues = new HashMap<String, String>();
		requestValues.put("friendId", friendId);
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/friend/JH_recommend_delete", requestValues);
	}

	/**
	 * 设置微信用户信息
	 * 
	 * @param httpListener
	 * @param params
	 */
	public static void uploadWeixinInfo(BasicHttpListener httpListener,
			Map<String, String> params) {
		// Forwards the caller's map unchanged; the caller supplies every key.
		MoshiClient.runHttpPostWithAuthNotParams(httpListener,
				"/personal/rest/auth/weixin/JH_weixinMember_add", params);
	}

	/**
	 * Uses the two-argument runHttpGet, with no parameters and no auth variant.
	 */
	public static void getAllTags(BasicHttpListener httpListener) {
		MoshiClient.runHttpGet(httpListener,
				"/personal/rest/pass/login/JH_label_get_all");
	}
	
	
	/**
	 * Same plain two-argument GET as getAllTags, aimed at a different /pass endpoint.
	 */
	public static void getSysTipoff(BasicHttpListener httpListener) {
		MoshiClient.runHttpGet(httpListener,
				"/personal/rest/pass/login/JH_system_anonymity_get_all");
	}

}
