/*
 * Shows the device's location on a Baidu map, lists nearby points of interest page by page, and on
 * a tap saves a compressed map snapshot as a temporary JPEG before opening the next screen.
 * onCreate runs initMapData, initUI, initAdapter and initMap in that order, and initMap starts the
 * location search. Each location fix fills addressEntity, locData and latLng, recentres the map
 * and requests the next POI page; each result appends rows to mBoundAddress and advances pageNum.
 * A row or search tap recentres the map, and a Handler message takes the snapshot 1500 ms later. A
 * broadcast with the sign-in action closes the activity.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.AddressEntity;
import com.brasavia.closer.module.dynamic.presenter.POISearchPresenter;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.utils.LocationUtils;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInAvt extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Handler message codes: SELECTED_LOCATION carries the data index in arg1, and SEARCH_LOCATION
	 * carries nothing.
	 */
	public static final int SELECTED_LOCATION=1;
	public static final int SEARCH_LOCATION=2;
	/**
	 * Starts as an empty AddressEntity and is replaced by each location fix; both outgoing intents
	 * read coordinates and city code from it.
	 */
	private AddressEntity addressEntity;
	private FinishReceiver finishReciver;
	private LatLng latLng;
	private MyLocationData locData;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private POISearchPresenter poiSearchPresenter;
	/**
	 * Next POI page to request. It starts at 0 and only rises when a result arrives, so a second
	 * load-more sent before the first result asks for the same page again.
	 */
	private int pageNum=0;
	/**
	 * Rows keyed "name" and "address", shared by reference with mSignInAdapter, so rows are
	 * appended here and then the adapter is notified.
	 */
	private List<Map<String,String>> mBoundAddress;
	private SignInAdapter mSignInAdapter;
	private LinearLayout mLayoutSearch;
	private XXListView mLvNeatLocation;
	private LocationUtils mLocationInfoPresenter;
	/**
	 * Path of the latest saved snapshot, or null. It is deleted before each new snapshot and when
	 * the user leaves by back or the top-left button.
	 */
	private String mLocationPicture;
	/**
	 * Created on the thread that builds the activity, so the delayed snapshot work runs on that
	 * thread's looper.
	 */
	private Handler seletLocationHandle=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SELECTED_LOCATION:
				int position=msg.arg1;
				itemClick(position);
				break;
			case SEARCH_LOCATION:
				searchClick();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialized before setContentView because the inflated layout contains a MapView.
		SDKInitializer.initialize(getApplicationContext());  
		setContentView(R.layout.md_dynamic_sign_in);
		initMapData();
		initUI();
		initAdapter();
		// initMap must come after initUI, which finds mMapView, and after initMapData, which
		// creates mLocationInfoPresenter.
		initMap();
		// Registered here and unregistered in onDestroy, so the two calls stay paired.
		finishReciver=new FinishReceiver(this);
		finishReciver.registerAction();
	}
	
	/**
	 * Registers itself on the given context for the sign-in action and finishes the enclosing
	 * activity when that broadcast arrives.
	 */
	public class FinishReceiver extends BroadcastReceiver{
		Context mContext;
		public FinishReceiver(Context context){
			mContext=context;
		}
		
		public void registerAction(){
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.brasavia.close.action.signin");
			mContext.registerReceiver(this, filter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			SignInAvt.this.finish();
		}
	}

	private void initMapData() {
		mLocationInfoPresenter=new LocationUtils(this);
		addressEntity=new AddressEntity();
		poiSearchPresenter = new POISearchPresenter(new POISearchPresenter.POISearchResultListener() {
			
			@Override
			public void onPOISearchResult(List<PoiInfo> result) {
				// Appends this page's POIs after the rows already listed, so the list only grows.
				// pageNum advances once per result, even when the result is empty.
				for (PoiInfo poiInfo : result) {
					Map<String,String> map=new HashMap<String, String>();
					map.put("name", poiInfo.name);
					map.put("address", poiInfo.address);
					mBoundAddress.add(map);
				}
				mSignInAdapter.notifyDataSetChanged();
				
				pageNum++;
				mLvNeatLocation.stopLoadMore();
			}
		});
		
	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_dynamic_sign_in);
		mMapView=(MapView) findViewById(R.id.map_view);
		mLayoutSearch=(LinearLayout) findViewById(R.id.layout_search);
		mLvNeatLocation=(XXListView) findViewById(R.id.lv_near_locations);
		// Only load-more is enabled; onRefresh in listViewListener does nothing.
		mLvNeatLocation.setPullRefreshEnable(false);
		mLvNeatLocation.setPullLoadEnable(true);
		mLvNeatLocation.setXListViewListener(listViewListener);
		mLvNeatLocation.setOnItemClickListener(this);
		mLvNeatLocation.setCanScroll(true);
		mLayoutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				// Recentres the map first. SEARCH_LOCATION then fires 1500 ms later, and the
				// snapshot is taken in searchClick. The previous picture is deleted before the new
				// one is saved.
				returnToMyLocation();
				seletLocationHandle.sendEmptyMessageDelayed(SEARCH_LOCATION, 1500);
				deleteExitPicture();
			}
		});
		
	}

	private void initAdapter() {
		mBoundAddress=new ArrayList<Map<String,String>>();
		mSignInAdapter = new SignInAdapter(this, mBoundAddress);
		mSignInAdapter.setInCenter(true);
		mLvNeatLocation.setAdapter(mSignInAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showLoadingDialog();
		returnToMyLocation();
		Message message=new Message();
		message.what = SELECTED_LOCATION;
		// Shifted down by one, so list row 1 maps to index 0 of mBoundAddress.
		message.arg1 = position-1;
		seletLocationHandle.sendMessageDelayed(message, 1500);
		deleteExitPicture();
	}
	
	/**
	 * The snapshot is asynchronous, so everything that depends on it runs inside the callback. The
	 * image is compressed and saved, the row is marked selected, ExpressionForSignInAvt is started
	 * with the row's name and address, the current fix and the picture path, and then the loading
	 * dialog is hidden.
	 */
	private void itemClick(final int position) {
		//截取地图画面，压缩后保存
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				Bitmap mBitmap=BitmapUtils.compressImage(bitmap, 20);
				// saveBitmapTo returns null when compression yields no bitmap, and the null path
				// is then passed on as the extra.
				mLocationPicture=saveBitmapTo(mBitmap);
				mSignInAdapter.setmSelectedIndex(position);
				mSignInAdapter.notifyDataSetChanged();
				Map< String, String> map =mBoundAddress.get(position);
				Intent intent=new Intent(SignInAvt.this, ExpressionForSignInAvt.class);
				intent.putExtra("name", map.get("name"));
				intent.putExtra("address", map.get("address"));
				intent.putExtra("latitude", addressEntity.getLatitude());
				intent.putExtra("longitude", addressEntity.getLongitude());
				intent.putExtra("cityCode", addressEntity.getCityCode());
				intent.putExtra("locationPicture", mLocationPicture);
				startActivity(intent);
				hideLoadingDialog();
			}
		});
	}
	
	private void searchClick(){
		// Takes the same snapshot as itemClick but opens SearchLocationAvt, passing the street
		// instead of a chosen POI.
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				Bitmap mBitmap=BitmapUtils.compressImage(bitmap, 20);
				mLocationPicture=saveBitmapTo(mBitmap);
				Intent intent=new Intent(SignInAvt.this, SearchLocationAvt.class);
				intent.putExtra("latitude", addressEntity.getLatitude());
				intent.putExtra("longitude", addressEntity.getLongitude());
				intent.putExtra("cityCode", addressEntity.getCityCode());
				intent.putExtra("street", addressEntity.getStreet());
				intent.putExtra("locationPicture", mLocationPicture);
				startActivity(intent);
				hideLoadingDialog();
			}
		});
	}
	
	
	@Override
	public void onTopLeftClick(View v) {
		deleteExitPicture();
		super.onTopLeftClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event ){
		// Only the back key deletes the picture; every key is still passed on to the superclass.
		if( KeyEvent.KEYCODE_BACK == keyCode ){
			deleteExitPicture();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void deleteExitPicture(){
		if(mLocationPicture!=null){
			//删除之前的截图
			FileUtils.deleteFiles(mLocationPicture);
		}
	}
	
	private void initMap() {
		//显示我的位置
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mLocationInfoPresenter.setmShowLocationListener(new LocationUtils.ShowLocationListener() {
			@Override
			public void showLocation(AddressEntity addressEntity2) {
				// Every fix replaces the entity and requests page pageNum again, so repeated fixes
				// append further rows to the same list.
				addressEntity=addressEntity2;
				double latitude=addressEntity2.getLatitude();
				double longitude=addressEntity2.getLongitude();
				locData = new MyLocationData.Builder()
				.accuracy(addressEntity2.getRadius())
				.direction(100)
				.latitude(latitude)
				.longitude(longitude).build();
				latLng=new LatLng(latitude, longitude);
				returnToMyLocation();
				boundSearch(pageNum);
			}
		});
		/**
		 * 地图加载完毕时，会回调此接口
		 */
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				Log.i("dynamic", "地图加载完成！");
			}
		});
		
		// Started only after the listener is set, so the first fix reaches showLocation.
		mLocationInfoPresenter.startSearch();
	}
	
	/**
	 * Uses the values from the latest fix: it sets the marker data, jumps to zoom level 17, then
	 * animates the centre to latLng.
	 */
	private void returnToMyLocation(){
		//展示我的位置
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(u);
	}
	
	private String saveBitmapTo(Bitmap bitmap){
		String path=null;
		if(bitmap!=null){
			// The millisecond timestamp gives each snapshot its own name, for example
			// closer_1700000000000.jpg under /closer/temp/dynamic/.
			String fileName="closer_"+ System.currentTimeMillis();
			path=FileUtils.saveBitmapTo("/closer/temp/dynamic/"+fileName+".jpg", bitmap);
		}
		return path;
	}
	
	/**
	 * @des 设置请求周边级别
	 * 
	 */
	private void boundSearch(int pageNum) {
		// Without a street no request is made, so pageNum does not advance.
		if(addressEntity.getStreet()!=null){
			// The bounds are built from the single centre point, with the street passed as the
			// search keyword.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();  
			builder.include(new LatLng(addressEntity.getLatitude(), addressEntity.getLongitude()));//包含中心点
			poiSearchPresenter.boundSearch(builder.build(), addressEntity.getStreet(),pageNum);
		}
	}
	
	private XXListView.IXListViewListener listViewListener=new XXListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}
		@Override
		public void onLoadMore() {
			// Asks for the page after the last one received, because pageNum was already
			// incremented in the result callback.
			boundSearch(pageNum);
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume, pause and destroy forwarded to it.
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
		// Matches the registerAction call in onCreate.
		unregisterReceiver(finishReciver);
	}
	
	

}
