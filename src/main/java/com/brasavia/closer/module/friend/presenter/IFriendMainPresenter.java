/*
 * A presenter contract with one call, addrbookFirstLoad, which FriendMainPresenterImpl implements
 * as a background contact-status sync.
 */
package com.brasavia.closer.module.friend.presenter;

public interface IFriendMainPresenter {
    void addrbookFirstLoad();
}
