/*
 * Lets the user search phone contacts by keyword and pick one to return to the caller. Each text
 * change asks PhoneAddrBookPresenter for matches and refills the one list the adapter holds. A
 * pick, from a row click or its checkbox, comes back through selected(), which puts the number in
 * the result intent and finishes. The intent's map of numbers is stored in a static field so the
 * adapter can disable contacts listed in it.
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
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.party_2.presenter.PhoneAddrBookPresenter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 进入通讯录搜索窗口
 */
public class PhoneAddrSearchAvt extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String SELECTED_PHONE_NUMBER = "contain_phone";
    /**
     * Static so PhoneAddrSearchAdapter can read it without a reference to this activity; it is
     * replaced each time this screen is created.
     */
    public static Map<String,Boolean> containMap;
    /**
     * Returned as the result code; PartyAddAvt routes the result by its request code and does not
     * check this value.
     */
    private final int RESULT_CODE = 1;
    @ViewInject(R.id.lv_search_result)
    private ListView mLvSearchResult;
    @ViewInject(R.id.btn_cancel)
    private Button mBtnCancel;
    @ViewInject(R.id.et_search)
    private EditText mEtSearch;
    @ViewInject(R.id.tv_no_result)
    private TextView mTvNoResult;
    private PhoneAddrBookPresenter mPhoneAddrPresenter;
    private PhoneAddrSearchAdapter mPhoneAddrAdapter;
    private List<PhoneAddrBookEntity> mSearResultList;

    /**
     * 进入窗口的加载方法
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_md_juhui_search);
        ViewUtils.inject(this);
        // The caller must pass a serialized map under SELECTED_PHONE_NUMBER, keyed by phone
        // number.
        containMap = (Map<String, Boolean>) getIntent().getSerializableExtra(SELECTED_PHONE_NUMBER);
        mPhoneAddrPresenter = new PhoneAddrBookPresenter();
        initUI();
        initAdapter();
    }

    /**
     * 初始化窗口UI
     */
    private void initUI(){
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text triggers a search and hides the no-result label; clearing the
                // text only shows the label again and leaves the last results in the list.
                if(s.length() > 0) {
                    search(s.toString());
                    mTvNoResult.setVisibility(View.GONE);
                }else
                    mTvNoResult.setVisibility(View.VISIBLE);
            }
        });
        mLvSearchResult.setOnItemClickListener(this);
    }

    /**
     * 进行搜索
     * @param key 搜索关键字
     */
    private void search(String key){
        List<PhoneAddrBookEntity> resultList = mPhoneAddrPresenter.searchPhoneByKey(key);
        // The list is changed in place instead of replaced, because the adapter keeps a reference
        // to this same instance from initAdapter.
        mSearResultList.clear();
        mSearResultList.addAll(resultList);
        mPhoneAddrAdapter.notifyDataSetChanged();
    }

    /**
     * 选中某个联系人
     * @param phoneNumber 选中的联系人电话号码
     */
    public void selected(String phoneNumber){
        Intent intent = new Intent();
        intent.putExtra(PartyAddAvt.EXTRA_PHONE_NUMBER,phoneNumber);
        // The caller reads the number under PartyAddAvt.EXTRA_PHONE_NUMBER; the keyboard is hidden
        // before finish so it does not stay open after the screen closes.
        setResult(RESULT_CODE, intent);
        hideKeyBoard();
        finish();
    }

    /**
     * 左上角返回的响应方法
     * @param view View
     */
    @Override
    public void onTopLeftClick(View view) {
        hideKeyBoard();
        super.onTopLeftClick(view);
    }

    /**
     * ListView点击事件
     * @param parent AdapterView<?>
     * @param view View
     * @param position int
     * @param id long
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPhoneAddrAdapter.onItemClick(view,position);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        // Created here and filled only by search(), so the list starts empty until the user types.
        mSearResultList = new ArrayList<PhoneAddrBookEntity>();
        mPhoneAddrAdapter = new PhoneAddrSearchAdapter(this,mSearResultList);
        mLvSearchResult.setAdapter(mPhoneAddrAdapter);
    }

    /**
     * 取消搜索并关闭窗口
     */
    @OnClick(R.id.btn_cancel)
    private void cancelClick(View view){
        hideKeyBoard();
        finish();
    }
}
