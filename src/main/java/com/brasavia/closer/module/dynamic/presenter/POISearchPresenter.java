/*
 * Wraps a PoiSearch instance to run city, nearby and bounded keyword searches for points of
 * interest. Successful results go to a POISearchResultListener. Each search method builds an
 * option object and starts an asynchronous search, and the shared poiSearchListener receives the
 * outcome. Only NO_ERROR results are forwarded. Not-found, ambiguous-keyword and other errors
 * produce no callback, so callers get no signal on failure.
 */
package com.brasavia.closer.module.dynamic.presenter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class POISearchPresenter {
	/**
	 * 兴趣点搜索
	 */
	private PoiSearch mPoiSearch;
	
	private POISearchResultListener resultListener;
	
	public POISearchPresenter(POISearchResultListener resultListener){
		this.resultListener = resultListener;
		initPoiSearch();
	}
	
	/**
	 * Runs from the constructor, once per presenter, before any search can start.
	 */
	private void initPoiSearch(){
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
	}
	
	public void citySearch(String city, String keyWord, int pageNum){
		//city：用于指定搜索的城市	keyWord：检索关键字	pageNum：分页页码
		PoiCitySearchOption coption = new PoiCitySearchOption();
		coption.city(city);
		coption.keyword(keyWord);
		coption.pageNum(pageNum);
		mPoiSearch.searchInCity(coption);
	}
	
	/**
	 * Unlike the city and bound searches, this one sets no page number.
	 */
	public void nearBySearch(String keyWord, LatLng latLng, int radius){
		//keyWord(检索关键字)	latLng(位置点)		radius(附近一点半径)
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.location(latLng);
		option.radius(radius);
		option.keyword(keyWord);
		mPoiSearch.searchNearby(option);
	}
	
	public void boundSearch(LatLngBounds bounds, String keyWord, int pageNum){
		PoiBoundSearchOption option = new PoiBoundSearchOption();
		option.bound(bounds);
		option.keyword(keyWord);
		option.pageNum(pageNum);
		mPoiSearch.searchInBound(option);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initPoiSearch registers it.
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener(){

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// Null and not-found results return silently.
			if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// 得到检索结果
				if(resultListener != null){
					// Passes the result's full PoiInfo list as it is.
					resultListener.onPOISearchResult(poiResult.getAllPoi());
				}
				
			} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				// 当输入关键字在本市找不到，但在其他市找到时，返回包含该关键字信息的城市列表
			} else {
				// 错误
			}
		}
		
	};
	
	public interface POISearchResultListener{
		public void onPOISearchResult(List<PoiInfo> poiInfoList);
	}
	
	/**
	 * Replaces the listener given to the constructor; passing null stops delivery, because
	 * onGetPoiResult checks for null.
	 */
	public void setOnPOISearchResultListener(POISearchResultListener resultListener){
		this.resultListener = resultListener;
	}

}
