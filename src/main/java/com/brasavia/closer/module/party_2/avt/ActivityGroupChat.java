/*
 * Hosts two child activities in one screen: a detail page and a group chat page. Both are started
 * through the local activity manager and added as decor views to a ViewFlipper. The radio group
 * and horizontal flings both move the flipper between child 0 (detail) and child 1 (chat), and
 * each path keeps currentView and the checked radio button in step. A static handler lets other
 * code update the title, member count and activity-type icon through static view references that
 * onCreate and initView set.
 */
package com.brasavia.closer.module.party_2.avt;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasavia.closer.Constants;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.GroupChatActivity;
import com.brasavia.closer.module.party_2.ActivityEntity;

public class ActivityGroupChat extends ActivityGroup implements
		View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener {

	private Animation leftIn;
	private Animation leftOut;
	private Animation rightIn;
	private Animation rightOut;
	private ViewFlipper vf;// 用来放置GroupActivity中的子Activity.
	public Context mContext;
	private GestureDetector gd;
	/**
	 * Message code the static handler reacts to; 0x00 + 1 is 1.
	 */
	public static final int GROUPCHAT_MSG_TITLE = 0x00 + 1;
	ImageView btSet;
	RadioGroup mGroup;
	RadioButton rbDetail;
	RadioButton rbChat;
	/**
	 * Index of the flipper child on screen: 0 for detail, 1 for chat. The radio listener reads it
	 * so it flips only when the chosen page is not already showing.
	 */
	int currentView = 0;
	/**
	 * Static so the static handler can reach them; they point at the views of the most recently
	 * created instance.
	 */
	static TextView tvTitle;
	static TextView tvCount;
	static ImageView ivTitleImg;
	static String activityId;

	/**
	 * On GROUPCHAT_MSG_TITLE it reads "title", "count" and "type" from the bundle and wraps the
	 * count in parentheses, so "5" shows as "(5)". A missing type reads as 0, and a type matching
	 * none of the four kinds leaves the icon unchanged.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GROUPCHAT_MSG_TITLE:
				Bundle bundle = msg.getData();
				String title = bundle.getString("title");
				String count = bundle.getString("count");
				tvTitle.setText(title);
				tvCount.setText("(" + count + ")");
				int type = bundle.getInt("type", 0);
				if (type == ActivityEntity.TYPE_EAT) {
					ivTitleImg.setBackgroundResource(R.drawable.ic_dinner_s);
				} else if (type == ActivityEntity.TYPE_SING) {
					ivTitleImg.setBackgroundResource(R.drawable.ic_sing_s);
				} else if (type == ActivityEntity.TYPE_PLAY_BALL) {
					ivTitleImg
							.setBackgroundResource(R.drawable.ic_play_badminton_s);
				} else if (type == ActivityEntity.TYPE_PLAY_CARD) {
					ivTitleImg.setBackgroundResource(R.drawable.ic_play_card_s);
				}
				break;

			default:
				break;
			}
		};
	};
	String groupId;
	int type;
	private static Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		groupId = getIntent().getStringExtra("groupChatId");
		type = getIntent().getIntExtra("intentType", Constants.GROUPCHAT_INTNET_TYPE_NORMAL);
		mContext = this;
		vf = (ViewFlipper) findViewById(R.id.viewFlipper1);
		gd = new GestureDetector(this);
		activityId = getIntent().getStringExtra("activityId");
		tvTitle = (TextView) findViewById(R.id.title_value);
		tvCount = (TextView) findViewById(R.id.title_count);
		// intent() writes to tvTitle and adds children to vf, so it must run after both are found.
		intent();
		vf.setDisplayedChild(0);
		currentView = 0;
		// The gesture detector needs the move and up events. Marking the flipper long-clickable
		// keeps it receiving them even though onDown returns false.
		vf.setOnTouchListener(this);
		vf.setLongClickable(true);

		leftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOut = AnimationUtils.loadAnimation(this, R.anim.right_out);

		// initView must run before the type check below, which uses mGroup.
		initView();
		// Checking the chat tab here flips to the chat page through the radio listener.
		if (type == Constants.GROUPCHAT_INTNET_TYPE_NORMAL) {
			// 不处理
		} else if (type == 1) {
			mGroup.check(R.id.rb_two_degrees_of_friends);
		}else if(type==1){
			mGroup.check(R.id.rb_two_degrees_of_friends);
		}
	}

	public void initView() {
		btSet = (ImageView) findViewById(R.id.btn_right);
		btSet.setOnClickListener(this);
		mGroup = (RadioGroup) findViewById(R.id.rg_friends_relationship);
		rbDetail = (RadioButton) findViewById(R.id.rb_once_a_friend);
		rbChat = (RadioButton) findViewById(R.id.rb_two_degrees_of_friends);
		ivTitleImg = (ImageView) findViewById(R.id.title_image);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// When a fling has already moved the flipper, it sets currentView before calling
				// check. This listener then finds the page in step and does not flip a second
				// time.
				if (checkedId == R.id.rb_once_a_friend) {
					hideKeyBoard();
					if (currentView == 1) {
						currentView = 0;
						vf.showPrevious();
					}
				} else if (checkedId == R.id.rb_two_degrees_of_friends) {
					hideKeyBoard();
					if (currentView == 0) {
						currentView = 1;
						vf.showNext();
					}
				}
			}
		});
	}

	/**
	 * Both children are keyed by groupId, and chat also gets chatType 2. The detail view is added
	 * at index 0 and the chat view at index 1, which matches the currentView numbering.
	 */
	public void intent() {
		Intent detailIntent = new Intent(this, GatherDetailAvt_v2.class);
		detailIntent.putExtra("groupId", groupId);
		Intent chatIntent = new Intent(this, GroupChatActivity.class);
		chatIntent.putExtra("groupId", groupId);
		chatIntent.putExtra("chatType", 2);
		title = getIntent().getStringExtra("title");
		tvTitle.setText(title);
		vf.addView(getLocalActivityManager().startActivity("detail", detailIntent)
				.getDecorView(), 0);
		vf.addView(getLocalActivityManager().startActivity("chat", chatIntent)
				.getDecorView(), 1);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	String title;

	/**
	 * A fling counts when horizontal travel exceeds 100 px and horizontal speed exceeds 200 px/s.
	 * For example, moving from x=400 to x=250 at -500 px/s is a left fling. Both directions call
	 * showNext with different animations; with two children that wraps, so it toggles between the
	 * pages.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int fling_min_distance = 100;
		// 速度
		int fling_min_velocity = 200;
		// 向左滑动
		if (e1.getX() - e2.getX() > fling_min_distance
				&& Math.abs(velocityX) > fling_min_velocity) {

			vf.setInAnimation(this.rightIn);
			vf.setOutAnimation(this.leftOut);
			// 切换Activity
			vf.showNext();
			// Read back from the flipper so the radio button matches the page actually shown.
			currentView = vf.getDisplayedChild();
			mGroup.check(currentView == 0 ? R.id.rb_once_a_friend : R.id.rb_two_degrees_of_friends);
			// 向右滑动
		} else if (e2.getX() - e1.getX() > fling_min_distance
				&& Math.abs(velocityX) > fling_min_velocity) {

			vf.setInAnimation(this.leftIn);
			vf.setOutAnimation(this.rightOut);
			vf.showNext();
			currentView = vf.getDisplayedChild();
			mGroup.check(currentView == 0 ? R.id.rb_once_a_friend : R.id.rb_two_degrees_of_friends);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The settings screen receives groupId under the key "activityId".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(ActivityGroupChat.this,
					GatherDetailSetAvt.class);
			intent.putExtra("activityId", groupId);
			startActivity(intent);
			break;
		}
	}

	public void onTopLeftClick(View view) {
		hideKeyBoard();
		finish();
	}

	/**
	 * Does nothing when no view has focus; otherwise it hides the soft keyboard from that view's
	 * window.
	 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			getCurrentFocus().requestFocus();
		}
	}

	public void showKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard on whichever view currently has focus.
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard first so it does not stay up after the screen closes.
		hideKeyBoard();
		super.onBackPressed();
	}

}
