/*
 * Lets the user pick a nearby place by keyword: it reads a position, street, city code and picture
 * from the launching intent, runs paged place searches around that position through
 * POISearchPresenter, and lists the results through SignInAdapter. The keyword defaults to the
 * street and is replaced by typed text. Each result batch appends to mBoundAddress and advances
 * mPageNum, and scrolling to the end loads the next page. A tapped row either opens
 * ExpressionForSignInAvt (sign-in mode) or is returned to the caller (launch mode). A receiver
 * registered in onCreate and unregistered in onDestroy closes the screen on a sign-in broadcast.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.presenter.POISearchPresenter;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Descripiton 搜索动态地址
 */
public class SearchLocationAvt extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 从签到进入此页面  */
	public static final int FROM_SIGN_IN = 1;
	
	/** 从发布动态进入此页面  */
	public static final int FROM_LAUNCH_DYNAMIC = 2;
	
	/** 标示进入来源 */
	private int mFrom;
	
	private EditText mEtInput;
	private Button mBtnCancel;
	private XXListView mLvLocations;
	private SignInAdapter mSignInAdapter;
	/**
	 * Rows shown by mSignInAdapter, which holds this same list. Each map has "name" and "address"
	 * keys, and in launch mode row 0 is an entry with a null address.
	 */
	private List<Map<String, String>> mBoundAddress;
	
	/** 纬度 */
	private double mLatitude;
	
	/** 经度 */
	private double mLongitude;
	
	/** 街道 */
	private String mStreet;
	
	/** 当前所在城市编号 */
	private String mCityCode;
	
	/** 当前所在城市位置图片 */
	private String locationPicture;
	
	/** 接收签到信息的广播 */
	private FinishReceiver finishReciver;
	
	/** 当前检索关键字 */
	private String mCurrentKeyWord;
	
	/**
	 * Replaced by initMapData on every keyword change. Its listener appends results and advances
	 * mPageNum.
	 */
	private POISearchPresenter poiSearchPresenter;
	
	/** 当前页码 */
	private int mPageNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext  
        //注意该方法要再setContentView方法之前实现    
        SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.md_dynamic_search_location);
		
		Intent intent = getIntent();
		// A missing "from" extra counts as sign-in mode, and missing coordinates become 0.0.
		mFrom = intent.getIntExtra("from", FROM_SIGN_IN);
		mLatitude = intent.getDoubleExtra("latitude", 0.0);
		mLongitude = intent.getDoubleExtra("longitude", 0.0);
		mStreet = intent.getStringExtra("street");
		mCityCode = intent.getStringExtra("cityCode");
		locationPicture = intent.getStringExtra("locationPicture");
		
		// initUI must come first because initAdapter sets the adapter on the list view that initUI
		// finds. initMapData must run before boundSearch, which calls the presenter.
		initUI();
		initAdapter();
		initMapData();
		// If the intent has no "street" extra the keyword is null, and boundSearch issues no
		// request.
		mCurrentKeyWord = mStreet;
		boundSearch(mPageNum, mCurrentKeyWord);
		
		finishReciver = new FinishReceiver(this);
		finishReciver.registerAction();
		
		// Preselects data row 0, which in launch mode becomes the null-address entry once the
		// first results arrive.
		if (mFrom == FROM_LAUNCH_DYNAMIC) {
			mSignInAdapter.setmSelectedIndex(0);
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		mEtInput = (EditText) findViewById(R.id.et_input);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mLvLocations = (XXListView) findViewById(R.id.lv_locations);
		mLvLocations.setPullRefreshEnable(false);
		mLvLocations.setPullLoadEnable(true);
		mLvLocations.setXListViewListener(listViewListener);
		mLvLocations.setOnItemClickListener(this);
		mLvLocations.setCanScroll(true);
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEtInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A new keyword restarts paging at page 0 and empties the list. The empty list
				// makes the result listener re-add the launch-mode entry. A new presenter takes the
				// new search, and the old one's pending results are dropped.
				mPageNum = 0;
				poiSearchPresenter.setOnPOISearchResultListener(null);
				initMapData();
				mBoundAddress.clear();
				mSignInAdapter.notifyDataSetChanged();
				
				// Input made only of spaces counts as empty and falls back to the street.
				if (StringUtils.removeAllSpace(s.toString()).isEmpty()) {
					mCurrentKeyWord = mStreet;
				} else {
					mCurrentKeyWord = s.toString();
				}
				
				boundSearch(mPageNum, mCurrentKeyWord);
			}
		});
	}
	
	/** XXListView 滚动事件监听事件 */
	private XXListView.IXListViewListener listViewListener  = new XXListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {}
		
		@Override
		public void onLoadMore() {
			// mPageNum has already been advanced by the last result, so after page 0 arrives this
			// requests page 1.
			boundSearch(mPageNum, mCurrentKeyWord);
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position p maps to data row p - 1 throughout this method, so position 1 is row 0.
		mSignInAdapter.setmSelectedIndex(position - 1);
		mSignInAdapter.notifyDataSetChanged();
		
		// In launch mode row 0 is the null-address entry, so the caller gets the result code with
		// no data.
		if (position == 1 && mFrom == FROM_LAUNCH_DYNAMIC) {
			setResult(LaunchDynamicAvt.RESULT_CODE_OF_LOCATION, null);
			finish();
		} else {
			Map<String, String> map = mBoundAddress.get(position - 1);
			
			Intent intent = new Intent(this, ExpressionForSignInAvt.class);
			intent.putExtra("name", map.get("name"));
			intent.putExtra("address", map.get("address"));
			
			// Sign-in mode passes the coordinates, city code and picture on and leaves this screen
			// open until FinishReceiver sees the sign-in broadcast.
			if (mFrom == FROM_SIGN_IN) {
				intent.putExtra("latitude", mLatitude);
				intent.putExtra("longitude", mLongitude);
				intent.putExtra("cityCode", mCityCode);
				intent.putExtra("locationPicture", locationPicture);
				
				intent.setClass(this, ExpressionForSignInAvt.class);
				startActivity(intent);
			} else if (mFrom == FROM_LAUNCH_DYNAMIC) {
				setResult(LaunchDynamicAvt.RESULT_CODE_OF_LOCATION, intent);
				finish();
			}
		}
	}
	
	/**
	 * 周边检索
	 * 
	 * @param pageNo 页码
	 * @param keyWorld 关键字
	 */
	private void boundSearch(int pageNo, String keyWorld) {
		// A null keyword skips the search, so the list stays as it is and no page is consumed.
		if (keyWorld != null) {
			// The bounds contain just the one point given by mLatitude and mLongitude.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(new LatLng(mLatitude, mLongitude));
			
			poiSearchPresenter.boundSearch(builder.build(), keyWorld, pageNo);
		}
	}
	
	/** 初始化适配器 */
	private void initAdapter() {
		mBoundAddress = new ArrayList<Map<String, String>>();
		
		mSignInAdapter = new SignInAdapter(this, mBoundAddress);
		mLvLocations.setAdapter(mSignInAdapter);
	}
	
	/**
	 * 初始化百度地图数据
	 */
	private void initMapData() {
		
		poiSearchPresenter = new POISearchPresenter(new POISearchPresenter.POISearchResultListener() {
			
			@Override
			public void onPOISearchResult(List<PoiInfo> result) {
				
				// The null-address entry is added only when the list is empty. That happens on the
				// first batch after onCreate or after a keyword change has cleared the list.
				if (mFrom == FROM_LAUNCH_DYNAMIC && mBoundAddress.size() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", "不显示地址");
					map.put("address", null);
					mBoundAddress.add(map);
				}
				
				for (PoiInfo poiInfo : result) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", poiInfo.name);
					map.put("address", poiInfo.address);
					
					mBoundAddress.add(map);
				}
				
				mSignInAdapter.notifyDataSetChanged();
				
				// 查询完毕后，当前页数加1
				mPageNum++;
				// Ends the list's loading state. mPageNum was incremented just above, so page n's
				// results make the next request ask for page n + 1. A request that never answers
				// is repeated with the same page.
				mLvLocations.stopLoadMore();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerAction in onCreate, which registered the receiver on this activity.
		unregisterReceiver(finishReciver);
	}
	
	/** 接受签到信息的广播 */
	public class FinishReceiver extends BroadcastReceiver {

		Context mContext;

		public FinishReceiver(Context context) {
			mContext = context;
		}

		/**
		 * 注册广播
		 */
		public void registerAction() {
			IntentFilter filter = new IntentFilter();

			filter.addAction("com.brasavia.close.action.signin");

			// Registers on mContext, which is the activity passed in onCreate, so that activity's
			// onDestroy must unregister it.
			mContext.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "com.brasavia.close.action.signin" broadcast closes this screen.
			finish();
		}
	}
	
}
