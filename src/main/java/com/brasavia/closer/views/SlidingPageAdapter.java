/*
 * Supplies item count, items and recyclable page views to SlidingPageView.
 */
package com.brasavia.closer.views;

import android.view.View;

public interface SlidingPageAdapter {
	public int getCount();
	
	public Object getItem(int position);
	
	public View getView(int position, View convertView);
}
