package com.brasavia.closer.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义布局适配器
 *
 */
public interface CircleLayoutAdapter {
	
	/**
	 * 获取项目数量
	 * @return 数量
	 */
	int getCount();
	
	/**
	 * 获取项目信息
	 * @param position
	 * @return
	 */
	Object getItem(int position);
	
	/**
	 * CircleLayout itself calls only getCount, getView and clearBtnClicked, and passes a null
	 * parent.
	 */
	long getItemId(int position);
	
	/**
	 * 获取视图
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
    View getView(int position, CircleMenuImageView convertView, ViewGroup parent);
    
    /**
     * 清除按钮滴答
     */
    void clearBtnClicked();

}
