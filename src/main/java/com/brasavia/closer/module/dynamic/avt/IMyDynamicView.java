/*
 * Callbacks delivering the push list and the outcome of accepting an activity application; the
 * push list has no failure callback here.
 */
package com.brasavia.closer.module.dynamic.avt;

import com.brasavia.closer.module.dynamic.DynamicPushEntity;

import java.util.List;

public interface IMyDynamicView
{
	public void onGetPushListSucceed(List<DynamicPushEntity> dynamicPushEntityList);

	public void onAcceptActivityApplySucceed();

	public void onAcceptActivityApplyFailure(int errorCode, String errorMsg);
}
