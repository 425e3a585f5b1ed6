/*
 * Screen listing new friend requests and contacts, driven by a presenter that loads the list and
 * accepts invites. The adapter is created in onCreate while the list is still null. onResume
 * fetches the list from the presenter and hands it to the adapter on every resume. Accepting runs
 * from the adapter's dialog to agreeFriendInvite and then to the presenter, which reports back
 * through agreeSuccess or agreeFailure. A receiver registered in onCreate and unregistered in
 * onDestroy reloads the list on friend changes and closes the screen when the token is reported
 * invalid.
 */
package com.brasavia.closer.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.avt.INewFriendView;
import com.brasavia.closer.module.friend.presenter.INewFriendPresenter;
import com.brasavia.closer.module.friend.presenter.NewFriendPresenterImpl;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendPresenter;
import com.brasavia.closer.module.main_2.TwoDegressPresenter;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.SlidingMenuIntro;

import java.util.Iterator;
import java.util.List;

/**
 * 新朋友界面
 *
 */
public class NewFriendsAvt extends BaseActivity implements SlidingMenuIntro.OnSlideMenuListener, INewFriendView {

	private ListView mLvNewFriends;
	private NewFriendsAdapter mNewFriendsAdapter;
	private List<NewFriendEntity> mNewFriendList;// 新朋友數據集

	private INewFriendPresenter mINewFriendPresenter;// 新朋友业务处理类
	
	private ContactReceiver mContactReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_new_friends);
		mINewFriendPresenter = new NewFriendPresenterImpl(this);
		
		initUI();
		initData();
		// Swipe handling is attached as the list's touch listener; a tap on the revealed right
		// view comes back as onRightViewClick.
		SlidingMenuIntro mSlidingMenu = new SlidingMenuIntro(this, mLvNewFriends);
		mLvNewFriends.setOnTouchListener(mSlidingMenu);
		mSlidingMenu.setOnSlideMenuListener(this);
		mContactReceiver = new ContactReceiver(this);
		mContactReceiver.registerAction();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes made on other screens appear when the user returns
		// here.
		mNewFriendList = mINewFriendPresenter.initListData(null);// 获取数据
		mNewFriendsAdapter.setmNewFriendsList(mNewFriendList);
		mNewFriendsAdapter.notifyDataSetChanged();
	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_main_new_friends);
		mLvNewFriends = (ListView) findViewById(R.id.lv_new_friends);
	}

	private void initData() {
		mNewFriendsAdapter = new NewFriendsAdapter(this, mNewFriendList);
		mLvNewFriends.setAdapter(mNewFriendsAdapter);
	}

	@Override
	public void onRightViewClick(int pos) {
		// Removes the row from the list the adapter shares, refreshes the list, then deletes the
		// stored record by friendId; pos is the row index reported by the sliding menu.
		NewFriendEntity entity = mNewFriendList.remove(pos);
		mNewFriendsAdapter.notifyDataSetChanged();
		DBHelper.delete(NewFriendEntity.TABLE_NAME, "friendId=?", new String[] { entity.getFriendId() });
	}

	@Override
	public void onSearchSuccess(NewFriendEntity newFriend) {
	}

	@Override
	public void onSearchFailure() {
		CustomerToast.show("搜索好友失败！");
	}

	// ---------------------------------好友验证处理-------------------------------------

	public void agreeFriendInvite(String friendId,String remark) {
		mINewFriendPresenter.acceptFriend(friendId,remark);
	}

	@Override
	public void agreeSuccess(long friendId,String remark) {// 接受邀请成功
		CustomerToast.show(getString(R.string.str_main_sccept_succeed));
		// The entity is updated locally so its row rebinds as added and shows the grey 已添加 label.
		NewFriendEntity entity = getEntityById(friendId);
		if(entity!=null){
			//需要在两度人脉补充的联系人表里删除该好友信息
			entity.setRemark(remark);
			entity.setUserStatus("added");
			mINewFriendPresenter.updaDataBaseAfterAccept(entity);
			mNewFriendsAdapter.notifyDataSetChanged();
			
			OnceAFriendEntity onceEntity = new OnceAFriendEntity();
			// friendId is stored as a string and parsed to long for the other presenters and the
			// broadcast; a non-numeric id would throw NumberFormatException.
			onceEntity.setFriendId(Long.parseLong(entity.getFriendId()));
			onceEntity.setRemark(remark);
			new OnceAFriendPresenter(this).updateEntity(onceEntity, "remark");
			new TwoDegressPresenter(this).delete(Long.parseLong(entity.getFriendId()));
			// Other screens listening for this action receive the accepted friend's id.
			Intent intent = new Intent("com.brasavia.closer.module.fleshtwodegress");
			intent.putExtra("friendId", Long.parseLong(entity.getFriendId()));
			this.sendBroadcast(intent);
		}
	}
	
	private NewFriendEntity getEntityById(long friendId){
		// Linear search over the current list that parses each stored id; it returns null when
		// nothing matches, and agreeSuccess then skips all updates.
		Iterator<NewFriendEntity> iterator = mNewFriendList.iterator();
		while(iterator.hasNext()){
			NewFriendEntity entity = iterator.next();
			if(Long.parseLong(entity.getFriendId())==friendId){
				return entity;
			}
		}
		return null;
	}

	@Override
	public void agreeFailure(int errCode, String errMsg) {
		CustomerToast.show("errCode=" + errCode + ";errMsg=" + errMsg);
	}
	
	public void addFriendRequest(int friendId, String friendName){
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
		// Pairs with registerAction in onCreate.
		unregisterReceiver(mContactReceiver);
	}
	
	public class ContactReceiver extends BroadcastReceiver{
		Context mContext;
		public ContactReceiver(Context context){
			mContext = context;
		}
		
		public void registerAction(){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.closer.friendchange");
			filter.addAction("com.token.unvalid");
			mContext.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.brasavia.closer.friendchange".equals(intent.getAction())){
				// Re-runs the reload that onResume performs.
				onResume();
			}
			else if("com.token.unvalid".equals(intent.getAction())){
				NewFriendsAvt.this.finish();
			}
		}
		
	}

}
