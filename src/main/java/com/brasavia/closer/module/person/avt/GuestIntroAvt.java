/*
 * Shows the people a given friend has recommended, fetched from the server one page at a time.
 * onCreate reads friendId from the launching intent, binds the adapter to mIntroList and sends the
 * request, and onResume sends it again. The HTTP callback rebuilds mIntroList, using the local
 * one-degree friends table to replace names with stored remarks, then refreshes the adapter.
 * Tapping a row opens the user's own profile when the row is the logged-in account, and the guest
 * profile for that person otherwise.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.person.IntroInfoEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GuestIntroAvt extends BaseActivity {

	@ViewInject(R.id.lv_intro)
	XXListView lv_intro;
	@ViewInject(R.id.btn_left)
	Button btn_left;
	@ViewInject(R.id.title_value)
	TextView title_value;
	@ViewInject(R.id.tv_empty)
	TextView tv_empty;

	/**
	 * Defaults to 0 when the intent has no friendId extra, and is sent unchanged as the friend id
	 * in the request.
	 */
	long friendId;

	List<IntroInfoEntity> mIntroList = new ArrayList<IntroInfoEntity>();

	PersonIntroAdapter mAdapter;

	/**
	 * Sent with every request and never advanced here, so each load asks for page 0 with up to
	 * pageSize (20) entries.
	 */
	int mPageNum = 0;
	boolean isGuest = true;
	public static final int pageSize = 20;

	/**
	 * Maps a friend id, as text, to its non-empty local remark; entries are added on each load and
	 * never removed.
	 */
	Map<String, String> remarkMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_intro);
		ViewUtils.inject(this);
		setupViews();
		friendId = getIntent().getLongExtra("friendId", 0);
		mAdapter = new PersonIntroAdapter(this, mIntroList, isGuest);
		lv_intro.setAdapter(mAdapter);
		lv_intro.setPullRefreshEnable(false);
		lv_intro.setCanScroll(true);
		initData();
	}

	void setupViews() {
		btn_left.setVisibility(View.VISIBLE);
		title_value.setText("推荐的人");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first showing sends two requests; each
		// callback clears and rebuilds mIntroList.
		initData();
	}

	void initData() {
		Server.getFriendIntroList(httpListener, friendId, mPageNum, pageSize);
	}

	BasicHttpListener httpListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			List<IntroInfoEntity> tmpList = DataParse.parseArrayJson(
					IntroInfoEntity.class, result, "data");

			if (tmpList.size() > 0) {
				tv_empty.setVisibility(View.GONE);
			}

			// The list is cleared before the database lookup, so an empty reply or a failed query
			// leaves the list empty when the adapter refreshes.
			mIntroList.clear();
			try {
				if (tmpList != null && tmpList.size() > 0) {
					// Builds a quoted SQL IN list: ids 7 and 9 give '7','7','9', because the loop
					// starts again at index 0. The repeated id does not change which rows match.
					String friendIds = "'" + tmpList.get(0).getFriendId() + "'";
					for (int i = 0; i < tmpList.size(); i++)
						friendIds += ",'" + tmpList.get(i).getFriendId() + "'";
					String sql = "select * from tb_one_degrees_friends where friend_id in("
							+ friendIds + ")";
					List<HashMap<String, Object>> remarks = DBHelper
							.rawQuery(sql);
					for (int i = 0; i < remarks.size(); i++) {
						Map<String, Object> remark = remarks.get(i);
						// Null or empty remarks are skipped, so the name from the server stays.
						String remarkValue = (String) remark.get("remark");
						if (remarkValue != null && !"".equals(remarkValue)) {
							remarkMap.put((String) remark.get("friend_id"),
									remarkValue);
						}
					}

					// Show the locally stored remark instead of the name where one exists
					for (IntroInfoEntity intro : tmpList) {
						if (remarkMap.containsKey(intro.getFriendId() + ""))
							intro.setName(remarkMap.get(intro.getFriendId()
									+ ""));

						mIntroList.add(intro);
					}
				}
			} catch (DBException e) {
				// Only the stack trace is printed; entries already added stay in mIntroList.
				e.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	@OnItemClick(R.id.lv_intro)
	void doItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Row positions are shifted by one, so position 1 maps to the first entry.
		IntroInfoEntity tmpIntro = mIntroList.get(position - 1);
		if(tmpIntro.getFriendId() == MSPreferenceManager.loadUserAccount().getUserId())
		{
			startActivity(new Intent(this, PersonMainAvt.class));	
		}else{
			Intent intent = new Intent(this, GuestMainAvt.class);
		intent.putExtra("friendId", tmpIntro.getFriendId());
		intent.putExtra("friendName", tmpIntro.getName());
		startActivity(intent);
		}
	}
}
