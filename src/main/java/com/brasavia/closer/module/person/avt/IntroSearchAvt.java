/*
 * Searches friends from a map passed in by the launching screen and returns the one the user taps.
 * Each change to the search text that leaves it non-empty asks IntroPresenter.searchList for
 * matches in that map. The matches are copied into the list that the IntroSearchAdapter also
 * holds, and the adapter is then refreshed. Tapping a row sends RESULT_OK with that entity's
 * friend id and closes the screen; cancel closes with no result.
 */
package com.brasavia.closer.module.person.avt;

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
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.person.presenter.IntroPresenter;
import com.brasavia.closer.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 介绍人-搜索好友
 */
public class IntroSearchAvt extends BaseActivity implements AdapterView.OnItemClickListener{

	private final int RESULT_CODE = 0x01;
	public static final String SELECTED_FRIEND_ID = "friend_id";
	
	public Map<String, Object> mIntroMap;
	
	private List<FriendEntity> mSearResultList;
	private IntroSearchAdapter mIntroSearchAdapter;
	private IntroPresenter mIntroPresenter;
	
	@ViewInject(R.id.et_search)
	private EditText mEtSearch;
	
	@ViewInject(R.id.btn_cancel)
	private Button mBtnCancel;
	
	@ViewInject(R.id.tv_no_result)
	private TextView mTvNoResult;
	
	@ViewInject(R.id.lv_search_result)
	private ListView mLvSearchResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_md_juhui_search);
		ViewUtils.inject(this);
		// The intent must carry a SerializableMap under "introMap"; with no extras at all,
		// getExtras() returns null and this line throws.
		SerializableMap myMap = (SerializableMap) getIntent().getExtras().get("introMap");
		mIntroMap = myMap.getMap();
		mIntroPresenter = new IntroPresenter();
		initUI();
		// The watcher set up in initUI uses the list and adapter created here; both exist before
		// onCreate returns, so before any typing.
		initAdapter();
	}
	
	/**
	 * 初始化控件
	 */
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
				// Clearing the text shows the no-result view but leaves the previous matches in
				// the list.
				if (s.length()>0) {
					search(s.toString());
					// The no-result view is hidden for any non-empty text, even when the search
					// finds nothing.
					mTvNoResult.setVisibility(View.GONE);
				}else {
					mTvNoResult.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		mLvSearchResult.setOnItemClickListener(this);
	}

	/**
	 * 查询
	 * @param key
	 */
	private void search(String key) {
		List<FriendEntity> searchlist = mIntroPresenter.searchList(key, mIntroMap);
		// The list is filled in place because the adapter holds this same instance; assigning a
		// new list would leave the adapter drawing the old rows.
		mSearResultList.clear();
		mSearResultList.addAll(searchlist);
		mIntroSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * 返回选择之后的数据
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The position indexes the shared list directly, which matches the adapter's row order.
		FriendEntity model = mSearResultList.get(position);
		Intent data = new Intent();
		// Only the friend id is returned, under the key "friendId".
		data.putExtra("friendId", model.getFriendId());
		this.setResult(RESULT_OK, data);
		this.finish();
	}
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		mSearResultList = new ArrayList<FriendEntity>();
		// The adapter gets this same list instance, which search later fills in place.
		mIntroSearchAdapter = new IntroSearchAdapter(this, mSearResultList);	
		mLvSearchResult.setAdapter(mIntroSearchAdapter);
	}
	
	/**
	 * 取消点击事件
	 * @param view
	 */
	@OnClick(R.id.btn_cancel)
	private void cancelClick(View view) {
		this.finish();
	}
	
}
