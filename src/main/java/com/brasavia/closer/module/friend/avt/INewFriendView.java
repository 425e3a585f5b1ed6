/*
 * Declares the callbacks a new-friend screen must provide: loading-dialog hooks, search success
 * with the found NewFriendEntity or search failure, and agree success with id and name or agree
 * failure with a status code and result.
 */
package com.brasavia.closer.module.friend.avt;

import com.brasavia.closer.module.friend.NewFriendEntity;

public interface INewFriendView
{

	public abstract void showLoadingDialog();

	public abstract void hideLoadingDialog();

	public void onSearchSuccess(NewFriendEntity entity);

	public void onSearchFailure();

	public void agreeSuccess(long id, String name);

	public void agreeFailure(int statusCode, String result);
	

}
