/*
 * Edits the user's personal tags. The top grid holds up to ten current tags loaded from local
 * PersonTag rows; the lower grid shows sixteen random picks from the stored AllTags catalogue, and
 * tapping a tag moves it between the grids. Moves are recorded in addList and delList, and custom
 * tags returned by DiyTagAvt join addList. Saving with no pending changes just closes. Otherwise
 * added contents are sent to the server joined by "|", removed tags are deleted locally and their
 * ids sent joined by commas, and a successful response closes the screen.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.person.AllTags;
import com.brasavia.closer.module.person.PersonTag;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.views.FixGridLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotTagAvt extends BaseActivity implements View.OnClickListener {
	
	Button btn_left, btn_right;
	TextView title_value;
	FixGridLayout fgl_mytag, fgl_hot_label;
	TextView tv_diy_tag, tv_refresh_tag, tv_tag_num;
	
	List<PersonTag> myTagList = new ArrayList<PersonTag>();
	List<PersonTag> hotTagList = new ArrayList<PersonTag>();
	/**
	 * Tags gained since the screen opened that still have to be sent to the server; custom tags
	 * here have no label id yet.
	 */
	List<PersonTag> addList = new ArrayList<PersonTag>();
	/**
	 * Tags the user had when the screen opened and has since removed; moving one back takes it off
	 * this list instead of adding it to addList.
	 */
	List<PersonTag> delList = new ArrayList<PersonTag>();
	/**
	 * The whole tag catalogue read from the local database, used as the source for the random hot
	 * tags.
	 */
	List<AllTags> allTagList = new ArrayList<AllTags>();

	DbUtils dbUtils;
	UserAccount mUserAccount;
	/**
	 * Request code for DiyTagAvt, matched in onActivityResult.
	 */
	public static int REQUEST_CODE_DIY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_tag_edit);
		dbUtils = DbUtils.create(this, "closer.db");
		try {
			// On DbException the empty list assigned at the field stays in place.
			allTagList = dbUtils.findAll(AllTags.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		mUserAccount = MSPreferenceManager.loadUserAccount();
		setupViews();
	}

	void setupViews() {
		title_value = (TextView) findViewById(R.id.title_value);
		title_value.setText("编辑标签");

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);

		tv_diy_tag = (TextView) findViewById(R.id.tv_diy_tag);
		tv_diy_tag.setOnClickListener(this);

		fgl_mytag = (FixGridLayout) findViewById(R.id.fgl_mytag);
		fgl_mytag.setMarginHorizontal(DensityUtil.dip2px(this, 12));
		fgl_mytag.setMarginVertical(DensityUtil.dip2px(this, 6));

		fgl_hot_label = (FixGridLayout) findViewById(R.id.fgl_hot_label);
		fgl_hot_label.setMarginHorizontal(DensityUtil.dip2px(this, 24));
		fgl_hot_label.setMarginVertical(DensityUtil.dip2px(this, 18));
		fgl_hot_label.setCenterShow(false);

		tv_refresh_tag = (TextView) findViewById(R.id.tv_refresh_tag);
		tv_refresh_tag.setOnClickListener(this);

		tv_tag_num = (TextView) findViewById(R.id.tv_tag_num);

		// Local tags are shown first, then the hot grid is filled from allTagList, which was
		// loaded in onCreate.
		initMyTags();
		intHotTags();
	}
	
	/**
	 * 加载本地个人标签信息，将标签列表展示在我的标签视图中
	 */
	void initMyTags() {
		try{
			myTagList = dbUtils.findAll(Selector.from(PersonTag.class).where("user_id", "=", mUserAccount.getUserId()));
		}catch(DbException e) {
			e.printStackTrace();
		}
		// Replaces a null result so that the later add and remove calls on myTagList work.
		if (myTagList == null) {
			myTagList = new ArrayList<PersonTag>();
		}
		initMyTagsUI();
	}
	
	/**
	 * 将个人标签列表展示再“我的标签”视图中
	 */
	void initMyTagsUI() {
		// With no tags, the grid and the counter are left as the layout sets them.
		if (myTagList == null || myTagList.size() <= 0)
			return;
		fgl_mytag.removeAllViews();
		for (int i = 0; i < myTagList.size(); i++) {
			fgl_mytag.addView(getMyTagView(myTagList.get(i)));
		}
		tv_tag_num.setText(myTagList.size() + "");
	}

	/**
	 * 获取个人标签的TextView
	 */
	TextView getMyTagView(final PersonTag personTag) {
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// The spaces pad the text on both sides, because these views get no padding, unlike
		// hot-tag views.
		tv.setText("  " + personTag.getContent() + "  ");
		tv.setClickable(true);
		tv.setBackgroundResource(R.drawable.bg_tag);

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the tag to the front of the hot grid. If the tag was added in this session
				// (it is in addList), the add is cancelled; otherwise it was a saved tag and is
				// queued in delList. The same PersonTag object travels between the lists, so
				// contains finds it.
				fgl_mytag.removeView(v);
				hotTagList.add(personTag);
				myTagList.remove(personTag);
				fgl_hot_label.addView(getHotView(personTag), 0);
				if (addList.contains(personTag))//查询该个人标签是否是之前添加到addList的，如果是，则直接删除，不需要跟服务器进行交互
					addList.remove(personTag);
				else
					delList.add(personTag);
				tv_tag_num.setText(myTagList.size() + "");
			}
		});
		return tv;
	}

	/**
	 * 获取热门标签的TextView
	 */
	TextView getHotView(final PersonTag personTag) {
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.text_hot_tag));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setPadding(DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this, 6));
		tv.setText(personTag.getContent());
		tv.setClickable(true);
		tv.setBackgroundColor(getResources().getColor(R.color.bg_hot_tag));
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// More than nine means ten tags are already chosen, so at most ten are allowed;
				// the check runs before anything moves.
				if (myTagList != null && myTagList.size() > 9)
					CustomerToast.show("个人标签不能超过10个");
				else {
					fgl_hot_label.removeView(v);
					myTagList.add(personTag);
					hotTagList.remove(personTag);
					fgl_mytag.addView(getMyTagView(personTag));
					// Re-adding a tag that was removed in this session cancels its deletion
					// instead of queuing an add.
					if (delList.contains(personTag))
						delList.remove(personTag);
					else
						addList.add(personTag);
					tv_tag_num.setText(myTagList.size() + "");
				}
			}
		});
		return tv;
	}

	/**
	 * 从标签系统库中随机选取16个添加到热门标签视图中
	 */
	void intHotTags() {
		int ran;
		Random random = new Random();
		// Clearing drops any tags moved here from the personal grid; they stay in delList.
		hotTagList.clear();
		// Picks sixteen catalogue entries by random index, with replacement, so one entry can
		// appear more than once. Each pick becomes a new PersonTag for the current user.
		for (int i = 0; i < 16; i++) {
			ran = random.nextInt(allTagList.size());
			PersonTag personTag = new PersonTag();
			personTag.setContent(allTagList.get(ran).getContent());
			personTag.setLabelId(allTagList.get(ran).getLabelId());
			personTag.setUserId(mUserAccount.getUserId());
			hotTagList.add(personTag);
		}
		initHotTagsUI();
	}

	/**
	 * 将热门标签展示到热门标签视图中
	 */
	void initHotTagsUI() {
		fgl_hot_label.removeAllViews();
		for (int i = 0; i < hotTagList.size(); i++) {
			fgl_hot_label.addView(getHotView(hotTagList.get(i)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_diy_tag:
				if (myTagList != null && myTagList.size() > 9)
					CustomerToast.show("个人标签不能超过10个");
				else
					startActivityForResult(new Intent(this, DiyTagAvt.class), REQUEST_CODE_DIY);
				break;
			case R.id.tv_refresh_tag:
				intHotTags();
				break;
		}
	}

	@Override
	public void onTopLeftClick(View view) {
		super.onTopLeftClick(view);
	}

	@Override
	public void onTopRightClick(View view) {
        // Nothing changed, so nothing is sent.
        if(addList.size()==0&&delList.size()==0){
        	finish();
        }else{
    		showLoadingDialog();
        	submitLabel();
        }
	}

	void submitLabel() {
		try {
			int i;
			if (addList.size() > 0) {
				// For example, added tags "a", "b" and "c" give "a|b|c".
				String addContent = addList.get(0).getContent();
				for (i = 1; i < addList.size(); i++)
					addContent += "|" + addList.get(i).getContent();
				addLabel(addContent);
			}
			if (delList.size() > 0) {
				// Each removed tag is deleted from the local table by label id and user id before
				// the request is sent; label ids 3 and 7 give "3,7".
				String delLabelIds = delList.get(0).getLabelId() + "";
				dbUtils.delete(PersonTag.class, WhereBuilder.b("label_id", "=", delList.get(0).getLabelId()).and("user_id", "=", mUserAccount.getUserId()));
				for (i = 1; i < delList.size(); i++) {
					delLabelIds += "," + delList.get(i).getLabelId();
					dbUtils.delete(PersonTag.class, WhereBuilder.b("label_id", "=", delList.get(i).getLabelId()).and("user_id", "=", mUserAccount.getUserId()));
				}
				delLabel(delLabelIds);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	void addLabel(String contents) {
		Server.addTags(addListener, contents);
	}

	BasicHttpListener addListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			try {
				dbUtils.delete(PersonTag.class, WhereBuilder.b("content", "=", null).and("user_id", "=", mUserAccount.getUserId())); //删除内容为空的本地标签记录
				// Each element of the response's data array supplies an id and content, and
				// becomes a PersonTag row for the current user.
				JSONArray ja = result.getJSONArray("data");
				List<PersonTag> tagList = new ArrayList<PersonTag>();
				JSONObject jo;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					PersonTag tag = new PersonTag();
					tag.setLabelId(jo.getLong("id"));
					tag.setContent(jo.getString("content"));
					tag.setUserId(mUserAccount.getUserId());
					tagList.add(tag);
				}
				dbUtils.saveAll(tagList);
				hideLoadingDialog();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	void delLabel(String labelIds) {
		Server.delTags(delListener, labelIds);
	}

	BasicHttpListener delListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			// Either success callback hides the dialog and closes the screen.
			hideLoadingDialog();
			finish();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The 10-tag limit was checked before DiyTagAvt was launched.
		if(RESULT_OK == resultCode && REQUEST_CODE_DIY == requestCode){
			String diyTag = data.getStringExtra("diyTag");
			// A custom tag gets only content and user id; addListener saves the id returned by the
			// server as a separate row.
			PersonTag personTag = new PersonTag();
			personTag.setContent(diyTag);
			personTag.setUserId(mUserAccount.getUserId());
			myTagList.add(personTag);
			fgl_mytag.addView(getMyTagView(personTag));
			addList.add(personTag);
			tv_tag_num.setText(myTagList.size() + "");
		}
	}

}
