/*
 * Shows the current user's new-friend entries in a list and handles accepting invites and search
 * results. onCreate inflates the layout, binds the ListView to a NewFriendsAdapter over listData,
 * creates the presenters and loads the list through NewFriendPresenterImpl. An acceptance goes out
 * through agreeFriendInvite, and the agreeSuccess callback marks the matching rows "added", saves
 * each one and refreshes the adapter. Search results arrive through onSearchSuccess, which opens
 * FriendInfoAvt with the entity, or onSearchFailure, which shows a confirm dialog with no title.
 */
package com.brasavia.closer.module.friend.avt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.presenter.AddrPresenterImpl;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.presenter.INewFriendPresenter;
import com.brasavia.closer.module.friend.presenter.NewFriendPresenterImpl;
import com.brasavia.closer.module.main.activity.NewFriendsAdapter;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAvt extends BaseActivity implements INewFriendView {
    List<NewFriendEntity> listData =new ArrayList<NewFriendEntity>();
    NewFriendsAdapter adapter;
    ListView lvFriend;
    String  userId;
    Context mContext;
    AddrPresenterImpl mAddrPresenter;
     INewFriendPresenter mNewFriPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_newfri_main);
        mContext = this;
        setupViews();
        // The presenter must exist before initData calls it. setupViews must also run first,
        // because initData notifies the adapter created there.
        mNewFriPresenter =new NewFriendPresenterImpl(this);
        mAddrPresenter=new AddrPresenterImpl(this);
        // The first load passes no phone-number filter, so initListData's handling of null decides
        // what is shown.
        initData(null);
    }
    void  setupViews(){
        showTopLeftBtn(0, 0);
        showTopTitle(R.string.str_new_friend);
        lvFriend=(ListView) findViewById(R.id.lvAddr);
        adapter =new NewFriendsAdapter(this,listData);
        lvFriend.setAdapter(adapter);
        userId=String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
    }
    void  initData(String phoneNumbers){
        // The list is cleared and refilled in place rather than reassigned, so the object handed
        // to the adapter in setupViews is the one that changes.
        listData.clear();
        listData.addAll(mNewFriPresenter.initListData(phoneNumbers));
        adapter.notifyDataSetChanged();
   }

    public void agreeFriendInvite(String friendId, String remark) {
        mNewFriPresenter.acceptFriend(friendId, remark);
    }

    @Override
    public void agreeSuccess(long frienId, String remark) {
        CustomerToast.show(getString(R.string.str_main_sccept_succeed));
        for (NewFriendEntity entity : listData) {
            // Each entry's friendId string is parsed as a long to compare with the callback's id,
            // so a non-numeric id throws NumberFormatException. Every matching row, not only the
            // first, gets the remark, the status "added" and a database write.
            if (Long.parseLong(entity.getFriendId()) == frienId) {
                entity.setRemark(remark);
                entity.setUserStatus("added");
                mNewFriPresenter.updaDataBaseAfterAccept(entity);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void agreeFailure(int errCode, String errMsg) {

    }

    @Override
    public void onSearchSuccess( NewFriendEntity newFriend) {
        Intent intent = new Intent(this, FriendInfoAvt.class);
        Bundle bundle = new Bundle();
        // The receiving screen has to read the entity under the same "newFriend" key.
        // putSerializable only compiles if NewFriendEntity is Serializable.
        bundle.putSerializable("newFriend", newFriend);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public void onSearchFailure() {
        DialogBean bean = new DialogBean(mContext);
        bean.setContent("用户不存在");
        DialogUtils.confirmNoTitle(bean, null);
    }
}
