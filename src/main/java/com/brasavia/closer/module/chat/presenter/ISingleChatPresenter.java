/*
 * Marker interface for the single-chat presenter; it declares no methods.
 */
package com.brasavia.closer.module.chat.presenter;

public interface ISingleChatPresenter {
}
