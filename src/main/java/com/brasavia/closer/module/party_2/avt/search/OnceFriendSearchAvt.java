/*
 * Search screen for picking one friend to add to a party. onCreate injects the views and reads a
 * map of already-included friend ids into the static containMap, which the adapter checks. It then
 * wires the text watcher and the adapter. Each non-empty text change asks the presenter for
 * matches and refills the shared result list in place. Choosing a result calls selected, which
 * returns the id under "friendId" with result code 1. Cancel and the top-left button hide the
 * keyboard and close.
 */
package com.brasavia.closer.module.party_2.avt.search;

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
 * 描    述：搜索一次朋友页面
 */

public class OnceFriendSearchAvt extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.et_search)
    private EditText mEtSearch;
    @ViewInject(R.id.btn_cancel)
    private Button mBtnCancel;

    @ViewInject(R.id.tv_no_result)
    private TextView mTvNoResult;
    @ViewInject(R.id.lv_search_result)
    private ListView mLvSearchResult;

    // 每项的适配器
    private OnceFriendSearchAdapter mOnceFriendAdapter;
    // 搜索结果集
    private List<OnceAFriendEntity> mSearResultList;

    private OnceAFriendPresenter mOnceAFrienPresenter;

    /**
     * Intent extra key under which the caller passes the Serializable Map<Long, Boolean> of ids to
     * lock.
     */
    public static final String SELECTED_ONCE_FRIEND_ID = "selectedOnceFriendId";

    // 放入已选中的id(已加入的和已选中的)
    public static Map<Long, Boolean> containMap;
    private final int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_md_juhui_search);
        ViewUtils.inject(this);
        // Unchecked cast: the extra must hold a Map with Long keys, or the adapter's lookups fail.
        containMap = (Map<Long, Boolean>) getIntent()
                .getSerializableExtra(SELECTED_ONCE_FRIEND_ID);
        mOnceAFrienPresenter = new OnceAFriendPresenter(this);

        // The watcher uses mSearResultList and mOnceFriendAdapter from initAdapter. Both are set
        // within onCreate, before any typing can fire it.
        initUI();
        initAdapter();
    }


    private void initUI() {
        mEtSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    search(s.toString());
                    mTvNoResult.setVisibility(View.GONE);
                } else {
                    // Clearing the text only shows the no-result label; the previous results stay
                    // in the list.
                    mTvNoResult.setVisibility(View.VISIBLE);
                }
            }
        });

        mLvSearchResult.setOnItemClickListener(this);
    }

    /**
     *
     * 描    述：搜索结果
     */
    private void search(String key) {
        List<OnceAFriendEntity> resultList = mOnceAFrienPresenter.getFriendListBy(key);
        // The same list instance the adapter holds is refilled; assigning a new list would leave
        // the adapter showing the old one.
        mSearResultList.clear();
        mSearResultList.addAll(resultList);
        mOnceFriendAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 描    述：用于前一个页面返回选中的
     */
    public void selected(long friendId) {
        Intent intent = new Intent();
        intent.putExtra("friendId", friendId);
        // The result code is 1, not Activity.RESULT_OK (-1), so the caller must check for 1.
        setResult(RESULT_CODE, intent);
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        hideKeyBoard();
        finish();
    }

    @Override
    public void onTopLeftClick(View view) {
        hideKeyBoard();
        super.onTopLeftClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List row clicks take the same path as checkbox clicks.
        mOnceFriendAdapter.onItemClick(view, position);
    }

    private void initAdapter() {
        mSearResultList = new ArrayList<OnceAFriendEntity>();
        mOnceFriendAdapter = new OnceFriendSearchAdapter(this, mSearResultList);
        mLvSearchResult.setAdapter(mOnceFriendAdapter);
    }

    /**
     * Bound by ViewUtils.inject in onCreate; closes with no result set.
     */
    @OnClick(R.id.btn_cancel)
    private void cancelClick(View view) {
        hideKeyBoard();
        finish();
    }
}
