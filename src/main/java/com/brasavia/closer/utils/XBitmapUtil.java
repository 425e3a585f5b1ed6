/*
 * Holds one shared BitmapUtils that loads images from URLs into views. initBitmapUtil must run
 * first; until then both display methods do nothing.
 */
package com.brasavia.closer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasavia.closer.R;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class XBitmapUtil {
	
	private static com.lidroid.xutils.BitmapUtils bitmapUtils;
	
	public static void initBitmapUtil(Context mContext){
		bitmapUtils = new com.lidroid.xutils.BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_nopic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nopic);
        // RGB_565 stores two bytes per pixel instead of four, halving decoded bitmap memory but
        // dropping alpha.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	public static void diaPlay(ImageView iv,String url,BitmapLoadCallBack<ImageView> back){
		if(bitmapUtils!=null){
			bitmapUtils.display(iv, url, back);
		}
	}
	public static void diaPlayLayout(RelativeLayout iv,String url,BitmapLoadCallBack<RelativeLayout> back){
		if(bitmapUtils!=null){
			bitmapUtils.display(iv, url, back);
		}
	}
	
}
