/*
 * Lets the user search friends by typed text and pick one to return to the caller. onCreate
 * injects the views and reads the already-chosen friend IDs from the intent into the static
 * containMap, which OnceFriendSearchAdapter reads. It then wires the text watcher and the adapter.
 * Each change to non-empty text queries OnceAFriendPresenter and refills the shared result list. A
 * pick ends the activity with the friend's ID in the result.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.party_2.presenter.OnceAFriendPresenter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聚会参加人员搜索
 *
 */
public class OnceFriendSearchAvt extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.btn_cancel)
	private Button mBtnCancel;

	@ViewInject(R.id.et_search)
	private EditText mEtSearch;

	@ViewInject(R.id.lv_search_result)
	private ListView mLvSearchResult;

	@ViewInject(R.id.tv_no_result)
	private TextView mTvNoResult; // 无结果显示

	private OnceAFriendPresenter mOnceAFrienPresenter;

	private OnceFriendSearchAdapter mOnceFriendAdapter;
	
	private List<OnceAFriendEntity> mSearResultList;
	
	private final int RESULT_CODE = 1;
	
	public static final String SELECTED_ONCE_FRIEND_ID = "selectedOnceFriendId";
	
	/**
	 * Static so the adapter can read it without a reference to this activity. It is replaced each
	 * time the activity is created, and its keys are the IDs of friends already chosen.
	 */
	public static  Map<Long,Boolean> containMap;

	@SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_md_juhui_search);
		ViewUtils.inject(this);
		//已选择的一触好友
		containMap = (Map<Long,Boolean>)getIntent().getSerializableExtra(SELECTED_ONCE_FRIEND_ID);
		mOnceAFrienPresenter = new OnceAFriendPresenter(OnceFriendSearchAvt.this);
		initUI();
		initAdapter();
	}
	

	private void initUI() {
		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text shows the no-result view but leaves the last results in the
				// list.
				if (s.length() > 0) {
					search(s.toString());
					mTvNoResult.setVisibility(View.GONE);
				} else {
					mTvNoResult.setVisibility(View.VISIBLE);
				}
			}
		});
		mLvSearchResult.setOnItemClickListener(this);
	}

	@OnClick(R.id.btn_cancel)
	private void cancelClick(View v) {
		finish();
	}

	

	/**
	 * Replaces the contents of the list the adapter already holds instead of assigning a new list,
	 * so the adapter sees the new results after notifyDataSetChanged.
	 */
	private void search(String key) {
		final List<OnceAFriendEntity> resultList = mOnceAFrienPresenter.getFriendListBy(key);
		mSearResultList.clear();
		mSearResultList.addAll(resultList);
		mOnceFriendAdapter.notifyDataSetChanged();
	}

	/**
	 * The caller reads the ID from the "friendId" extra. The result code is RESULT_CODE, which is
	 * 1.
	 */
	public void selected(long friendId) {
		Intent intent = new Intent();
		intent.putExtra("friendId", friendId);
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mOnceFriendAdapter.onItemClick(view, position);
	}

	/**
	 * Must run before any text change reaches search, which needs both the list and the adapter to
	 * exist. onCreate calls it right after initUI, before the user can type.
	 */
	private void initAdapter() {
		mSearResultList = new ArrayList<OnceAFriendEntity>();
		mOnceFriendAdapter = new OnceFriendSearchAdapter(OnceFriendSearchAvt.this, mSearResultList);
		mLvSearchResult.setAdapter(mOnceFriendAdapter);
	}

}
