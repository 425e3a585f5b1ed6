/*
 * Builds a bottom menu bar inside a given container and slides it in and out on request. Open and
 * close move the container by its own height over 300 ms. A state field and an animation-complete
 * flag guard them, so only one transition runs at a time. A broadcast receiver registered in the
 * constructor drives the bar: it refreshes two badge dots from per-user preferences, starts the
 * launch countdown, forwards swipe offsets to actionMove, and schedules or cancels a delayed
 * reopen. The owner must call onDestroy to unregister that receiver and stop the timer.
 */
package com.brasavia.closer.module.main_2.avt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.AnonymityAvt;
import com.brasavia.closer.module.party_2.avt.ApartyLunchAvt;
import com.brasavia.closer.module.party_2.avt.LaunchTimeHelp;
import com.brasavia.closer.module.person.avt.PersonMainAvt;

/**
 * 主页底部帮助类
 * 
 */
public class OnceAFriendBottomHelp implements View.OnClickListener {

	private Context mContext;
	private LinearLayout mParent;
	private RelativeLayout mLayoutMain;
	private TextView mTvTime;
	/** 动态按钮 */
	private Button mBtnDynamic;
	/** 发起聚会按钮 */
	private TextView mBtnLaunchJuhui;
	/** 关于我的按钮 */
	private Button mBtnAboutMe;

	private final int STATE_OPEN = 1;
	private final int STATE_CLOSER = 2;
	private FleshReceiver mFleshReceiver;
	private Animation mCloseAnimation;
	private Animation mOpenAnimation;
	/**
	 * The bar starts open, which matches the container being visible right after inflation.
	 */
	private int mStateOfBottom = STATE_OPEN;

	/** 向上滑动 */
	public static final float OPEN_DEX_Y = 1;
	/** 向下滑动 */
	public static final float CLOSER_DEX_Y = -1;
	/**
	 * Extra key read from the bottomoperate broadcast. When the extra is missing, the value
	 * defaults to CLEAR_MESSAGE.
	 */
	public static final String BOTTOM_OPERATE = "operate";

	private ImageView mIvMeRedPoint;
	private ImageView mIvAnonymityRedPoint;
	/** 运动完时候才响应事件 */
	private boolean isAnimaiontComplete = true;

	/** 显示状态操作 */
	public static final int OPEN_MENU = 1;
	/**
	 * Cancels any pending delayed reopen. It is also the default when the operate extra is absent.
	 */
	public static final int CLEAR_MESSAGE = 2;

	private LinearLayout layoutLaunch;
	private LaunchTimeHelp mTimeHelp;
	public static final String EXTRA_DEX_Y = "dexY";
	public static final String TIME_COUNT = "timeCount";
	public static final String SELECTED_COUNT = "selectedCount";
	
