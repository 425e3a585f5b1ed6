/*
 * Calls NewFriendAvt makes on its presenter. initListData supplies the list contents, and
 * acceptFriend is called with a friend id and a remark. updaDataBaseAfterAccept saves each entry
 * marked "added". searchFriend and addFriend are also declared.
 */
package com.brasavia.closer.module.friend.presenter;

import com.brasavia.closer.module.friend.NewFriendEntity;

import java.util.List;

public  interface INewFriendPresenter {
    public void searchFriend(final String phoneNumbers);
    public  List<NewFriendEntity> initListData(String phoneNumbers);
    public void acceptFriend(String userId, String friendId);
    public void addFriend(String userId, String friendId);
    public void updaDataBaseAfterAccept(NewFriendEntity newFriend);



}
