/*
 * Builds an ActivityDetailBean from a response by passing its "data" field to
 * DataParse.parseObjectJson.
 */
package com.brasavia.closer.module.main.presenter;

import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.network.DataParse;

import org.json.JSONObject;

public class ParseJsonUtil {
	public static ActivityDetailBean parseDetailActivity(JSONObject jsonObject){
		return DataParse.parseObjectJson(ActivityDetailBean.class, jsonObject, "data");
	}
}