	/**
	 * Runs on the looper of the thread that builds this helper. It acts only on OPEN_MENU, which
	 * the receiver posts with a one-second delay, so the bar reopens after that pause unless the
	 * message is removed first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bottomHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_MENU:
				open();
				break;
			}
		};
	};

	public OnceAFriendBottomHelp(Context context, LinearLayout parent) {
		mContext = context;
		mParent = parent;
		initView();
		initAnimation();

		// Registered here and unregistered only in onDestroy, so each helper must be destroyed to
		// release it.
		mFleshReceiver = new FleshReceiver(mContext);
		mFleshReceiver.registerAction();

		// 显示红点数据
		if (MSPreferenceManager.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId() + "tipOfMainMe")) {
			mIvMeRedPoint.setVisibility(View.VISIBLE);
		} else {
			mIvMeRedPoint.setVisibility(View.GONE);
		}
		// Badge flags are stored per user with the user id as a prefix, so user 42 reads the key
		// 42tipOfAnonymity. onClick and the receiver use the same keys.
		if (MSPreferenceManager.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId() + "tipOfAnonymity")) {
			mIvAnonymityRedPoint.setVisibility(View.VISIBLE);
		} else {
			mIvAnonymityRedPoint.setVisibility(View.GONE);
		}
	}

	private void initView() {

		// The view is added with match-parent size, and its children are then looked up through
		// the parent, so their ids must be unique within it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_main_once_a_friend_bottom,null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
				);
		mParent.addView(view,layoutParams);
		layoutLaunch = (LinearLayout) mParent.findViewById(R.id.layout_launch);
		mLayoutMain =(RelativeLayout) mParent.findViewById(R.id.layout_main);
		mBtnDynamic = (Button) mParent.findViewById(R.id.btn_dynamic);
		mBtnLaunchJuhui = (TextView) mParent.findViewById(R.id.btn_launch_juhui);
		mBtnAboutMe = (Button) mParent.findViewById(R.id.btn_about_me);
		mIvMeRedPoint = (ImageView) mParent.findViewById(R.id.iv_me_red_point);
		mIvAnonymityRedPoint = (ImageView) mParent.findViewById(R.id.iv_anonymity_red_point);
		mTvTime = (TextView) mParent.findViewById(R.id.tv_time);

		mBtnDynamic.setOnClickListener(this);
		mBtnAboutMe.setOnClickListener(this);
		mParent.setOnClickListener(this);
		layoutLaunch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Opening a page also saves its badge flag as false and hides the dot, so later refreshes
		// keep the dot hidden until the flag is set true again.
		case R.id.btn_about_me:
			Intent meIntent = new Intent(mContext, PersonMainAvt.class);
			mContext.startActivity(meIntent);
			MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId() + "tipOfMainMe", false);
			mIvMeRedPoint.setVisibility(View.GONE);
			break;
			
		case R.id.btn_dynamic:
			Intent dIntent = new Intent(mContext, AnonymityAvt.class);
			mContext.startActivity(dIntent);
			MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId() + "tipOfAnonymity", false);
			mIvAnonymityRedPoint.setVisibility(View.GONE);
			break;
			
		case R.id.layout_launch:
			launchActivity();
			break;
		}
	}

	//启动动聚会界面
	private void launchActivity() {
		
		Intent intent = new Intent(mContext, ApartyLunchAvt.class);
		// Status and timeout state are read from static fields of other helpers at click time. The
		// time count is passed only while the countdown is above zero.
		intent.putExtra("userStatus", ChangeStateHelp.mUserStatus);
		intent.putExtra("isTimeOut", OnceTimeCounterHelp.isTimeOut);
		if(mTimeHelp !=null && mTimeHelp.getmTimeCount()>0){
			intent.putExtra("timeCount", mTimeHelp.getmTimeCount());
		}
		mContext.startActivity(intent);
		// Leaving for the launch page stops the countdown and restores the empty label and plus
		// icon, the same reset that the timeout listener performs.
		if(mTimeHelp !=null ){
			mTimeHelp.stop();
			mBtnLaunchJuhui.setText("");
			layoutLaunch.setBackgroundResource(R.drawable.icon_add);
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Slides from its own position down by its full height. fillAfter holds it there until the
		// end callback hides the container.
		mCloseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		mCloseAnimation.setFillAfter(true);
		mCloseAnimation.setDuration(300);
		mCloseAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After closing, this allows new transitions and disables the buttons. It then
				// drops the held animation and sets GONE, so the hidden bar takes no space.
				isAnimaiontComplete = true;
				setEnable(false);
				mParent.clearAnimation();
				mParent.setVisibility(View.GONE);
			}
		});

		// Starts one full height below and slides back into place. Because it ends at the normal
		// position, it needs no fillAfter.
		mOpenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		mOpenAnimation.setDuration(300);
		mOpenAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimaiontComplete = true;
				// 设置可以按钮可以点击
				setEnable(true);
			}
		});
	}

	private void setEnable(boolean bool) {
		mBtnDynamic.setEnabled(bool);
		mBtnLaunchJuhui.setEnabled(bool);
		mBtnAboutMe.setEnabled(bool);
	}

	/**
	 * 控制底部布局的动作监听
	 * 
	 * @param y
	 */
	public void actionMove(float y) {
		// Offsets strictly between -1 and 1 are ignored. For example, 0.5 does nothing, 1.2 opens
		// and -3 closes. The broadcast passes 0 when its extra is missing, so that case does
		// nothing.
		if (y >= OPEN_DEX_Y) { // 开
			open();
		} else if (y <= CLOSER_DEX_Y) { // 关
			closer();
		}

	}

