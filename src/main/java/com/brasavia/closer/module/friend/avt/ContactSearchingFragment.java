/*
 * Shows a search box over the friend list and passes each text change to the hosting
 * FriendMainAvt's search. It then shows the returned friends or a no-result label. The keyboard
 * opens on resume and is hidden when the content area is touched, a result is tapped or cancel is
 * pressed. Tapping a result or cancel also asks the activity to remove this fragment. Everything
 * here relies on friendAvt, which the one-argument constructor or onAttach sets.
 */
package com.brasavia.closer.module.friend.avt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索碎片
 * 
 */
public class ContactSearchingFragment extends Fragment implements View.OnTouchListener
{
	private ListView lvSearchResult;
	
	private FriendSearchResultAdapter adapter;
	
	private View view;
	
	private TextView tvCancel;
	
	private EditText etSearch;
	
	private TextView tvNotResult;
	
	private RelativeLayout layoutContent;
	
	private FriendMainAvt friendAvt;
	
	List<FriendEntity> listData = new ArrayList<FriendEntity>();
	
	public ContactSearchingFragment(FriendMainAvt activity)
	{
		friendAvt = activity;
	}
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 * In that case onAttach fills in friendAvt.
	 */
	public ContactSearchingFragment()
	{
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// If the host is not a FriendMainAvt, friendAvt keeps the constructor's value, which is
		// null after the no-argument constructor.
		if (activity instanceof FriendMainAvt)
		{
			friendAvt = (FriendMainAvt) activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_contact_search, null);
		
		// init must run after inflation because it looks up every view inside this view.
		init();
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// 打开键盘
		etSearch.requestFocus();
		showKeyBoard(etSearch);
	}
	
	
	private void init()
	{
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		lvSearchResult = (ListView) view.findViewById(R.id.lvSearchResult);
		tvNotResult = (TextView) view.findViewById(R.id.tvNoResult);
		layoutContent = (RelativeLayout) view.findViewById(R.id.layoutContent);
		
		layoutContent.setOnTouchListener(this);
		// The list starts with no data and is filled only by search.
		adapter = new FriendSearchResultAdapter(getActivity(), null);
		lvSearchResult.setAdapter(adapter);
		
		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 关闭键盘
				hideKeyBoard(getView());
				// Tapping a result only closes the search; the clicked position is not used.
				friendAvt.removeSearchFragment();
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyBoard(getView());
				friendAvt.removeSearchFragment();
			}
		});
		
		// 搜索框的文本变化实时监听
		etSearch.addTextChangedListener(new TextWatcher()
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
				// Runs after every edit, so each keystroke sends a new query to the activity.
				search(s.toString());
			}
		});
	}
	
	/**
	 * 打开键盘
	 * 
	 * @param view
	 */
	public void showKeyBoard(View view)
	{
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 */
	public void hideKeyBoard(View view)
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * 更新搜索结果
	 * 
	 * @param content
	 */
	private void search(String content)
	{
		// Only plain spaces are stripped for the emptiness test. "   " counts as empty and shows
		// the no-result label, while a tab or other whitespace is passed on to the search.
		if (content == null || "".equals(content.replace(" ", "")))
		{
			adapter.updateListView(null);
			tvNotResult.setVisibility(View.VISIBLE);
			return;
		}
		
		listData = friendAvt.search(content);
		
		if (listData == null || listData.size() == 0)
		{
			adapter.updateListView(null);
			tvNotResult.setVisibility(View.VISIBLE);
		}
		else
		{
			adapter.updateListView(listData);
			// INVISIBLE hides the label but, unlike GONE, keeps its layout space.
			tvNotResult.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		hideKeyBoard(getView());
		// Returning false leaves the touch unconsumed, so other handlers still get it after the
		// keyboard is hidden.
		return false;
	}
	
}
