/*
 * Callbacks a party screen implements for invite results and for showing or hiding loading.
 */
package com.brasavia.closer.module.party_2.avt.search;

public interface IPartyView {
    public void onInviteFriendSucceed(int activityId);

    public void onInviteFriendFailure(int code, String msg);


    public void showLoadingDialog();

    public void hideLoadingDialog();
}
