/*
 * Shows the photos found by SearchPhotoPresenter in a grid. onCreate sets the title buttons and
 * finds the grid first. It then builds one map per photo URI, all marked unselected with "0", and
 * hands the list to SelectPhotoAdapter.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.os.Bundle;
import android.widget.GridView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.presenter.SearchPhotoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 选择相册相片
 */
public class SelectPhotosAvt extends BaseActivity {

	/** 显示相片 */
	private GridView mGvPhoto;
	
	/** 相册照片集合 */
	private List<Map<String, String>> mPhotosUrl;
	
	/** 列表数据适配器 */
	private SelectPhotoAdapter mPhotoAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_select_photos);
		
		// initUI must run before initAdapter, which sets the adapter on the grid that initUI
		// finds.
		initUI();
		initAdapter();
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopRightBtn(R.string.str_dynamic_photo_album, 0);
		
		mGvPhoto = (GridView) findViewById(R.id.gv_photo);
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		mPhotosUrl = new ArrayList<Map<String, String>>();
		
		// The search result is returned directly while onCreate runs, and it must not be null, or
		// the loop below throws.
		List<String> photoUri = new SearchPhotoPresenter(this).search();
		
		for (String uri : photoUri) {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("photoUrl", uri);
			map.put("isSelected", "0");
			
			mPhotosUrl.add(map);
		}
		
		mPhotoAdapter = new SelectPhotoAdapter(this, mPhotosUrl);
		mGvPhoto.setAdapter(mPhotoAdapter);
	}
	
}
