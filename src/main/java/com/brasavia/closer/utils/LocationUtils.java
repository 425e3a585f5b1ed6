/*
 * Wraps a Baidu LocationClient to obtain a single location fix. The constructor configures the
 * client and registers the listener, and startSearch starts it. The first non-null result is
 * copied into an AddressEntity and handed to the ShowLocationListener if one is set. The client is
 * then stopped. The listener must be set before the result arrives, or the fix is lost.
 */
package com.brasavia.closer.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brasavia.closer.module.dynamic.AddressEntity;

/**
 * 百度定位
 * 
 * */

public class LocationUtils {
	
	private LocationClient locationClient;
	
	private Context mContext;
	
	private ShowLocationListener mShowLocationListener;
	
	public LocationUtils(Context context) {
		super();
		mContext = context;
		initLocationClient();
	}

	private void initLocationClient() {
		locationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//是否打开GPS
		option.setCoorType("bd09ll");//设置返回值的坐标类型
		// While running, requests repeat every 1000 ms, but the client is stopped after the first
		// delivered result.
		option.setScanSpan(1000);//设置发送定位请求的时间间隔
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机的方向
		
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new MyLocationListenner());
	}
	
	public void startSearch(){
		locationClient.start();
	}

	/********************** 百度定位回调接口 ********************/

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location returns without stopping the client, so requests continue until a
			// real fix arrives.
			if (location == null)
				return;
			Log.d("", "LocType = " + location.getLocType());
			AddressEntity addressEntity = new AddressEntity();
			addressEntity.setLatitude(location.getLatitude());// 纬度
			addressEntity.setLongitude(location.getLongitude());// 经度
			addressEntity.setRadius(location.getRadius());// 获取定位精度
			addressEntity.setProvince(location.getProvince());// 省份
			addressEntity.setCity(location.getCity());// 城市
			addressEntity.setCityCode(location.getCityCode());// 城市编码
			addressEntity.setAddrStr(location.getAddrStr());// 地址信息
			addressEntity.setStreet(location.getStreet());// 街道名称
			addressEntity.setStreetNumber(location.getStreetNumber());// 门牌号
			addressEntity.setTime(location.getTime());// 获取定位时间
			addressEntity.setDistrict(location.getDistrict());// 区县
			// 返回定位结果
			if (mShowLocationListener != null) {
				mShowLocationListener.showLocation(addressEntity);
			}
			
			// Stopping here means each startSearch call yields one result; call startSearch again
			// for a fresh fix.
			locationClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * @param mShowLocationListener the mShowLocationListener to set
	 */
	public void setmShowLocationListener(ShowLocationListener mShowLocationListener) {
		this.mShowLocationListener = mShowLocationListener;
	}


	/****显示定位结果监听器
	 * 
	 * */
	public interface ShowLocationListener{
			public void showLocation(AddressEntity addressEntity);
	}

}
