/*
 * Lists the current user's saved phone contacts from the local database with a keyword search, and
 * sends SMS invitations to selected contacts. Every change to the search text reruns initData,
 * which builds the SQL and refills the shared list in place. It then notifies the adapter, which
 * holds that same list instance. The adapter reports selection changes through
 * changedSelectedCount to update the confirm button. Pressing that button gathers the phone
 * numbers of selected invite entries and hands them to the system SMS composer.
 */
package com.brasavia.closer.module.addrbook.avt;

import android.content.Intent;
import android.net.Uri;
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
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.addrbook.presenter.AddrPresenterImpl;
import com.brasavia.closer.module.addrbook.presenter.IAddrPresenter;
import com.brasavia.closer.utils.CustomerToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddrAvt extends BaseActivity implements IAddrView, AdapterView.OnItemClickListener {

	private ListView mLvAddr;// 显示数据的列表
	private EditText mEtSearch;// 搜索框
	private TextView tvNoResult;// 搜索无结果
	private Button mBtnRight;// 确定按钮
	private String mUserId;// 用户Id
	private AddrAdapter mAdapter;
	private IAddrPresenter addrPresenter;
	/**
	 * The same instance is given to the adapter, so it is refilled with clear and add rather than
	 * replaced; a new list would not be seen by the adapter.
	 */
	private List<PhoneAddrBookEntity> mListData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_addr_main);
		addrPresenter = new AddrPresenterImpl(this);
		setupviews();
		// A null keyword adds no filter, so every contact stored for the user is loaded.
		initData(null);
	}

	void setupviews() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_main_add_address_book_friends);
		mBtnRight = showTopRightBtn(R.string.str_main_confirm, 0);
		mLvAddr = (ListView) findViewById(R.id.lvAddr);
		mAdapter = new AddrAdapter(AddrAvt.this, addrPresenter, mListData);
		mLvAddr.setAdapter(mAdapter);
		mUserId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
		mEtSearch = (EditText) findViewById(R.id.etSearch);
		tvNoResult = (TextView) findViewById(R.id.tv_no_result);

		mLvAddr.setOnItemClickListener(this);
		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				initData(s.toString());
			}
		});

		// Starts the confirm button disabled; mBtnRight must already be assigned above.
		changedSelectedCount(0);
	}

	/*
	 * 按关键字查询或者查询所有
	 */
	void initData(String s) {
		// Restricts rows to the current user, and the status-order sort keeps equal statuses
		// adjacent, which the adapter's group headers rely on.
		String sql = "select * from " + PhoneAddrBookEntity.TABLE_NAME + " where " + PhoneAddrBookEntity.COLUMN_USER_ID + "='" + mUserId
				+ "' ";
		if (s != null) {
			// 转义单引号，避免拼接出错误的SQL
			sql += " and " + PhoneAddrBookEntity.COLUMN_PHONE_ADDRESS + " like '%" + s.replace("'", "''") + "%'";
		}
		Log.i("AddrAvt","mUserId="+ mUserId);
		sql += " order by " + PhoneAddrBookEntity.COLUMN_USER_STATUS_ORDER;
		// Cleared before querying, so a database failure leaves the list empty and the no-result
		// label appears.
		mListData.clear();
		PhoneAddrBookEntity pefEntity=null;
		List<PhoneAddrBookEntity> listData = new ArrayList<>();
		try {
			List<HashMap<String, Object>> list = DBHelper.rawQuery(sql);
			for (HashMap<String, Object> data : list) {
				pefEntity =  new PhoneAddrBookEntity();
				// getFromDBObj copies one row map's columns into the new entity.
				pefEntity.getFromDBObj(data);
				mListData.add(pefEntity);
			}
			mAdapter.notifyDataSetChanged();
		} catch (DBException e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
		}

		if (mListData.size() == 0) {
			tvNoResult.setVisibility(View.VISIBLE);
		} else {
			tvNoResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void sendValidInfo(String friendId, String friendName) {
		Intent intent = new Intent(AddrAvt.this, ValidAvt.class);
		intent.putExtra("friendId", friendId);
		intent.putExtra("friendName", friendName);
		startActivity(intent);
	}

	/**
	 * A count of 0 gives a disabled gray "确定", and a count of 3 gives an enabled "确定(3)".
	 */
	public void changedSelectedCount(int count) {
		if (count == 0) {
			mBtnRight.setText("确定");
			mBtnRight.setEnabled(false);
			mBtnRight.setTextColor(getResources().getColor(R.color.gray));
		} else {
			mBtnRight.setText("确定(" + count + ")");
			mBtnRight.setEnabled(true);
			mBtnRight.setTextColor(getResources().getColorStateList(R.color.color_main_text_selector));
		}
	}

	@Override
	public void onTopRightClick(View v) {
		super.onTopRightClick(v);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mListData.size(); i++) {
			String status = mListData.get(i).getUserStatus();
			boolean selected = mListData.get(i).isSelected();
			// intern() makes the == test compare by content. Selected invite numbers are joined
			// with ';', so two selections give "123;456;".
			if (status.intern() == "invite" && selected) {
				sb.append(mListData.get(i).getPhoneNumber()).append(";");
			}
		}
		// When nothing was collected, the user sees a toast and no SMS screen opens.
		if (sb.length() == 0) {
			CustomerToast.show("还未选择好友！");
			return;
		}
		String message = getString(R.string.str_main_init_phone_message);
		sendMessageTo(sb.toString(), message);
	}

	/**
	 * 用系统的短信发送邀请
	 * @param PhoneNumber
	 * @param message
	 */
	private void sendMessageTo(String PhoneNumber, String message){
		Intent it = new Intent();
		// SENDTO with an smsto: URI opens a messaging app with the recipients filled in, and
		// sms_body fills in the invitation text.
		it.setAction("android.intent.action.SENDTO");
		it.setData(Uri.parse("smsto:" + PhoneNumber));
		it.putExtra("sms_body", message);
		startActivity(it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The holder is the tag that AddrAdapter.initView set on the row.
		AddrAdapter.ViewHolder holder = (AddrAdapter.ViewHolder) view.getTag();
		mAdapter.selectedByItemClick(position, holder);
	}

}
