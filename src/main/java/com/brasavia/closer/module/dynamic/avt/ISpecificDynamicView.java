/*
 * Callbacks for a dynamic's detail screen: loading it with its comments, deleting, praising, join
 * status, paging comments, and adding comments or replies. Each failure carries an error code and
 * message.
 */
package com.brasavia.closer.module.dynamic.avt;

import com.brasavia.closer.module.dynamic.Comment;
import com.brasavia.closer.module.dynamic.DynamicEntity;

import java.util.List;

public interface ISpecificDynamicView
{
	public void onGetSpecificDynamicSucceed(DynamicEntity dynamicEntity, List<Comment> comments);

	public void onGetSpecificDynamicFailure(int errorCode, String errorMsg);

	public void onDeleteDynamicSucceed();

	public void onDeleteDynamicFailure(int errorCode, String errorMsg);

	public void onPraiseActivitySucceed();

	public void onPraiseActivityFailure(int errorCode, String errorMsg);
	
	public void onGetJoinFlagSucceed(boolean flag, long activityTime);

	public void onGetJoinFlagFailure(int errorCode, String errorMsg);
	
	/**
	 * A comment page arrives with two floor values as strings, the fetched comments and a count.
	 */
	public void onGetCommentSucceed(String highestFloor,String localFloor,List<Comment> comments,long localCount);
	
	public void onGetCommentFailure(int errorCode, String errorMsg);

	public void onAddCommentFailure(int errorCode, String errorMsg);

	public void onAddReplyFailure(int errorCode, String errorMsg);

	public void showLoadingDialog();

	public void hideLoadingDialog();

	/**
	 * Reply and comment success callbacks each pass back an id.
	 */
	public void onAddReplySucceed(String replyToId);

	public void onAddCommentSucceed(String topicId);
}
