/*
 * Looks up a user by the string passed to searUser. It shows the view's loading dialog and sends
 * the request through Server.searchFriend. The shared listener hides the dialog on either outcome.
 * It then reports the UserEntity parsed from the "data" field, or the error code with a message
 * from HttpCode.getCodeResString.
 */
package com.brasavia.closer.module.main.presenter;

import com.brasavia.closer.module.main.UserEntity;
import com.brasavia.closer.module.main.activity.IAddNewFriendsView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONObject;

/**
 * @Action 用户查找好友逻辑处理类
 */
public class AddNewFriendsPresenterImpl implements IAddNewFriendsPresenter {

    /** 业务处理类 **/
    private IAddNewFriendsView mAddNewFriendsView;

    public AddNewFriendsPresenterImpl(IAddNewFriendsView addNewFriendsView) {
        mAddNewFriendsView = addNewFriendsView;
    }

    @Override
    public void searUser(String mobile) {
        mAddNewFriendsView.showLoadingDialog();
        // The response arrives through searchUserListener, which owns hiding the dialog opened
        // just above.
        Server.searchFriend(searchUserListener, mobile);
    }

    /** 查找好友用户监听器 **/
    BasicHttpListener searchUserListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            mAddNewFriendsView.hideLoadingDialog();
            // Only the "data" field of the response is parsed into the single user passed to the
            // view.
            UserEntity mUser = DataParse.parseObjectJson(UserEntity.class,
                    result, "data");
            mAddNewFriendsView.searchUserSucceed(mUser);
        }

        @Override
        public void onFailure(int errcode, String errmessage) {
            mAddNewFriendsView.hideLoadingDialog();
            // The server's errmessage is not passed on; the view receives the text that HttpCode
            // maps from the code.
            String desc = HttpCode.getCodeResString(errcode);
            mAddNewFriendsView.searchUserFailure(errcode, desc);
        }
    };
}
