/*
 * Activity listing the phone address book as contacts grouped by first letter, with a side index
 * bar and a search button. onCreate loads every entry through PhoneAddrBookPresenter, builds the
 * index characters and moves leading "*" entries to the end. It then builds the adapter over the
 * same friendList and binds it to both the ListView and the SideBar. List clicks go to the
 * adapter, which picks the activity to open.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.party_2.presenter.PhoneAddrBookPresenter;
import com.brasavia.closer.views.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAvt extends BaseActivity {
	@ViewInject(R.id.lv_constact)
	private ListView mLvConstact;
	@ViewInject(R.id.side_bar)
	private SideBar mIndexBar;
	private ContactSelectAdapter adapter;
	private List<PhoneAddrBookEntity> friendList = new ArrayList<PhoneAddrBookEntity>();
	private List<Character> charList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_discover_contacts);
		ViewUtils.inject(this);
		initData();
		initView();
		initAdapter();
	}
	private void initData() {
		charList = new ArrayList<Character>();
		// 初始化好友列表数据
		friendList.addAll(new PhoneAddrBookPresenter().getAll());
		// charList is built before orderFriendList runs, so it follows the order the presenter
		// returned.
		initCharList();
		orderFriendList();
	}
	private void initCharList() {
		charList.clear();
		if (friendList == null || friendList.size() <= 0) {
			return;
		}
		char lastName = 64;
		PhoneAddrBookEntity friend;
		for (int i = 0; i < friendList.size(); i++) {
			friend = friendList.get(i);
			// A character is added each time it differs from the previous entry's, giving one per
			// group in a sorted list; a letter that returns after another is added again.
			if (lastName != friend.getFirstLetter().charAt(0)) {
				lastName = friend.getFirstLetter().charAt(0);
				charList.add(lastName);
			}
		}
	}
	// 将开头首字母为"*"的好友移到列表末尾
	private void orderFriendList() {
		// Nothing moves when the list is empty or already ends with a "*" entry.
		if(friendList.size()<=0||friendList.get(friendList.size()-1).getFirstLetter().intern()=="*"){
			return;
		}
		// Rotates "*" entries from the front to the back one at a time until the first entry is
		// not "*"; e.g. *, *, A becomes A, *, *.
		for (int i=0;i<friendList.size();i++){
			if (friendList.get(0).getFirstLetter().intern()=="*"){
				friendList.add(friendList.remove(0));
			}else{
				break;
			}
		}
	}
	private void initView() {
		showTopLeftBtn(0,0);
		showTopTitle(R.string.str_person_friend_list);
		// The adapter must exist before the SideBar gets it as section indexer, and initAdapter
		// later attaches this same instance to the ListView.
		adapter = new ContactSelectAdapter(this, friendList);

		LayoutInflater inflater = LayoutInflater.from(this);
		View mDialogLayout = inflater.inflate(R.layout.list_position, null);
		TextView mDialogText = (TextView) mDialogLayout
				.findViewById(R.id.catalog_letter_value);
		mDialogLayout.setVisibility(View.INVISIBLE);
		mIndexBar.setListView(mLvConstact); // 设置ListView
		mIndexBar.setSectionIndexter(adapter); // 设置SectionIndexter
		mIndexBar.setCharList(charList);
		mIndexBar.setTextView(mDialogText, mDialogLayout); // 设置TextView Dialog文本提示框
	}
	private void initAdapter() {
		mLvConstact.setAdapter(adapter);
		mLvConstact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.onItemClick(view,position);
			}
		});
	}

	@OnClick(R.id.iv_search)
	public void searchClick(View view)
	{
		Intent intent=new Intent(this, PhoneAddrSearchAvt.class);
		startActivity(intent);
	}

}
