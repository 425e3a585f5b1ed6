/*
 * Search screen over the phone address book: each edit of the search field runs
 * PhoneAddrBookPresenter.searchAllByKey and replaces the contents of the result list that the
 * adapter shares. A tapped row is handed to PhoneAddrSearchAdapter.onItemClick, which starts the
 * next screen, and this activity then finishes. The map passed in the intent under
 * SELECTED_PHONE_NUMBER is kept in a static field.
 */
package com.brasavia.closer.module.discover.avt;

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
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.party_2.presenter.PhoneAddrBookPresenter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneAddrSearchAvt extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String SELECTED_PHONE_NUMBER = "contain_phone";
    /**
     * Static, so it outlives this activity and is replaced on each onCreate; it is null when the
     * intent carries no such extra.
     */
    public static Map<String, Boolean> containMap;
    private final int RESULT_CODE = 1;

    @ViewInject(R.id.et_search)
    private EditText mEtSearch;
    @ViewInject(R.id.btn_cancel)
    private Button mBtnCancel;
    @ViewInject(R.id.lv_search_result)
    private ListView mLvSearchResult;
    // 没有搜索结果的提示
    @ViewInject(R.id.tv_no_result)
    private TextView mTvNoResult;

    private List<PhoneAddrBookEntity> mSearResultList;
    private PhoneAddrSearchAdapter mPhoneAddrAdapter;
    private PhoneAddrBookPresenter mPhoneAddrPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_md_juhui_search);
        ViewUtils.inject(this);
        // Unchecked cast of the serializable extra; getSerializableExtra returns null when the
        // extra is absent.
        containMap = (Map<String, Boolean>) getIntent().getSerializableExtra(SELECTED_PHONE_NUMBER);
        mPhoneAddrPresenter = new PhoneAddrBookPresenter();
        // The text watcher is attached before the adapter exists; search only runs once text
        // changes, after onCreate has also run initAdapter.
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
                // A non-empty query searches and hides the no-result tip; an empty field shows the
                // tip.
                if (s.length() > 0) {
                    // 搜索
                    search(s.toString());
                    mTvNoResult.setVisibility(View.GONE);
                } else {
                    mTvNoResult.setVisibility(View.VISIBLE);
                }
            }

        });
        mLvSearchResult.setOnItemClickListener(this);
    }

    private void search(String key) {
        List<PhoneAddrBookEntity> resultList = mPhoneAddrPresenter.searchAllByKey(key);
        // Cleared and refilled in place because the adapter holds this same list instance.
        mSearResultList.clear();
        mSearResultList.addAll(resultList);
        mPhoneAddrAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTopLeftClick(View view) {
        // The keyboard is hidden before the base class handles the top-left click.
        hideKeyBoard();
        super.onTopLeftClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPhoneAddrAdapter.onItemClick(view, position);
        // Finishes right after the adapter starts the target activity, so going back from that
        // screen skips this search screen.
        finish();
    }

    private void initAdapter() {
        mSearResultList = new ArrayList<PhoneAddrBookEntity>();
        mPhoneAddrAdapter = new PhoneAddrSearchAdapter(this, mSearResultList);
        mLvSearchResult.setAdapter(mPhoneAddrAdapter);
    }

    @OnClick(R.id.btn_cancel)
    private void cancelClick(View view) {
        hideKeyBoard();
        finish();
    }
}
