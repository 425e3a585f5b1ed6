/*
 * Requests paged contact lists from Server and passes the parsed results to an IFragmentMainView.
 * Each search method sends pageNum and pageSize as strings along with its own listener. On
 * success, that listener parses the response's "data" array into IndexContactEntity objects and
 * hands the list to the matching view callback. On failure it forwards the error code and message.
 * Each listener is a field created once per presenter, so every request of one kind reports to the
 * same view method, with nothing in the result that identifies which page it answers.
 */
package com.brasavia.closer.module.index.presenter;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.index.IndexContactEntity;
import com.brasavia.closer.module.index.avt.IFragmentMainView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;

import java.util.List;

import org.json.JSONObject;

public class FragmentMainPresenterImpl implements IFragmentMainPresenter {
    /**
     * Held for the presenter's whole life; every response is delivered to this view whenever it
     * arrives.
     */
    private IFragmentMainView mFragmentMainView;

    public FragmentMainPresenterImpl(IFragmentMainView fragmentMainView) {
            this.mFragmentMainView = fragmentMainView;
    }

    //获得按热度排序的最新的用户的通讯录
    @Override
    public void searchContactsInSort(int pageNum, int pageSize) {
            // The ints are sent as decimal strings; for example, page 2 with size 20 is sent as
            // "2" and "20".
            Server.contactsInSort(contactsInsortListener, pageNum + "", pageSize + "");
    }

    //获得按热度排序和我有共同好友的朋友圈用户的好友
    @Override
    public void searchCommonFriendsInSort(int pageNum, int pageSize) {
            Server.commonFriendsInSort(commonFriendsInSortListener, pageNum + "", pageSize + "");
    }

    private BasicHttpListener contactsInsortListener = new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                    // The view receives whatever list DataParse returns, with no null or empty
                    // check in this code.
                    List<IndexContactEntity> list = DataParse.parseArrayJson(IndexContactEntity.class, result, "data");
                    mFragmentMainView.loadContactsSucceed(list);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                    mFragmentMainView.loadContactsFailure(errCode, errMsg);
            }
    };

    private BasicHttpListener commonFriendsInSortListener = new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                    List<IndexContactEntity> list = DataParse.parseArrayJson(IndexContactEntity.class, result, "data");
                    mFragmentMainView.loadCommonFriendsSucceed(list);
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                    mFragmentMainView.loadCommonFriendsFailure(errCode, errMsg);
            }
    };

    /**
     * 忙闲状态改变
     */
    @Deprecated
    @Override
    public void changeStatus() {
            String userId=String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
            MSPreferenceManager.getBusyStatusSharePreferences().getString(userId,"free");
    }

    private BasicHttpListener changeStatusListener = new BasicHttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
    };
}
