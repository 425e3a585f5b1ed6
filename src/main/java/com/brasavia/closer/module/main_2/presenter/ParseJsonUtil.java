/*
 * Maps a response's "data" object to an ActivityDetailBean through DataParse; MainPresenterImpl's
 * detail listener calls this.
 */
package com.brasavia.closer.module.main_2.presenter;

import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.network.DataParse;

import org.json.JSONObject;

/**
 * 解析网络数据
 */
public class ParseJsonUtil {
	public static ActivityDetailBean parseDetailActivity(JSONObject data) {
		return DataParse
				.parseObjectJson(ActivityDetailBean.class, data, "data");
	}

}