	/**
	 * 关闭状态操作
	 */
	private void closer() {

		// Skips when the bar is already closed or any animation is still running. The flag is
		// cleared here and set back in either animation's end callback.
		if (mStateOfBottom != STATE_CLOSER && isAnimaiontComplete) {
			isAnimaiontComplete = false;
			mStateOfBottom = STATE_CLOSER;
			mParent.startAnimation(mCloseAnimation);
		}
	}

	/**
	 * 开启状态操作
	 */
	private void open() {

		if (mStateOfBottom != STATE_OPEN && isAnimaiontComplete) {
			isAnimaiontComplete = false;
			mStateOfBottom = STATE_OPEN;
			// Made visible before animating, because the close path left the container GONE.
			mParent.setVisibility(View.VISIBLE);
			mParent.startAnimation(mOpenAnimation);
		}
	}

	/**
	 * The owner must call this, and because it is protected, callers are in this package or a
	 * subclass.
	 */
	protected void onDestroy() {
		mContext.unregisterReceiver(mFleshReceiver);
		if(mTimeHelp!=null){
			mTimeHelp.stop();
		}
	}

	private class FleshReceiver extends BroadcastReceiver {

		private Context mContext;

		public FleshReceiver(Context context) {
			mContext = context;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brasavia.close.action.flesh.myfriend");// 通知主页刷新单身好友
			intentFilter.addAction("com.brasavia.close.action.selectedfriends");//已选聚会人
			intentFilter.addAction("com.brasavia.close.action.bottomstate");
			
			intentFilter.addAction("com.brasavia.close.action.bottomoperate");
			intentFilter.addAction("com.brasavia.close.action.anoymity.red");
			mContext.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Interning the action lets the identity checks below match the string literals, which
			// Java interns.
			String action = intent.getAction().intern();
			if (action == "com.brasavia.close.action.flesh.myfriend") {// 通知主页刷新单身好友
				if (MSPreferenceManager.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId() + "tipOfMainMe")) {
					mIvMeRedPoint.setVisibility(View.VISIBLE);
				} else {
					mIvMeRedPoint.setVisibility(View.GONE);
				}
			} else if (action == "com.brasavia.close.action.anoymity.red") {
				if (MSPreferenceManager.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId() + "tipOfAnonymity")) {
					mIvAnonymityRedPoint.setVisibility(View.VISIBLE);
				} else {
					mIvAnonymityRedPoint.setVisibility(View.GONE);
				}
			}else if (action == "com.brasavia.close.action.selectedfriends") {
				//已选聚会人
				startCountTime(intent);
			} else if (action == "com.brasavia.close.action.bottomstate") {
				float dexY = intent.getFloatExtra(EXTRA_DEX_Y, 0);
				actionMove(dexY);
			} else if (action == "com.brasavia.close.action.bottomoperate") {
				// OPEN_MENU posts a reopen one second later. CLEAR_MESSAGE removes a reopen that
				// is still pending.
				int operate = intent.getIntExtra(BOTTOM_OPERATE, CLEAR_MESSAGE);
				if (operate == OPEN_MENU) {
					bottomHandle.sendEmptyMessageDelayed(OPEN_MENU, 1000);
				} else if (operate == CLEAR_MESSAGE) {
					bottomHandle.removeMessages(OPEN_MENU);
				}
			}
		}
	}
	
	/**
	 * 启动计时
	 * @param intent
	 */
	private void startCountTime(Intent intent){
		//已选聚会人数据
		int timeCount = intent.getIntExtra(TIME_COUNT, 0);
		int selectedCount = intent.getIntExtra(SELECTED_COUNT, 0);
		
		// The timer is created once and reused. Each selection broadcast replaces its timeout
		// listener and restarts it with the new count, which is 0 when the extra is absent.
		if(mTimeHelp == null){
			mTimeHelp = new LaunchTimeHelp(mTvTime);
		}
		// The label is a fixed prefix followed by the selected count. The background switches to
		// the icon_add_none drawable until timeout or launch restores icon_add.
		mBtnLaunchJuhui.setText("已选"+selectedCount);
		layoutLaunch.setBackgroundResource(R.drawable.icon_add_none);
		
		mTimeHelp.setOnTimeOutListener(new LaunchTimeHelp.OnTimeOutListener() {
			
			@Override
			public void timeOut() {
				mBtnLaunchJuhui.setText("");
				layoutLaunch.setBackgroundResource(R.drawable.icon_add);
			}
		});
		
		mTimeHelp.start(timeCount);
	}
	
}
