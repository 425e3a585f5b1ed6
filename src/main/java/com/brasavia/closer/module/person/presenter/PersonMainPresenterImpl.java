/*
 * Fetches the full tag list and a user's profile from the server. Tags are only stored into
 * closer.db as AllTags rows, with no view callback. The profile is parsed into GuestInfo and
 * passed to loadUserInfoSuccess.
 */
package com.brasavia.closer.module.person.presenter;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.module.person.AllTags;
import com.brasavia.closer.module.person.GuestInfo;
import com.brasavia.closer.module.person.avt.IPersonMainView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonMainPresenterImpl implements IPersonMainPresenter {

	private IPersonMainView mPersonMainView;

	public PersonMainPresenterImpl(IPersonMainView personMainView) {
		mPersonMainView = personMainView;
	}

	@Override
	public void initAllTags() {
		Server.getAllTags(mAllTagsListener);
	}

	BasicHttpListener mAllTagsListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			DbUtils dbUtils = DbUtils.create(ContactApplication.getInstance(), "closer.db");
			try {
				JSONArray data = result.getJSONArray("data");
				// Every tag is parsed before anything is saved, so a bad entry throws before
				// saveAll and none of the batch is stored.
				List<AllTags> tagList = new ArrayList<AllTags>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject jo = data.getJSONObject(i);
					AllTags tag = new AllTags();
					tag.setLabelId(jo.getLong("id"));
					tag.setContent(jo.getString("content"));
					tagList.add(tag);
				}
				dbUtils.saveAll(tagList);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void getUserInfo(long friendId) {
		// The numeric id is sent as its decimal string; for example, 42 becomes "42".
		Server.userInfo(userInfoListener, friendId + "");
	}

	BasicHttpListener userInfoListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			GuestInfo guestInfo = DataParse.parseObjectJson(GuestInfo.class, result, "data");
			mPersonMainView.loadUserInfoSuccess(guestInfo);
		}
	};
}
