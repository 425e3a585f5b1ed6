/*
 * Searches the phone address book as the user types and lists matches through
 * PhoneAddrSearchAdapter. The launcher passes a map of already-taken numbers, stored in the static
 * containMap that the adapter reads to disable those rows. Picking a contact returns its number
 * under PartyAddAvt.EXTRA_PHONE_NUMBER and finishes; the cancel button finishes without a result.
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
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.party_2.presenter.PhoneAddrBookPresenter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 聚会通讯录搜索界面 */
public class PhoneAddrSearchAvt extends BaseActivity implements AdapterView.OnItemClickListener {

	public final static String SELECTED_PHONE_NUMBER = "contain_phone";

	/**
	 * Result code sent with a pick; PartyAddAvt routes on its request code, not on this value.
	 */
	private final int RESULT_CODE = 1;

	public static Map<String, Boolean> containMap;

	@ViewInject(R.id.btn_cancel)
	private Button mBtnCancel;

	@ViewInject(R.id.et_search)
	private EditText mEtSearch;

	@ViewInject(R.id.lv_search_result)
	private ListView mLvSearchResult;

	@ViewInject(R.id.tv_no_result)
	private TextView mTvNoResult;

	private PhoneAddrSearchAdapter mPhoneAddrAdapter;
	private PhoneAddrBookPresenter mPhoneAddrPresenter;
	private List<PhoneAddrBookEntity> mSearResultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_md_juhui_search);
		// Must follow setContentView, since it fills the @ViewInject fields and binds the cancel
		// click from that layout.
		ViewUtils.inject(this);

		// 1: 已经存在的电话号码
		containMap = (Map<String, Boolean>)getIntent().getSerializableExtra(SELECTED_PHONE_NUMBER);

		mPhoneAddrPresenter = new PhoneAddrBookPresenter();
		// The text watcher set here uses the list and adapter that initAdapter creates, and both
		// exist before any typing can happen.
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
				// Clearing the field shows the no-result view but leaves the last matches in the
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

	private void search(String key) {
		List<PhoneAddrBookEntity> resultList = mPhoneAddrPresenter.searchPhoneByKey(key);
		// The list is refilled in place because the adapter holds this same instance; replacing it
		// with a new list would leave the adapter showing the old data.
		mSearResultList.clear();
		mSearResultList.addAll(resultList);
		mPhoneAddrAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPhoneAddrAdapter.onItemClick(view, position);
	}

	public void selected(String phoneNumber) {
		Intent intent = new Intent();
		intent.putExtra(PartyAddAvt.EXTRA_PHONE_NUMBER, phoneNumber);
		setResult(RESULT_CODE, intent);
		finish();
	}

	private void initAdapter() {
		mSearResultList = new ArrayList<PhoneAddrBookEntity>();
		mPhoneAddrAdapter = new PhoneAddrSearchAdapter(this, mSearResultList);
		mLvSearchResult.setAdapter(mPhoneAddrAdapter);
	}

	@OnClick(value = {R.id.btn_cancel})
	private void cancelClick(View v) {
		finish();
	}
}
