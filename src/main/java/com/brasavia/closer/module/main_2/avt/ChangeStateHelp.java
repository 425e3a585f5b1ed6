/*
 * Drives a status picker on a main layout: one change-state button that, when tapped, fans five
 * radio buttons upward; picking one animates it back down, stores the status in a static field and
 * tells an optional listener. Other classes fade the button in or out by posting STATE_VISIBLE or
 * STATE_INVISIBLE to the static handler. A broadcast receiver registered in the constructor
 * replays a tap on the last button, and first-time hints are tracked per user in preferences.
 * onDestroy must be called to unregister that receiver.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.BasicFriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于主页面 State 的改变
 */
public class ChangeStateHelp implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Values posted as Message.what to mChangeStatehanHandler: 1 fades the button in, 2 fades it
	 * out.
	 */
	public static final int STATE_VISIBLE = 1;
	public static final int STATE_INVISIBLE = 2;

	/**
	 * Set false by a hide message and true by a show message; showState and hideState do nothing
	 * while it is false.
	 */
	private boolean canVisible = true;

	private Context mContext;
	private View mLayoutMain;
	private List<RadioButton> mBtnList;
	private Button mBtnChangeState;
	/**
	 * Static, so it is shared by every instance; holds the status last picked or passed to
	 * initStatus.
	 */
	public static int mUserStatus;
	/**
	 * Replaced by each constructor, so messages reach the most recently built instance; a
	 * no-argument Handler binds to the constructing thread's looper.
	 */
	public static Handler mChangeStatehanHandler;
	private StatusChangeListener mStatusChangeListener;
	private long userId;
	private ImageView mIvSelectStateTip;
	/**
	 * Mirrors the preference key userId + "selectStateTip"; once true it is never reset here.
	 */
	private boolean isShowedSelectStateTip;
	/**
	 * Mirrors the preference key userId + "selectBusyTip"; the first busy pick sets it and opens
	 * the tip screen instead of selecting.
	 */
	private boolean isShowedBusyTip;
	private ChangeStateReceiver mChangeStateReceiver;

	private class ChangeStateReceiver extends BroadcastReceiver {

		public void registerReceiver(Context context) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brasavia.closer.module.selectbusyState");
			context.registerReceiver(this, intentFilter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.intern() == "com.brasavia.closer.module.selectbusyState") {
				// The last list entry is the busy button, so this goes through the normal onClick
				// path; once isShowedBusyTip is true it selects busy.
				onClick(mBtnList.get(mBtnList.size() - 1));
			}

		}

	}

	private class ChangdeStateHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == STATE_INVISIBLE) {
				hideStateBtn();
				// Blocks showState and hideState from overriding the faded-out button until a show
				// message arrives.
				canVisible = false;
			} else if (msg.what == STATE_VISIBLE) {
				showStateBtn();
				canVisible = true;
			}
		}
	}

	public ChangeStateHelp(Context context, View layoutMain) {
		mContext = context;
		mBtnList = new ArrayList<RadioButton>();
		mLayoutMain = layoutMain;

		// Created before initView and before the receiver, so the static handler exists as soon as
		// this constructor returns.
		mChangeStatehanHandler = new ChangdeStateHandle();
		initView();

		// Keys are prefixed with the user id, so each account keeps its own hint flags, e.g. id 42
		// reads "42selectStateTip".
		userId = MSPreferenceManager.loadUserAccount().getUserId();
		isShowedSelectStateTip = MSPreferenceManager
				.getBooleanValue(userId + "selectStateTip");
		isShowedBusyTip = MSPreferenceManager.getBooleanValue(userId
				+ "selectBusyTip");
		mChangeStateReceiver = new ChangeStateReceiver();
		mChangeStateReceiver.registerReceiver(mContext);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mIvSelectStateTip = (ImageView) mLayoutMain
				.findViewById(R.id.iv_select_state_tip);
		mBtnChangeState = (Button) mLayoutMain
				.findViewById(R.id.btn_change_state);
		// The add order fixes each button's index 0 to 4, which onClick, initStatus, the touch
		// listener, the labels and the animations all rely on.
		mBtnList.add((RadioButton) mLayoutMain.findViewById(R.id.btn_dinner));
		mBtnList.add((RadioButton) mLayoutMain.findViewById(R.id.btn_sing));
		mBtnList.add((RadioButton) mLayoutMain
				.findViewById(R.id.btn_play_badminton));
		mBtnList.add((RadioButton) mLayoutMain
				.findViewById(R.id.btn_play_card));
		mBtnList.add((RadioButton) mLayoutMain.findViewById(R.id.btn_busy));

		mBtnChangeState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAnimation();
			}
		});

		for (final RadioButton btn : mBtnList) {
			btn.setOnClickListener(this);
		}
	}

	private int selectedPosition;
	private int selectedImageRes;
	private final int DEFAULT_DURATION = 300;
	private final String UNSELECTED = "unSelected";
	private final String SELECTED = "selected";
	// 判断当前是否在选择用户 state
	private String selection = UNSELECTED;

	/**
	 * 选择用户的状态
	 */
	@Override
	public void onClick(View v) {
		// While selection is SELECTED a pick animation is running and taps are ignored;
		// selectedAnimation resets it to UNSELECTED when done.
		synchronized (selection) {
			if (UNSELECTED == selection) {
				switch (v.getId()) {
				case R.id.btn_dinner:
					mUserStatus = BasicFriendEntity.STATUS_DINNER;
					selectedPosition = 0;
					selectedImageRes = R.drawable.ic_dinner_l_selected;
					break;
				case R.id.btn_sing:
					mUserStatus = BasicFriendEntity.STATUS_SING;
					selectedPosition = 1;
					selectedImageRes = R.drawable.ic_sing_l_selected;
					break;
				case R.id.btn_play_badminton:
					mUserStatus = BasicFriendEntity.STATUS_PLAY_BALL;
					selectedPosition = 2;
					selectedImageRes = R.drawable.ic_play_badminton_l_selected;
					break;
				case R.id.btn_play_card:
					mUserStatus = BasicFriendEntity.STATUS_PLAY_CARD;
					selectedPosition = 3;
					selectedImageRes = R.drawable.ic_play_card_l_selected;
					break;
				case R.id.btn_busy:
					mUserStatus = BasicFriendEntity.STATUS_BUSY;
					selectedPosition = 4;
					selectedImageRes = R.drawable.ic_busy_l_selected;
					break;
				// An unknown id keeps the previous position and image, so the last pick is reused.
				default:
					break;
				}
				// Any pick dismisses the first-time hint and saves the flag so it is not shown
				// again.
				if (!isShowedSelectStateTip) {
					isShowedSelectStateTip = true;
					mIvSelectStateTip.setVisibility(View.GONE);
					MSPreferenceManager.saveValue(userId
							+ "selectStateTip", true);
				}

				// Non-busy picks always proceed; busy (position 4) proceeds only after its tip was
				// seen, otherwise the menu stays open and selection stays UNSELECTED.
				if (isShowedBusyTip || selectedPosition != 4) {
					selection = SELECTED;
					selectedAnimation(mBtnList.get(selectedPosition),
							selectedPosition);

					if (mStatusChangeListener != null) {
						mStatusChangeListener.onStatusChangeListener(mUserStatus);
					}

				} else {
					// Stops before the last index, so only the busy button keeps its check.
					for (int i = 0; i < mBtnList.size() - 1; i++) {

						mBtnList.get(i).setChecked(false);
					}

					isShowedBusyTip = true;
					MSPreferenceManager.saveValue(userId
							+ "selectBusyTip", true);
					Intent intent = new Intent(mContext, SelectBusyTipAvt.class);

					mContext.startActivity(intent);

				}

			}
		}

	}

	private Animation getTransationAnimation(int position) {

		// Offset is in multiples of the button's own height: position 3 gives 3.3 heights, and
		// negative positions move upward.
		float dexY1 = position * 1.1f;

		Animation transationAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, dexY1);

		transationAnimation.setDuration(DEFAULT_DURATION);
		// Keeps the button drawn at the end offset until clearAnimation is called.
		transationAnimation.setFillAfter(true);
		transationAnimation.setInterpolator(new AccelerateInterpolator());

		return transationAnimation;

	}

	/**
	 * 初始化 按钮 和菜单 list 的初始位置
	 */
	public void initStatus(int userStatus) {
		// An unrecognised status keeps the previous position and image; selectedImageRes starts at
		// 0, which sets no drawable.
		mUserStatus = userStatus;

		switch (userStatus) {
		case BasicFriendEntity.STATUS_DINNER:
			selectedPosition = 0;
			selectedImageRes = R.drawable.ic_dinner_l_selected;
			break;
		case BasicFriendEntity.STATUS_SING:
			selectedPosition = 1;
			selectedImageRes = R.drawable.ic_sing_l_selected;
			break;
		case BasicFriendEntity.STATUS_PLAY_BALL:
			selectedPosition = 2;
			selectedImageRes = R.drawable.ic_play_badminton_l_selected;
			break;
		case BasicFriendEntity.STATUS_PLAY_CARD:
			selectedPosition = 3;
			selectedImageRes = R.drawable.ic_play_card_l_selected;
			break;
		case BasicFriendEntity.STATUS_BUSY:
			selectedPosition = 4;
			selectedImageRes = R.drawable.ic_busy_l_selected;
			break;
		default:
			break;
		}

		mBtnChangeState.setCompoundDrawablesWithIntrinsicBounds(0,
				selectedImageRes, 0, 0);

		mBtnChangeState.setVisibility(View.VISIBLE);
		mBtnChangeState.setEnabled(true);

		// Checks the radio button at the derived index so the menu opens with the current status
		// marked.
		mBtnList.get(selectedPosition).setChecked(true);

	}

	/**
	 * 开始 状态选择菜单开始的动画
	 * 
	 */
	public void startAnimation() {

		mBtnChangeState.clearAnimation();
		mBtnChangeState.setVisibility(View.INVISIBLE);
		mBtnChangeState.setEnabled(false);
		Animation animation = null;
		// Button i moves up i*1.1 of its height: index 0 stays, index 4 rises 4.4 heights; each
		// stays disabled until the animation ends.
		for (int i = 0; i < mBtnList.size(); i++) {

			animation = getTransationAnimation(-i);
			mBtnList.get(i).setVisibility(View.VISIBLE);
			mBtnList.get(i).startAnimation(animation);
			mBtnList.get(i).setEnabled(false);

		}

		// Only the last button's animation gets the listener; all share the same duration, so its
		// end stands for all of them.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// 设置按钮 的 位置为正确的位置
			@Override
			public void onAnimationEnd(Animation animation) {

				// Labels follow the list order set in initView.
				final String[] states = new String[] { "吃喝", "唱k", "打球", "打牌",
						"没空" };
				// Turns the drawn offset into real layout: bottomMargin grows by i*1.2 main-button
				// heights, e.g. height 100px and index 2 gives +240px; clearAnimation then drops
				// the translation so it is not applied twice.
				float dexY = 1.2f * mBtnChangeState.getHeight();
				for (int i = 0; i < mBtnList.size(); i++) {

					Button button = mBtnList.get(i);
					button.setText(states[i]);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button
							.getLayoutParams();
					params.setMargins(params.leftMargin, params.topMargin,
							params.rightMargin, params.bottomMargin
									+ (int) (i * dexY));
					button.clearAnimation();
					button.setLayoutParams(params);

					button.setEnabled(true);

				}
				// The hint appears only while the user has never picked a status.
				if (!isShowedSelectStateTip) {

					mIvSelectStateTip.setVisibility(View.VISIBLE);
				}
				// Outside taps are handled only once the menu is laid out.
				addTouchListener();

			}
		});

	}

	// 改变用户状态的位置动画
	private void selectedAnimation(final RadioButton btn, int position) {

		// A positive offset of position*1.1 heights moves the chosen button back down toward the
		// main button.
		final Animation animation = getTransationAnimation(position);

		btn.startAnimation(animation);
		btn.setEnabled(false);

		for (RadioButton button : mBtnList) {
			if (button != btn) {
				button.setVisibility(View.INVISIBLE);
				button.setEnabled(false);

			}
			// Every label is cleared, including the chosen one, so the collapsed buttons show only
			// their images.
			button.setText("");

		}

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				float dexY = 1.2f * mBtnChangeState.getHeight();
				for (int i = 0; i < mBtnList.size(); i++) {

					RadioButton button = mBtnList.get(i);
					button.setVisibility(View.INVISIBLE);
					button.clearAnimation();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button
							.getLayoutParams();
					// Subtracts the same i*dexY that startAnimation added, restoring the original
					// margins as long as the main button's height has not changed.
					params.bottomMargin = params.bottomMargin
							- (int) (i * dexY);
					button.setLayoutParams(params);
					button.setChecked(false);

				}
				btn.setChecked(true);

				mBtnChangeState.setCompoundDrawablesWithIntrinsicBounds(0,
						selectedImageRes, 0, 0);

				mBtnChangeState.setVisibility(View.VISIBLE);
				mBtnChangeState.setEnabled(true);
				// Reopens the guard in onClick for the next pick.
				selection = UNSELECTED;

			}
		});
		// Runs right away, not at animation end, so outside taps stop as soon as a pick starts.
		removeTouchListener();

	}

	/**
	 * 添加触摸监听，若手指触摸了屏幕的其他区域，则返回 到本身的选择状态
	 */
	private void addTouchListener() {
		mLayoutMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Before the first pick this does nothing, so the menu cannot be closed by tapping
				// outside.
				if (isShowedSelectStateTip) {
					int position = 0;

					switch (mUserStatus) {
					case BasicFriendEntity.STATUS_DINNER:
						position = 0;
						break;
					case BasicFriendEntity.STATUS_SING:
						position = 1;
						break;
					case BasicFriendEntity.STATUS_PLAY_BALL:
						position = 2;
						break;
					case BasicFriendEntity.STATUS_PLAY_CARD:
						position = 3;
						break;
					case BasicFriendEntity.STATUS_BUSY:
						position = 4;
						break;
					default:
						break;
					}

					// Re-picks the current status to close the menu; an unknown status falls back
					// to index 0.
					onClick(mBtnList.get(position));
				}
				// Returning false leaves the touch to other handlers.
				return false;
			}
		});

		// The gray background marks the open menu; removeTouchListener sets it back to
		// transparent.
		mLayoutMain.setBackgroundColor(mContext.getResources().getColor(
				R.color.bg_gray_color));
	}

	/**
	 * 移除 touch 监听和 全屏灰色背景
	 */
	private void removeTouchListener() {
		mLayoutMain.setOnTouchListener(null);
		mLayoutMain.setBackgroundColor(mContext.getResources().getColor(
				R.color.bg_complete_transparent));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * 按钮隐藏 动画
	 */
	private void hideStateBtn() {
		Animation alphaAnimation = new AlphaAnimation(1f, 0f);
		// fillAfter keeps the button at alpha 0; its visibility is not changed, so disabling it is
		// what stops taps.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(DEFAULT_DURATION);

		mBtnChangeState.setEnabled(false);
		mBtnChangeState.startAnimation(alphaAnimation);

	}

	/**
	 * 按钮 显示动画
	 */
	private void showStateBtn() {
		Animation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(DEFAULT_DURATION);
		mBtnChangeState.setEnabled(true);
		mBtnChangeState.startAnimation(alphaAnimation);

	}

	public void showState() {
		if (canVisible) {
			mBtnChangeState.setVisibility(View.VISIBLE);
		}

	}

	public void hideState() {
		if (canVisible) {
			// Clears any filled fade so a later VISIBLE shows the button at full alpha.
			mBtnChangeState.clearAnimation();
			mBtnChangeState.setVisibility(View.INVISIBLE);
		}

	}

	public void setmStatusChangeListener(
			StatusChangeListener statusChangeListener) {

		mStatusChangeListener = statusChangeListener;

	}

	/**
	 * 获取用户状态
	 * 
	 * @return
	 */
	public int getUserStatus() {
		return mUserStatus;

	}

	/**
	 * 用户状态改变监听
	 */
	public interface StatusChangeListener {

		public void onStatusChangeListener(int userStatus);
	}

	public void onDestroy() {
		// Pairs with the registration in the constructor.
		mContext.unregisterReceiver(mChangeStateReceiver);

	}
}
