/*
 * Screen for choosing friends for a party, in one of three modes read from the "comefrom" extra:
 * start a new party, return a selection to the caller, or invite more people to an existing
 * activity. Every selection lives in the one adprtyMap, keyed by friend id. That map is handed to
 * the contact list adapter, the search adapter and the horizontal avatar grid, so choices made in
 * the search list show up in the grid and in the button count. After a choice, updateSearch
 * resizes the grid and relabels the confirm button. The confirm button then starts the next
 * screen, returns a result or sends invitations, depending on the mode.
 */
package com.brasavia.closer.module.party.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main.ApartyEntity;
import com.brasavia.closer.module.main.FriendBean;
import com.brasavia.closer.module.main.activity.ParseFriends;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.party.presenter.ApartyPresenterImpl;
import com.brasavia.closer.module.party.presenter.IApartyPresenter;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.PhoneStringUtil;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.views.BitmapCache;
import com.brasavia.closer.views.SideBar;
import com.brasavia.closer.views.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class APartyAvt extends BaseActivity implements XListView.IXListViewListener,IApartView{
	Button topLeft;
	Button topRight;//确认添加聚会
	private Context mContext;
	GridView	gridView;
	HorizontalScrollView scrollView;
	private ListView mCTList;
	/**
	 * Selected friends keyed by friend id; the same instance is passed to all three adapters, so
	 * it must be created before initData and initContactView run.
	 */
	HashMap<String, FriendEntity> adprtyMap;
	LayoutInflater inflater;
	BitmapCache mBitmapCache;
	private EditText mEtSearching;
	private String mUserId;
	private ApartyListAdapter apartyListAdapter;
	/**
	 * Rows of the current search result; ApartyListAdapter holds this very list, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private List<ApartyEntity> mListData=new ArrayList<ApartyEntity>();
	private List<Character> charList;
	ItemApartyListAdapter mmflAdapter;
	RelativeLayout mContactly;
	Button update;
	XListView mListView;
	ArrayList<HashMap<String, Object>> data;
	int size=0;
	int stop=0;
	Handler handler =new Handler();
	APartyEditAdapter adapter;
	FinishReceiver finishReceiver;
	/**
	 * Values of the "comefrom" extra; when the extra is missing, onCreate falls back to
	 * INTENT_COMEFROM_FIRST.
	 */
	public static final int INTENT_COMEFROM_FIRST=1;
	public static final int INTENT_COMEFROM_ADD=2;
	public static final int INTENT_COMEFROM_MODIFY=3;
	private int comefrom=0;
	List<FriendBean> friendBeans;
	IApartyPresenter apartyPresenter=new ApartyPresenterImpl();
	String activityId;
	private static final int UPDATE_SEARCH = 1;
	/**
	 * Runs updateSearch on the thread that created the activity, so any thread can request a grid
	 * and button refresh by sending UPDATE_SEARCH.
	 */
	Handler updateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==UPDATE_SEARCH){
				updateSearch();
			}
		}
	};
	char[] firstLetter={'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
	Runnable add=new Runnable(){
		@Override
		public void run() {
			size++;
			updateSearch();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_contact_aparty);
		this.mContext = this;
		comefrom=getIntent().getIntExtra("comefrom",INTENT_COMEFROM_FIRST);
		apartyPresenter.setIApartView(this);
		mBitmapCache=new BitmapCache(mContext);
		// ADD mode turns the passed friend list into a map keyed by friend id, so duplicate ids
		// collapse to the last one, then into FriendBeans for the contact adapter; the selection
		// map itself still starts empty.
		if(comefrom==INTENT_COMEFROM_ADD){
			adprtyMap=new HashMap<String, FriendEntity>();
			HashMap<String,FriendEntity> temp=parseList((List<FriendEntity>)getIntent().getSerializableExtra("data"));
			List<FriendEntity> friendEntities=parseMap(temp);
			friendBeans=parseFriendEntity(friendEntities);
		}else if(comefrom==INTENT_COMEFROM_FIRST){
			adprtyMap=new HashMap<String, FriendEntity>();
		}else if(comefrom==INTENT_COMEFROM_MODIFY){
			adprtyMap=new HashMap<String, FriendEntity>();
			// MODIFY mode takes the invitee beans and the activity id that addInviter needs later.
			friendBeans=(List<FriendBean>) getIntent().getSerializableExtra("friendbeans");		
			activityId=getIntent().getStringExtra("activityId");
		}
		gridView        = (GridView) 		   findViewById(R.id.ct_party_grid);
		scrollView      = (HorizontalScrollView) findViewById(R.id.ct_party_scroll);
		mContactly	       = (RelativeLayout)findViewById(R.id.md_contact_party_container);
		inflater = LayoutInflater.from(mContext);
		System.out.println("oncreate()");
		// Order matters: initHeadView creates topRight, which updateSearch relabels; initData
		// fills charList, which initContactView sorts.
		initHeadView();
		initData();
		updateSearch();
		initContactView();
		initSearchView();
		finishReceiver=new FinishReceiver(this);//注册广播
		// The receiver registers against this activity and is unregistered again in onDestroy.
		finishReceiver.registerAction();
	}

	public void initContactView() {
		mListView		=(XListView)findViewById(R.id.md_aparty_contact);
		mListView.setPullRefreshEnable(false);
		mmflAdapter=new ItemApartyListAdapter(mContext,adprtyMap,updateHandler,mBitmapCache);
		mmflAdapter.setFriendBeans(friendBeans);
		ParseFriends parseData=new ParseFriends();
		data=parseData.getData();
		// When no contacts were parsed, an empty-state header is added instead of giving data to
		// the adapter.
		if(data.size()>0){
			mmflAdapter.setData(data);
		}else{
			View content= inflater.inflate(R.layout.list_content_md_main_contact,null);
			mListView.addHeaderView(content);
		}
		mListView.setAdapter(mmflAdapter);
		mListView.setXListViewListener(this);
		RelativeLayout	letter		   = (RelativeLayout)findViewById(R.id.md_aparty_letter);
		View dialogView= inflater.inflate(R.layout.list_position,null);
		letter.addView(dialogView);
		TextView mDialogText		= (TextView)dialogView.findViewById(R.id.catalog_letter_value);
		dialogView. setVisibility(View.INVISIBLE);											//不显示
		SideBar    indexBar		   = (SideBar)findViewById(R.id.md_aparty_sidebar);
		// The side bar jumps the list using the adapter's section index and the sorted charList
		// loaded by initData.
		indexBar.setListView(mListView);
		//把index导入mmflAdapter
		indexBar.setSectionIndexter(mmflAdapter);
		//设置字符列表
		Collections.sort(charList);
		indexBar.setCharList(charList);
		indexBar.setTextView(mDialogText, dialogView);
		
		mContactly.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化顶部
	 */
	public void initHeadView() {
		topLeft=this.showTopLeftBtn(0, 0);
		topRight=this.showTopRightBtn(R.string.str_topright, 0);//确认添加好友
		topRight.setEnabled(false);//确认按钮不能按
		topRight.setTextColor(getResources().getColor(R.color.gray));
		this.showTopTitle(R.string.str_toptitle);

}
	/**
	 * Behaviour depends on comefrom: FIRST opens APartyindexAvt with the id and avatar of each
	 * selected friend, ADD hands the selection back through setResult and closes, MODIFY sends
	 * invitations for the existing activity.
	 */
	@Override
	public void onTopRightClick(View v) {
		super.onTopRightClick(v);
		if(comefrom==INTENT_COMEFROM_FIRST){
			Intent intent=new Intent(mContext,APartyindexAvt.class);
			ArrayList<OnceAFriendEntity> onceFriends=new ArrayList<OnceAFriendEntity>();
			for(FriendEntity friend:parseMap(adprtyMap)){
				OnceAFriendEntity once=new OnceAFriendEntity();
				// Friend ids are strings here; Long.parseLong throws NumberFormatException if one
				// is not numeric.
				once.setFriendId(Long.parseLong(friend.getFriendId()));
				once.setHeadUrl(friend.getImageHeadUrl());
				onceFriends.add(once);
			}
			intent.putExtra(APartyindexAvt.ONCE_FRIEND_LIST,onceFriends);
			this.startActivity(intent);
		}else if(comefrom==INTENT_COMEFROM_ADD){
			Intent intent=new Intent();
			// The result list follows HashMap iteration order, not the order in which friends were
			// chosen.
			intent.putExtra("result", (Serializable)parseMap(adprtyMap));
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if(comefrom==INTENT_COMEFROM_MODIFY){
			if(adprtyMap!=null){
				List<FriendEntity> friendEntities=parseMap(adprtyMap);
				// The array is sized from the map and filled from a list built from that same map,
				// so the lengths agree; 3 selected friends give a 3-element id array.
				String[] friendIds=new String[adprtyMap.size()];
				for(int i=0;i<friendEntities.size();i++){
					friendIds[i]=friendEntities.get(i).getFriendId();
					System.out.println(friendIds[i]);
				}
				// The screen stays open here and closes only when addSuccess is called back.
				apartyPresenter.addInviter(activityId, friendIds);
				CustomerToast.show("聚会邀请已发送");
			}
		}
	}
	/**
	 * Loads the letter index for the current user from preferences; when nothing is stored, it
	 * builds one from the friend list, saves it and appends '#'. It also binds the avatar grid to
	 * the shared selection map.
	 */
	public void initData(){
		charList=MSPreferenceManager.getCharacterListValue("friendIndex",String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
		if(charList.size()<1)
		{
			String currentUser = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
			charList = ContactApi.generIndex(ContactApi.getFriendList());
			MSPreferenceManager.saveValue("friendIndex", currentUser, charList, null);
			charList.add('#');
		}
		 adapter = new APartyEditAdapter(inflater,adprtyMap,mBitmapCache);
		gridView.setAdapter(adapter);
	}
	/**
	 * Lays the avatar grid out as one row whose width and column count follow the number of
	 * selected friends, then scrolls to its right end. With 3 selected and density 2.0, columns
	 * are 120 px, the grid is 360 px wide with 3 columns, and the button reads 确定(3). With none
	 * selected, the button is disabled and grey.
	 */
	public void updateSearch(){
		System.out.println("adprtyMap.size()"+adprtyMap.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;
        int    gridviewWidth = (int)(adprtyMap.size()*60*density);
        int    itemWidth     = (int)(60*density);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing(1); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(adprtyMap.size()); // 设置列数量=列表集合数
		scrollView.fullScroll(View.FOCUS_RIGHT);
		
		if(adprtyMap.size()==0){
			topRight.setEnabled(false);
			topRight.setText("确定");
			topRight.setTextColor(getResources().getColor(R.color.gray));
		}else{
			topRight.setEnabled(true);
			topRight.setText("确定"+"("+adprtyMap.size()+")");
			topRight.setTextColor(getResources().getColor(R.color.color_main_text_selector));
		}
		
	}
	/**
	 * Sets up the search result list, hidden until text is typed; a tap toggles that row in the
	 * shared map, then asks updateHandler to refresh the grid and button.
	 */
	public void initSearchView(){
		mEtSearching=(EditText) findViewById(R.id.ct_party_search);
		mUserId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
		mCTList=(ListView)findViewById(R.id.md_aparty_list);
		apartyListAdapter=new ApartyListAdapter(this, mListData,adprtyMap);
		mCTList.setAdapter(apartyListAdapter);
		mCTList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				apartyListAdapter.choice(position);
				// The message is sent from a new thread, but handleMessage runs on the handler's
				// own thread, where views may be changed.
				new Thread(){
					@Override
					public void run() {
						updateHandler.sendEmptyMessage(UPDATE_SEARCH);
					}		}.start();
			}			});
		addTextWatch();
		mCTList.setVisibility(View.GONE);
	}
	
	private void addTextWatch() {
		PhoneStringUtil.addTextWatch(mEtSearching);
		mEtSearching.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text shows the contact container again and hides the search list.
				if (s.length() != 0) {
					mContactly.setVisibility(View.GONE);
					mCTList.setVisibility(View.VISIBLE);
					// Spaces are removed first, so "l i" is searched as "li".
					searchData(StringUtils.removeAllSpace(s.toString()));
				} else {
					mContactly.setVisibility(View.VISIBLE);
					mCTList.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Queries tb_friend_relation for this user's rows whose sortKey or phoneNumber contains the
	 * text, e.g. "13" becomes like '%13%'. Each row becomes an unchecked ApartyEntity, and reset
	 * then marks those already in the selection map.
	 */
	private void searchData(String s) {
		String sql = "select * from " + "tb_friend_relation"
				+ " where " + "userId" + "=" + "'" + mUserId
				+ "'";
		if (s != null) {
			// 转义单引号，防止SQL注入
			String escaped = s.replace("'", "''");
			sql += " and (" + "sortKey" + " like '%" + escaped + "%'"+ " or " + "phoneNumber"+ " like '%" + escaped + "%'"+ ")";
		}
		// Cleared before the query, so a DBException leaves an empty result list on screen.
		mListData.clear();
		try {
			List<HashMap<String, Object>> val = DBHelper.rawQuery(sql);
			for (HashMap<String, Object> entity : val) {
				FriendEntity ct = new FriendEntity();
				ct.getFromDBObj(entity);
				ApartyEntity apartyEntity=new ApartyEntity();
				apartyEntity.setCheck(false);
				apartyEntity.setFriendEntity(ct);
				mListData.add(apartyEntity);
			}
			apartyListAdapter.notifyDataSetChanged();
			apartyListAdapter.reset();
		} catch (DBException e) {
			e.printStackTrace();
			apartyListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Copies the map's values into a new list in HashMap iteration order; an empty map gives an
	 * empty list.
	 */
	public List<FriendEntity> parseMap(HashMap<String, FriendEntity> hashMap){
		List<FriendEntity> list=new ArrayList<FriendEntity>();
		Iterator<Map.Entry<String, FriendEntity>> iter = hashMap.entrySet().iterator();     
		while (iter.hasNext()) {     
		    Map.Entry<String, FriendEntity> entry = iter.next();     
		    entry.getKey();     
		    FriendEntity val = entry.getValue();  
		    list.add(val);
		}
		
		return list;
	  }
	/**
	 * Keys each entity by friend id; a later entity with the same id replaces the earlier one.
	 */
	public HashMap<String, FriendEntity> parseList(List<FriendEntity> friendEntities){
		HashMap<String, FriendEntity> map=new HashMap<String, FriendEntity>();
		for(FriendEntity entity:friendEntities){
			map.put(entity.getFriendId(), entity);
		}
		return map;
	}
	/**
	 * Keeps only the id and name of each entity, in list order.
	 */
	public List<FriendBean> parseFriendEntity(List<FriendEntity> friendEntities){
		List<FriendBean> friendBeans=new ArrayList<FriendBean>();
		FriendBean bean=null;
		for(FriendEntity entity:friendEntities){
			bean=new FriendBean();
			bean.setFriendId(entity.getFriendId());
			bean.setName(entity.getFriendName());
			friendBeans.add(bean);
		}
		return friendBeans;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in FinishReceiver.registerAction, which used this
		// activity as its context.
		this.unregisterReceiver(finishReceiver);
	}
	/**
	 * Listens for the party-detail action string; any such broadcast finishes the outer activity.
	 */
	public class FinishReceiver extends BroadcastReceiver{
		Context mContext;
		public FinishReceiver(Context context){
			mContext=context;
		}
		public void registerAction(){
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.brasavia.close.action.apartydetail");
			this.mContext.registerReceiver(this,filter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			APartyAvt.this.finish();
		}}
	/**
	 * Presenter callback after invitees were added; it closes the screen.
	 */
	@Override
	public void addSuccess() {
		Logging.v("加人成功！");
		this.finish();
	}

}
