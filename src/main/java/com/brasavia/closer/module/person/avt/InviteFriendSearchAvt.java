/*
 * Lets the user find contacts to invite. Each edit of the search box filters the phone address
 * book locally through PhoneAddrBookPresenter and refreshes the list. The search button is enabled
 * only when the text is exactly 11 characters long, and it hands the text to
 * InviteFriendPresenterImpl, which reports back through the IInviteFriendView callbacks. Both
 * paths write into the same mSearResultList that the adapter was built on, so each update changes
 * that list in place and then notifies the adapter. sendValidInfo opens ValidAvt with a friend's
 * id and name.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.addrbook.PhoneAddrBookPresenter;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.person.presenter.InviteFriendPresenterImpl;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendSearchAvt extends BaseActivity implements IInviteFriendView
{
	@ViewInject(R.id.et_search)
	private EditText mEtSearch;
	
	@ViewInject(R.id.btn_search)
	private Button mBtnSearch;
	
	@ViewInject(R.id.tv_no_result)
	private TextView mTvNoResult;
	
	@ViewInject(R.id.lv_search_result)
	private ListView mLvSearchResult;
	
	private PhoneAddrBookPresenter mPhoneAddrPresenter;
	
	/**
	 * Backing list shared with mInviteFriendAdapter. It is cleared and refilled rather than
	 * replaced, because the adapter keeps this reference.
	 */
	private List<PhoneAddrBookEntity> mSearResultList;
	
	private InviteFriendSearchAdapter mInviteFriendAdapter;
	
	private InviteFriendPresenterImpl mInviteFriendPresenter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_md_person_invited_friend_search);
		// Injection must come before initUI, which dereferences the annotated view fields.
		ViewUtils.inject(this);
		mPhoneAddrPresenter = new PhoneAddrBookPresenter();
		mInviteFriendPresenter = new InviteFriendPresenterImpl(this);
		initUI();
		// Runs after initUI, but the text listener can only fire once the user types, and by then
		// mSearResultList exists.
		initAdapter();
	}

	private void initUI()
	{
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_search_friend);
		mEtSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Clearing the box only shows the empty-result label; the previous rows stay in
				// the list until the next search.
				if(s.length() > 0)
				{
					search(s.toString());
				}else
				{
					mTvNoResult.setVisibility(View.VISIBLE);
				}
				// a full 11-digit phone number enables the remote search
				if(s.length() == 11)
				{
					setSearchEnable(true);
				}else
				{
					setSearchEnable(false);
				}
			}
		});
	}
	
	/**
	 * Colour and enabled state move together: green and clickable for a searchable input, normal
	 * colour and disabled otherwise.
	 */
	private void setSearchEnable(boolean canSearch)
	{
		if(canSearch)
		{
			mBtnSearch.setTextColor(getResources().getColor(R.color.text_green));
		}else
		{
			mBtnSearch.setTextColor(getResources().getColor(R.color.text_normal));
		}
		mBtnSearch.setEnabled(canSearch);
	}

	private void search(String key)
	{
		// Local address-book match. For key "138", whatever entries the presenter returns replace
		// the old rows, and zero matches shows the empty label.
		List<PhoneAddrBookEntity> resultList = mPhoneAddrPresenter.SearchBy(key);
		mSearResultList.clear();
		mSearResultList.addAll(resultList);
		mInviteFriendAdapter.notifyDataSetChanged();
		if(mSearResultList.size() == 0)
		{
			mTvNoResult.setVisibility(View.VISIBLE);
		}else
		{
			mTvNoResult.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onTopLeftClick(View v)
	{
		hideKeyBoard(mEtSearch);
		finish();
	}
	
	private void initAdapter()
	{
		mSearResultList = new ArrayList<PhoneAddrBookEntity>();
		mInviteFriendAdapter = new InviteFriendSearchAdapter(this, mSearResultList);
		mLvSearchResult.setAdapter(mInviteFriendAdapter);
	}
	
	@OnClick(R.id.btn_search)
	private void searchClick(View v)
	{
		// The remote lookup uses the raw box text, and the button is only enabled while that text
		// is exactly 11 characters.
		mInviteFriendPresenter.searchFriend(mEtSearch.getText().toString());
	}
	
	public void sendValidInfo(String friendId, String friendName)
	{
		Intent intent = new Intent(this, ValidAvt.class);
		intent.putExtra("friendId", friendId);
		intent.putExtra("friendName", friendName);
		startActivity(intent);
	}

	@Override
	public void onSearchFriendSucceed(PhoneAddrBookEntity entity)
	{
		// A null result leaves the current list and label untouched. Otherwise the single remote
		// match replaces any local results.
		if(entity != null)
		{
			mSearResultList.clear();
			mSearResultList.add(entity);
			mInviteFriendAdapter.notifyDataSetChanged();
			mTvNoResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearchFriendFailure(int errCode, String errMsg)
	{
		
	}
	
}
