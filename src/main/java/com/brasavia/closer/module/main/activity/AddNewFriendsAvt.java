/*
 * Screen for finding friends by phone number. Each text edit runs a local query over the current
 * user's stored address-book rows and shows the matches. When there is no text or no match, it
 * shows the two entry links to the address book and possible friends instead. The search button
 * sends the number to the presenter, whose success callback replaces the list with a single server
 * result. searchType records which search ran last, so a friend-change broadcast can repeat it,
 * and a token-invalid broadcast closes the screen.
 */
package com.brasavia.closer.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.addrbook.avt.AddrAvt;
import com.brasavia.closer.module.main.UserEntity;
import com.brasavia.closer.module.main.presenter.AddNewFriendsPresenterImpl;
import com.brasavia.closer.module.main.presenter.IAddNewFriendsPresenter;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.PhoneStringUtil;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.views.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddNewFriendsAvt extends BaseActivity implements IAddNewFriendsView, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_add_new_friends);
		// Created before initUI, which hands it to the adapter.
		mBitmapCache = new BitmapCache(this);
		initUI();
		addTextWatch();
		addNewFriendsPresenter = new AddNewFriendsPresenterImpl(this);
		// The user id that filters the local SQL query to this account's rows.
		mUserId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
		mContactReceiver = new ContactReceiver(this);
		// Registered with this activity as the context; onDestroy unregisters it.
		mContactReceiver.registerAction();
	}

	private void initUI() {
		getIntent().getIntExtra("from", R.string.str_main_connect);
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_main_add_new_friends);

		mEtSearching = (EditText) findViewById(R.id.et_searching);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
		mLayoutAddressBookFriends = (LinearLayout) findViewById(R.id.layout_address_book_friends);
		mLayoutYourFriendsMaybe = (LinearLayout) findViewById(R.id.layout_your_friends_maybe);
		mBtnSearch.setOnClickListener(this);
		mLayoutAddressBookFriends.setOnClickListener(this);
		mLayoutYourFriendsMaybe.setOnClickListener(this);
		mAdapter = new AddNewFriendsAdapter(this, mListData, mBitmapCache);
		mLvSearchResult.setAdapter(mAdapter);
	}

	private void addTextWatch() {
		PhoneStringUtil.addTextWatch(mEtSearching);
		mEtSearching.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit switches back to local mode, so a later broadcast repeats the local
				// query, not the server one.
				searchType = FROM_LOCATION;
				if ( s.length() != 0 ){
					searchData(StringUtils.removeAllSpace(s.toString()));
					mBtnSearch.setEnabled(true);
				} else {
					mBtnSearch.setEnabled(false);
				}
				// With empty text the old mListData is left in place but the list is hidden behind
				// the entry links.
				if ( mListData.size() != 0 && s.toString().length() != 0 ) {
					showData();
				} else {
					showButtons();
				}
			}
		});
	}

	private void showData() {
		mLvSearchResult.setVisibility(View.VISIBLE);
		mLayoutAddressBookFriends.setVisibility(View.GONE);
		mLayoutYourFriendsMaybe.setVisibility(View.GONE);
	}

	private void showButtons() {
		mLvSearchResult.setVisibility(View.GONE);
		mLayoutAddressBookFriends.setVisibility(View.VISIBLE);
		mLayoutYourFriendsMaybe.setVisibility(View.VISIBLE);
	}

	private void searchData(String searching) {
		String sql = "select * from " + PhoneAddrBookEntity.TABLE_NAME
				+ " where " + PhoneAddrBookEntity.COLUMN_USER_ID + "='"
				+ mUserId + "'";
		// Single quotes are doubled, so input 13'5 becomes like '%13''5%'; results are ordered by
		// the status-order column.
		if ( searching != null ) {
			// 转义单引号，防止拼接SQL被注入
			sql += " and " + PhoneAddrBookEntity.COLUMN_PHONE_NUM + " like '%"
					+ searching.replace("'", "''") + "%'";
		}
		sql += " order by " + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER;
		// Cleared before querying, so a failed query leaves an empty list. The adapter is notified
		// on both paths so the ListView count matches the list.
		mListData.clear();
		try {
			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			for (HashMap<String, Object> map : list) {
				PhoneAddrBookEntity entity = new PhoneAddrBookEntity();
				entity.getFromDBObj(map);
				mListData.add(entity);
			}
			mAdapter.notifyDataSetChanged();
		} catch (DBException e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			searchUserFromServer();
			break;
		case R.id.layout_address_book_friends:
			startActivity(new Intent(this, AddrAvt.class));
			break;
		case R.id.layout_your_friends_maybe:
			startActivity(new Intent(this, PossibleFriendsAvt.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器查询
	 */
	private void searchUserFromServer() {
		// Set before the length check, so it becomes server mode even when the input is rejected.
		searchType = FROM_SERVER;
		String searching = mEtSearching.getText().toString();
		// The raw text, spaces included, must be exactly 13 characters; spaces are stripped before
		// it goes to the presenter.
		if ( searching.length() == 13 ) {// 输入长度为13位
			addNewFriendsPresenter.searUser(StringUtils
					.removeAllSpace(searching));
		} else {
			Toast.makeText(this,
					getString(R.string.str_main_not_enough_length),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void searchUserSucceed(UserEntity userEntityList) {
		// A missing or empty status means no such user; the list is hidden and its old data left
		// as is.
		if ( userEntityList.getStatus() == null
				|| userEntityList.getStatus().isEmpty() ) {
			showButtons();
			CustomerToast.show("用户不存在");
		} else {
			PhoneAddrBookEntity phoneAddrBookEntity = new PhoneAddrBookEntity();
			phoneAddrBookEntity.setFriendId(userEntityList.getFriendId());
			phoneAddrBookEntity.setFriendName(userEntityList.getName());
			phoneAddrBookEntity.setPhoneNumber(userEntityList.getUsername());
			// The status feeds the adapter's add, added or invite branch for this single row.
			phoneAddrBookEntity.setUserStatus(userEntityList.getStatus());
			phoneAddrBookEntity.setHeadUrl(userEntityList.getHeadUrl());
			mListData.clear();
			mListData.add(phoneAddrBookEntity);
			mAdapter.notifyDataSetChanged();
			showData();
		}
	}

	@Override
	public void searchUserFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
	}

	private ListView mLvSearchResult;
	private LinearLayout mLayoutYourFriendsMaybe;
	private LinearLayout mLayoutAddressBookFriends;
	private EditText mEtSearching;
	private Button mBtnSearch;

	private List<PhoneAddrBookEntity> mListData = new ArrayList<PhoneAddrBookEntity>();

	private AddNewFriendsAdapter mAdapter;
	private IAddNewFriendsPresenter addNewFriendsPresenter;
	private String mUserId;
	private BitmapCache mBitmapCache;
	private final static int FROM_LOCATION = 1;
	private final static int FROM_SERVER = 2;
	/**
	 * Read by ContactReceiver to choose which search to repeat.
	 */
	private int searchType = FROM_LOCATION;// 查询方式 1 本地查询 2 服务器查询
	private ContactReceiver mContactReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
		// Pairs with registerAction in onCreate; both use this activity as the context.
		unregisterReceiver(mContactReceiver);
	}

	public class ContactReceiver extends BroadcastReceiver {
		Context mContext;

		public ContactReceiver(Context context) {
			mContext = context;
		}

		/**
		 * 注册本界面action
		 */
		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brasavia.closer.friendchange");
			// 添加token失效的事件
			intentFilter.addAction("com.token.unvalid");
			mContext.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ( "com.brasavia.closer.friendchange"
					.equals(intent.getAction()) ) {
				if ( searchType == FROM_LOCATION ) {// 当前是从本地查看
					String search = mEtSearching.getText().toString();
					// Clearing and then restoring the text fires afterTextChanged twice, and the
					// second pass reruns the local query with the same text.
					mEtSearching.setText("");
					mEtSearching.setText(search);
				} else if ( searchType == FROM_SERVER ) {// 当前是从服务器查看
					// Repeats the server search with the current text, without the 13-character
					// check.
					addNewFriendsPresenter.searUser(StringUtils
							.removeAllSpace(mEtSearching.getText().toString()));
				}
			} else if ( "com.token.unvalid".equals(intent.getAction()) ) {
				AddNewFriendsAvt.this.finish();
			}
		}

	}
}
