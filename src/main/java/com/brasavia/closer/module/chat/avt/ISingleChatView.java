/*
 * Callbacks the single-chat screen implements to receive quick-reply and truth-question lists, or
 * to learn that fetching them failed.
 */
package com.brasavia.closer.module.chat.avt;

import com.brasavia.closer.module.chat.presenter.AllReplyEntity;
import com.brasavia.closer.module.chat.presenter.AllTrueWordEntity;

import java.util.List;

public interface ISingleChatView {
	public void getFastReplySuccess(List<AllReplyEntity> allTrueWordEntities);
	public void getFastFailFail();
	public void getTrueWordSuccess(List<AllTrueWordEntity> allTrueWordEntities);
	public void getTrueWordFail();
}
