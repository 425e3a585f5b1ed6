/*
 * Shows a paged list of suggested users. On create it asks the presenter for page 1 of 20 and
 * registers a receiver. The presenter answers through searchUserSucceed or searchUserFailure, and
 * both end the list's load-more state. Each returned page is appended to the list the adapter
 * reads, and the next page is requested when the list view fires onLoadMore. The receiver closes
 * the screen when the "com.token.unvalid" action arrives, and onDestroy unregisters it.
 */
package com.brasavia.closer.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main.UserEntity;
import com.brasavia.closer.module.main.presenter.IPossibleFriendsPresenter;
import com.brasavia.closer.module.main.presenter.PossibleFriendsPresenterImpl;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可能的朋友
 **/
public class PossibleFriendsAvt extends BaseActivity implements IPossibleFriendsView, XXListView.IXListViewListener {
    private XXListView mLvPossibleFriends;
    private PossibleFriendsAdapter mPossibleFriendsAdapter;

    private IPossibleFriendsPresenter mPossibleFriendsPresenter;
    private List<UserEntity> mUserList;
    /**
     * The 1-based page to request next. It only advances after a non-empty page, so after a failed
     * request the next load-more asks for the same page again.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;

    private BitmapCache mBitmapCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_main_your_friends_maybe);
        mPossibleFriendsPresenter = new PossibleFriendsPresenterImpl(this);
        mBitmapCache = new BitmapCache(this);

        // initUI must run first, because initData sets the adapter and listener on
        // mLvPossibleFriends, which initUI looks up.
        initUI();
        initData();

        // The first fetch comes after initData, so mUserList and the adapter already exist when
        // the callback appends to them.
        mPossibleFriendsPresenter.searchPossibleFriends(mPageNum, mPageSize);
        mFriendReceiver = new FriendReceiver();
        IntentFilter filter = new IntentFilter("com.token.unvalid");
        filter.addAction("com.token.unvalid");
        registerReceiver(mFriendReceiver, filter);
    }

    FriendReceiver mFriendReceiver;

    private class FriendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here even though the filter only admits this one action.
            if ("com.token.unvalid".equals(intent.getAction())) {
                finish();
            }
        }
    }

    private void initData() {
        // The adapter is given this same list instance, so appending to it and calling
        // notifyDataSetChanged is how new rows appear.
        mUserList = new ArrayList<UserEntity>();
        mPossibleFriendsAdapter = new PossibleFriendsAdapter(
                this, mUserList,mBitmapCache);
        mLvPossibleFriends.setAdapter(mPossibleFriendsAdapter);
        mLvPossibleFriends.setXListViewListener(this);
        mLvPossibleFriends.setCanScroll(true);
    }

    private void initUI() {
        showTopLeftBtn(0, 0);
        showTopTitle(R.string.str_main_add_your_friends_maybe);


        mLvPossibleFriends = (XXListView) findViewById(R.id.lv_your_friends_maybe);
        mLvPossibleFriends.setPullLoadEnable(true);
        mLvPossibleFriends.setPullRefreshEnable(false);
    }

    @Override
    public void searchUserSucceed(List<UserEntity> userEntities) {
        mLvPossibleFriends.stopLoadMore();
        mUserList.addAll(userEntities);
        mPossibleFriendsAdapter.notifyDataSetChanged();
        if (userEntities.size() > 0) {
            mPageNum++;
        }

        // A short page is taken as the last one. With mPageSize 20, a page of 20 keeps load-more
        // on, while a page of 7 (or 0) switches it off.
        if (userEntities.size() < (mPageSize)) {
            mLvPossibleFriends.setPullLoadEnable(false);
        }
        Log.d("", "searchUserSucceed=" + userEntities.toString());
    }

    @Override
    public void searchUserFailure(int errcode, String errmessage) {
        mLvPossibleFriends.stopLoadMore();
        CustomerToast.show("errCode=" + errcode + ";errMsg=" + errmessage);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled in initUI, so this only ends any refresh state and does not
        // reload data.
        mLvPossibleFriends.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        mPossibleFriendsPresenter.searchPossibleFriends(mPageNum, mPageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mFriendReceiver);
    }

}
