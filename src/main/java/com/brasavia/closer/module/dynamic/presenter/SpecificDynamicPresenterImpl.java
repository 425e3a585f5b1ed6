/*
 * Presents the detail screen of a dynamic by pairing each public request method with one listener
 * field. The method calls Server with that listener, and the listener turns the JSON reply or
 * error code into one call on the view stored at construction. On each failure path the error code
 * is mapped through HttpCode.getCodeResString, and that text is sent with the code; the server's
 * errMsg is dropped. addComment, deleteDynamic and getSpecificDynamic show a loading dialog first,
 * and their listeners hide it before anything else on either outcome. When a success reply fails
 * to parse, the JSONException is only printed and the view gets no callback.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.util.Log;

import com.brasavia.closer.module.dynamic.Comment;
import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.avt.ISpecificDynamicView;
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
 * 展示详细动态的presenter
 *
 */
public class SpecificDynamicPresenterImpl implements ISpecificDynamicPresenter {

	/**
	 * Every listener reports to this view, and it is read only when a reply arrives. It must be
	 * set before any request's reply comes back, or the callback throws NullPointerException.
	 */
	private ISpecificDynamicView mSpecificDynamicView;
	
	public SpecificDynamicPresenterImpl(ISpecificDynamicView specificDynamicView) {
		mSpecificDynamicView = specificDynamicView;
	}
	
	@Override
	public void praiseActivity(String topicId) {
		// No loading dialog is shown here, so praiseListener has nothing to hide.
		Server.praiseActivity(praiseListener, topicId);
	}

	/** 点赞的监听器 */
	private BasicHttpListener praiseListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			mSpecificDynamicView.onPraiseActivitySucceed();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// The view gets the resource text for the code, not the server's errMsg; the other
			// listeners repeat this pattern.
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onPraiseActivityFailure(errCode, desc);
		}
	};
	
	@Override
	public void getCommentList(String topicId, int pageNum, int pageSize) {
		Server.getComment(getCommentListener, topicId, pageNum, pageSize);
	}

	/** 获取评论列表的监听器 */
	private BasicHttpListener getCommentListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			// The whole reply is logged with an empty tag.
			Log.i("", "result=" + result);
			try {
				// commentCount, praiseCount and systemTime are all required keys under "data". A
				// missing one throws before the view is told, so the screen gets neither success
				// nor failure.
				JSONObject jsonObject = result.getJSONObject("data");
				String commentCount = jsonObject.getString("commentCount");
				String praiseCount = jsonObject.getString("praiseCount");
				long systemTime = jsonObject.getLong("systemTime");
				List<Comment> commentList = DataParse.parseArrayJson(Comment.class, jsonObject, "commentList");
				mSpecificDynamicView.onGetCommentSucceed(commentCount, praiseCount, commentList, systemTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onGetCommentFailure(errCode, desc);
		}
	};
	
	@Override
	public void addComment(String topicId, String content) {
		// commentListener hides the dialog before its try block, so it is dismissed even when the
		// reply cannot be parsed.
		mSpecificDynamicView.showLoadingDialog();
		Server.addComment(commentListener, topicId, content);
	}
	
	/** 添加评论的监听器 */
	private BasicHttpListener commentListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			mSpecificDynamicView.hideLoadingDialog();
			try {
				// Despite the variable name, this holds the new comment's "commentId" from data,
				// and that is what the view receives.
				String topicId = result.getJSONObject("data").getString("commentId");
				mSpecificDynamicView.onAddCommentSucceed(topicId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			mSpecificDynamicView.hideLoadingDialog();
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onAddCommentFailure(errCode, desc);
		}
	};

	@Override
	public void addReply(String topicId, String repliedId, String content,
			String commentId, String cId) {
		// Server.addReply takes content before repliedId, the reverse of this method's parameter
		// order.
		Server.addReply(addReplyListener, topicId, content, repliedId, commentId, cId);
	}

	/** 添加回复的监听器 */
	private BasicHttpListener addReplyListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			try {
				// "cId" is optional in the reply: if present its value is passed on, otherwise the
				// view gets null and must handle it.
				if (result.getJSONObject("data").has("cId")) {
					String commentId = result.getJSONObject("data").getString("cId");
					mSpecificDynamicView.onAddReplySucceed(commentId);
				} else {
					mSpecificDynamicView.onAddReplySucceed(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onAddReplyFailure(errCode, desc);
		}
	};

	@Override
	public void deleteDynamic(String topicId) {
		mSpecificDynamicView.showLoadingDialog();
		Server.deleteDynamic(deleteDynamicListener, topicId);
	}
	
	/** 删除动态的监听器 */
	private BasicHttpListener deleteDynamicListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			mSpecificDynamicView.hideLoadingDialog();
			mSpecificDynamicView.onDeleteDynamicSucceed();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			mSpecificDynamicView.hideLoadingDialog();
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onDeleteDynamicFailure(errCode, desc);
		}
	};

	@Override
	public void getSpecificDynamic(String topicId) {
		mSpecificDynamicView.showLoadingDialog();
		Server.getSpecificDynamic(getSpecificListener, topicId);
	}

	/** 获取详细动态的监听器 */
	private BasicHttpListener getSpecificListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			mSpecificDynamicView.hideLoadingDialog();
			try {
				DynamicEntity entity = DataParse.parseObjectJson(DynamicEntity.class, result, "data");
				List<String> imageList = new ArrayList<String>();
				// Each element of contentImgList gives its "bigImg" in order. For example, three
				// elements make a three-item list that overwrites whatever imgList the parse set
				// on entity. A missing contentImgList throws and skips the callback, though the
				// dialog is already hidden.
				JSONArray jsonArray = result.getJSONObject("data").getJSONArray("contentImgList");
				for (int i = 0; i < jsonArray.length(); i++) {
					imageList.add(jsonArray.getJSONObject(i).getString("bigImg"));
				}
				entity.setImgList(imageList);
				List<Comment> commentList = DataParse.parseArrayJson(Comment.class, result.getJSONObject("data"), "commentList");
				mSpecificDynamicView.onGetSpecificDynamicSucceed(entity, commentList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			mSpecificDynamicView.hideLoadingDialog();
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onGetSpecificDynamicFailure(errCode, desc);
		}
	};
	
	@Override
	public void isJoinActivity(long activityId) {
		Server.isJoinActivity(isJoinActivityListener, activityId);
	}
	
	/** 判断是否加入群的监听器 */
	private BasicHttpListener isJoinActivityListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			try {
				// Both joinFlag and groupChatId must be present; if groupChatId is missing, the
				// join flag is not reported either.
				boolean isJoin = result.getJSONObject("data").getBoolean("joinFlag");
				long groupChatId = result.getJSONObject("data").getLong("groupChatId");
				mSpecificDynamicView.onGetJoinFlagSucceed(isJoin, groupChatId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			String desc = HttpCode.getCodeResString(errCode);
			mSpecificDynamicView.onGetJoinFlagFailure(errCode, desc);
		}
	};

}
