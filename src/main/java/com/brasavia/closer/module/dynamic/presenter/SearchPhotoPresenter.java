/*
 * Collects the file paths of every image in external media storage, newest modified first, by
 * querying MediaStore synchronously and reading the DATA column.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class SearchPhotoPresenter {
	
	private ContentResolver mResolver;
	private Context mContext;
	
	public SearchPhotoPresenter(Context context){
		mContext = context;
		mResolver = mContext.getContentResolver();
	}
	
	//搜索sd卡中的图片
	public List<String> search(){
		
		List<String> photoList = new ArrayList<String>();
		
		String[] columns = {
				MediaStore.Images.Media.DATA	
		};
		String selections = null;
		// A null selection returns every image; sorting by date_modified desc puts the most
		// recently changed file at index 0.
		Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selections, null, "date_modified desc");

		while(cursor.moveToNext()){
			photoList.add(cursor.getString(0));
		}
		cursor.close();
		return photoList;
	}

}
