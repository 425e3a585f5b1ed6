/*
 * Shows short toasts through the ContactApplication instance, so callers need no Context. The
 * resource-id overload resolves the string and delegates to the text overload.
 */
package com.brasavia.closer.utils;

import android.widget.Toast;

import com.brasavia.closer.ContactApplication;

/**
 * 显示短时Toast
 */
public class CustomerToast {
	/***
	 * 显示字符消息
	 * 
	 * @param strResId
	 */
	public static void show(int strResId) {
		show(ContactApplication.getInstance().getString(strResId));
	}
	
	/***
	 * 显示字符消息
	 * 
	 * @param text
	 */
	public static void show(String text) {
		Toast.makeText(ContactApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
	
}
