/*
 * Searches the stored friends as the user types. Every text change runs a key lookup through
 * FriendEntityPresenter and copies the results into the list shown by MyFriendSearchAdapter,
 * toggling a "no result" label. A tapped result is passed to the adapter, which opens that
 * friend's page.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.FriendEntityPresenter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class MyFriendSearchAvt extends BaseActivity {

	@ViewInject(R.id.et_search)
	private EditText mEtSearch;
	@ViewInject(R.id.lv_search_result)
	private ListView mLvSearchResult;
	@ViewInject(R.id.btn_cancel)
	private Button mBtnCancel;
	@ViewInject(R.id.tv_no_result)
	private TextView mTvNoResult;

	private FriendEntityPresenter mFriendPresenter;
	private MyFriendSearchAdapter mMyFriendAdapter;

	/**
	 * This is the list object handed to the adapter in initAdapter, so search fills it in place.
	 */
	private List<FriendEntity> mSearResultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_md_person_my_friend_search);
		ViewUtils.inject(this);
		mFriendPresenter = new FriendEntityPresenter(this);
		initUI();
		// initUI runs first, but its watcher uses the list and adapter only once text changes, and
		// by then initAdapter has already created them.
		initAdapter();
	}

	private void initUI() {
		mEtSearch.addTextChangedListener(new TextWatcher() {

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
				// Clearing the box shows the no-result label, but it does not clear the list, so
				// the previous results stay visible underneath.
				if (s.length() > 0) {
					search(s.toString());
				} else {
					mTvNoResult.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void search(String key) {

		List<FriendEntity> resultList = mFriendPresenter
				.getFriendListByKey(key);
		Log.d("", "resultList=" + resultList);
		// The results are copied into the shared list instead of replacing it, because the adapter
		// reads from that list.
		mSearResultList.clear();
		mSearResultList.addAll(resultList);

		mMyFriendAdapter.notifyDataSetChanged();
		// The label is shown only when the lookup returns nothing.
		if (mSearResultList.size() == 0) {
			mTvNoResult.setVisibility(View.VISIBLE);
		} else {
			mTvNoResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTopLeftClick(View v) {
		hideKeyBoard();
		super.onTopLeftClick(v);
	}

	@OnItemClick(R.id.lv_search_result)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mMyFriendAdapter.onItemClick(view, position);
	}

	private void initAdapter() {
		mSearResultList = new ArrayList<FriendEntity>();
		mMyFriendAdapter = new MyFriendSearchAdapter(this, mSearResultList);
		mLvSearchResult.setAdapter(mMyFriendAdapter);
	}

	@OnClick(R.id.btn_cancel)
	private void cancelClick(View v) {
		hideKeyBoard();
		finish();
	}
}
