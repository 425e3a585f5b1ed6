/*
 * Declares what an activity hosting a SlidingMenuIntro must offer: setting the view behind the
 * content from a view or layout resource, and opening, closing or toggling its menus.
 */
package com.brasavia.closer.views.menu;

import android.view.View;
import android.view.ViewGroup;

import com.brasavia.closer.views.SlidingMenuIntro;

public interface SlidingActivityBase {

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	
	public void setBehindContentView(View view);
	
	public void setBehindContentView(int layoutResID);
	
	public SlidingMenuIntro getSlidingMenu();
	
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void setSlidingActionBarEnabled(boolean b);

}
