/*
 * Runs the friends screen: a pull-list of friends with a letter side bar, entry points to the
 * phone address book and new-friend screens, and a search box that overlays
 * ContactSearchingFragment. onCreate reads the isNeedMatchPhone flag, may ask to match phone
 * contacts and asks FriendMainPresenterImpl to list all friends. It then loads the saved index
 * letters and friend list, and only after that builds the views around those lists. The fragment
 * field tracks the search overlay: addSearchFragment sets it, removeSearchFragment clears it, and
 * the fragment calls back into search and removeSearchFragment.
 */
package com.brasavia.closer.module.friend.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.AddrAvt;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.friend.FriendEntityPresenter;
import com.brasavia.closer.module.friend.presenter.FriendMainPresenterImpl;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.SideBar;
import com.brasavia.closer.views.XListView;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMainAvt extends BaseActivity implements IFriendMainView, XListView.IXListViewListener
{
	private XListView lvFriends;
	
	// 手机通讯录
	private LinearLayout llAddrbook;
	
	// 新朋友
	private LinearLayout llNewFri;
	
	private RelativeLayout layoutSearch;
	
	private ContactSearchingFragment fragment;
	
	private FragmentManager fragmentManager;
	
	// 右侧索引字母
	private List<Character> charList;
	private List<FriendEntity> friendList;
	
	private FriendAdapter adapter;
	private TextView titleValue;
	
	
	/**是否匹配手机通讯录 */
	boolean isNeedMatchPhone = false;
	BitmapCache mBitmapCache;
	
	FriendMainPresenterImpl mFriendMainPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_friend_main);
		if ((getIntent() != null) && (getIntent().getExtras() != null)
				&& (getIntent().getExtras().containsKey("isNeedMatchPhone")))
		{
			// The containsKey check keeps the false default when the extra is absent.
			isNeedMatchPhone = getIntent().getBooleanExtra("isNeedMatchPhone", false);
		}
		mFriendMainPresenter = new FriendMainPresenterImpl(this);
		mBitmapCache = new BitmapCache(this);
		initMatchPhone();
	
		initFriendList();
		// initData must run before init, because init hands friendList and charList to the adapter
		// and the side bar.
		initData();
		init();
	}
	
	/** 初始化数据 */
	void initData()
	{
		// 查询上次分组的结果
		this.charList = MSPreferenceManager.getCharacterListValue("friendIndex",
				String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
		
		// Character sorts by char code, so letters ['M', '#', 'A'] become ['#', 'A', 'M'], because
		// '#' comes before the uppercase letters.
		if (this.charList != null)
			Collections.sort(this.charList);
		
		// 查询上次的联系人
		this.friendList = ContactApi.getFriendList();
		// Collections.sort needs FriendEntity to be Comparable, and its ordering is the order
		// handed to the adapter in init.
		if (this.friendList != null)
			Collections.sort(this.friendList);
	}


	/** 初始化界面组件 */
	void init()
	{
		llAddrbook = (LinearLayout) findViewById(R.id.llAddrbook);
		lvFriends = (XListView) findViewById(R.id.lvFriends);
		llNewFri = (LinearLayout) findViewById(R.id.llNewFri);
		
		// friendList may still be null here when ContactApi returned nothing.
		adapter = new FriendAdapter(this, mBitmapCache, friendList);
		lvFriends.setAdapter(adapter);
		
		// 列表头搜索框
		View headView = LayoutInflater.from(this).inflate(R.layout.search_box, null);
		layoutSearch = (RelativeLayout) headView.findViewById(R.id.layoutSearchBox);
		// Because the search box is a list header, it scrolls together with the friends.
		lvFriends.addHeaderView(headView);
		// 下拉刷新容器
		lvFriends.setXListViewListener(this);
		
		// 右侧分类字母
		View dialogView = LayoutInflater.from(this).inflate(R.layout.list_position, null);
		TextView mDialogText = (TextView) dialogView.findViewById(R.id.catalog_letter_value);
		// The letter popup starts hidden; SideBar receives it through setTextView.
		dialogView.setVisibility(View.INVISIBLE);
		SideBar indexBar = (SideBar) findViewById(R.id.sidebar);
		indexBar.setListView(lvFriends);
		indexBar.setSectionIndexter(adapter);
		indexBar.setCharList(charList);
		indexBar.setTextView(mDialogText, dialogView);
		
		fragmentManager = getSupportFragmentManager();
		// Picks up a search fragment already in the container, for example after the activity is
		// recreated, so addSearchFragment will not add a second one.
		fragment = (ContactSearchingFragment) fragmentManager.findFragmentById(R.id.layoutSearchActivity);
		
		layoutSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 添加Fragement
				addSearchFragment();
			}
		});
		
		llAddrbook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FriendMainAvt.this,AddrAvt.class);
				startActivity(intent);
			}
		});
		
		llNewFri.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FriendMainAvt.this,NewFriendAvt.class);
				startActivity(intent);
			}
		});
	}

	void initFriendList()
	{
		mFriendMainPresenter.listAllFriendList();
	}

	void initMatchPhone()
	{
		if ( isNeedMatchPhone )
		{
			DialogBean  bean =  new  DialogBean(this);
			bean.setTitle("打开通讯录权限");
			bean.setContent("是否打开通讯录权限，匹配联系人");
			
			// Confirming starts the presenter's first address-book load. Cancelling does nothing
			// and leaves isNeedMatchPhone unchanged.
			DialogUtils.choiceNoTitle(bean, new DialogUtils.DialogListerer()
			{
				
				@Override
				public void ok(String... params)
				{
					mFriendMainPresenter.addrbookFirstLoad();
				}
				
				@Override
				public void cancel()
				{
				}
			});
		}
	}
	
	/** 添加Fragment碎片 */
	public void addSearchFragment()
	{
		// A tap while a fragment is already shown adds nothing.
		if (fragment != null)
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// Otherwise the tap creates and adds a new fragment. The field keeps it, and
		// removeSearchFragment removes that one.
		fragment = new ContactSearchingFragment(this);
		transaction.add(R.id.layoutSearchActivity, fragment);
		transaction.commit();
	}
	
	/** 移除Fragment碎片 */
	public void removeSearchFragment()
	{
		// Removes the fragment the field holds and then clears the field, so the next tap on the
		// search box adds a new one.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
		fragment = null;
	}
	
	public List<FriendEntity> search(String content)
	{
		// Makes a new FriendEntityPresenter on every call, and ContactSearchingFragment calls this
		// on every text change.
		return new FriendEntityPresenter(this).getFriendListByKey(content);
	}
	
	@Override
	public void onRefresh()
	{
		
	}
	
	@Override
	public void onLoadMore()
	{
		
	}

	void test()
	{
		try
		{
			// Builds a successful Resp whose obj is a one-element JSONArray with username, status,
			// name and friendId keys. It passes that Resp to the static
			// FriendMainPresenterImpl.praseFriendStatusUpdate with false.
			Resp resp = new Resp();
			resp.setSuccess(true);
			JSONArray ja = new JSONArray();
			JSONObject jo = new JSONObject();
			jo.put("username", "13800000000");
			jo.put("status", "add");
			jo.put("name", "张三");
			jo.put("friendId", "6693");
			ja.put(jo);
			resp.setObj(ja);
			FriendMainPresenterImpl.praseFriendStatusUpdate(resp, false);
		}
		catch (JSONException e)
		{
			// A JSONException is only printed, and then nothing reaches the presenter.
			e.printStackTrace();
		}
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs on every pause, not just when the activity is destroyed.
		mBitmapCache.fluchCache();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mBitmapCache.cancelAllTasks();
	}
}
