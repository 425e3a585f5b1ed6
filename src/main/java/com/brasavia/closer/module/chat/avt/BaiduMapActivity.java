/*
 * Shows a Baidu map centred either on coordinates passed in the launching intent or, when none are
 * passed, on the device's current location, which the user can then send back. onCreate
 * initialises the map SDK before inflating the layout and then reads the latitude extra. A value
 * of zero starts a LocationUtils search whose callback stores latitude, longitude and address and
 * centres the map. In that mode a top-right button returns those values with RESULT_OK. The
 * MapView receives the resume, pause and destroy calls so it follows the activity's lifecycle.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.AddressEntity;
import com.brasavia.closer.utils.LocationUtils;
import com.brasavia.closer.utils.Logging;

public class BaiduMapActivity extends BaseActivity {

	private static final double DEFAULT_LATITUDE 	= 39.92;
	private static final double DEFAULT_LONGITUDE 	= 116.46;
	
	private Context mContext;
	
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	
	private double latitude;
	private double longitude;
	private String address;
	private LatLng latLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the layout contains the MapView,
		// which needs the SDK ready when it is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		mContext = this;
		initUI();
		initMap();
		
		latitude = getIntent().getDoubleExtra("latitude", 0);
		Logging.v("latitude。。"+latitude);
		// Zero is the getDoubleExtra default, so both a missing extra and an explicit latitude of
		// 0 select pick mode.
		if(latitude==0){
			Logging.v("初始化定位信息。。");
			initLocation();
			showTopRightBtn(R.string.str_map_send, 0);
		}
		else{
			longitude = getIntent().getDoubleExtra("longitude", 0);
			address = getIntent().getStringExtra("address");
			LatLng mmlatLng = new LatLng(latitude, longitude);
			showMarketLocation(mmlatLng);
		}
		
		showTopLeftBtn(0, 0);
	}

	private void initUI(){
		mMapView = (MapView) findViewById(R.id.map_view);
	}
	
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	} 
	
	private void initLocation() {
		LocationUtils mLocationInfoPresenter = new LocationUtils(mContext);
		mLocationInfoPresenter.setmShowLocationListener(new LocationUtils.ShowLocationListener() {
			@Override
			public void showLocation(AddressEntity addressEntity) {
				latitude = addressEntity.getLatitude();
				longitude = addressEntity.getLongitude();
				address = addressEntity.getAddrStr();
				latLng = new LatLng(latitude, longitude);
				showMarketLocation(latLng);
			}
		});
		mLocationInfoPresenter.startSearch();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
        // onResume also runs right after onCreate; in pick mode, until the location callback
        // fires, latitude and longitude are still 0, so the marker starts at 0,0 until
        // showMarketLocation replaces it.
        MyLocationData locData = new MyLocationData.Builder()
        .accuracy(100)
        .direction(100).latitude(latitude)
        .longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
	}

	/**
	 * The latLng argument only sets the animated centre, while the location marker uses the
	 * latitude and longitude fields; both callers set those fields before calling.
	 */
	private void showMarketLocation(LatLng latLng){
		MyLocationData locData = new MyLocationData.Builder()
        .accuracy(100)
        .direction(100).latitude(latitude)
        .longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
		
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);  
		mBaiduMap.animateMapStatus(u);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location layer is turned off before the view is destroyed, and the field is nulled
		// so the destroyed view is not used again.
		super.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}
	
	@Override
	public void onTopRightClick(View view) {
		super.onTopRightClick(view);
		// Reusing the launching intent returns its original extras too, with latitude, longitude
		// and address overwritten; a press before the location arrives returns 0, 0 and a null
		// address.
		Intent intent = getIntent();
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}
}
