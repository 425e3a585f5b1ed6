/*
 * View callbacks for inviting friends: loading-dialog control and the success or failure of a
 * friend search.
 */
package com.brasavia.closer.module.person.avt;

import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;

public interface IInviteFriendView {
    void showLoadingDialog();

    void hideLoadingDialog();

    void onSearchFriendSucceed(PhoneAddrBookEntity entity);
    void onSearchFriendFailure(int errCode, String errMsg);
}
