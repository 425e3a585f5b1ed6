/*
 * Shows a party's settings and lets its organizer edit them. onCreate starts a detail request
 * through GatherDetailPresenterImpl, and its updateView callback fills the fields. updateView also
 * decides whether the user is organizer or participant and whether editing is still allowed. It
 * then builds two copies of the editable data: mActivityEntity, which edits and the fee checkbox
 * change, and originalActivity, which stays as loaded. Edits come back from GatherDetailModifyAvt
 * or the time popup and are written into mActivityEntity. On leaving through the top-left button
 * or back, a modify request is sent only if the two copies differ, and a broadcast is sent either
 * way.
 */
package com.brasavia.closer.module.party_2.avt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.easemob.chat.EMGroup;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.module.party.ModifyActivityEntity;
import com.brasavia.closer.module.party.avt.IGatherDetailView;
import com.brasavia.closer.module.party.avt.IModifyView;
import com.brasavia.closer.module.party.presenter.GatherDetailPresenterImpl;
import com.brasavia.closer.module.party.presenter.IModifyActivityPresenter;
import com.brasavia.closer.module.party.presenter.ModifyActivityPresenterIml;
import com.brasavia.closer.timer.avt.SelectTime;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.Logging;

import java.util.Calendar;

public class GatherDetailSetAvt extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,IModifyView,IGatherDetailView {

	public static final int REQUEST_CODE_NONE = 0;
	@SuppressWarnings("unused")
	public int REQUEST_CODE = 0;	//记录请求的标识
	
	/**
	 * Each constant is both the request code and the requestType extra passed to
	 * GatherDetailModifyAvt, and onActivityResult matches the returned result code against the
	 * same values.
	 */
	public static final int REQUEST_CODE_THEME = 1;
	public static final int REQUEST_CODE_ADDR = 2;
	public static final int REQUEST_CODE_TIME = 3;
	public static final int REQUEST_CODE_DETAIL = 4;
	/**
	 * Set in updateView: LAUNCH_ROLE when the user id matches the organizer id, otherwise
	 * JOIN_ROLE.
	 */
	private int ROLE = 0;
	private final int LAUNCH_ROLE = 0;
	private final int JOIN_ROLE = 1;

	TextView tvTheme,tvTime,tvAddr;
	TextView tvDetail;
	TextView tv_icost,tv_aacost;
	RelativeLayout llTheme,llTime,llAddr,llDeclare;
	RelativeLayout rl_pay;
	Button btJoin;
	LinearLayout rlMsg;
	long userId;
	Context mContext;
	ActivityDetailBean activityDetailEntity;
	IModifyActivityPresenter modifyActivityPresenter;
	String activityId;
	Button exit;
	GatherDetailPresenterImpl gDetailPresenter;
	//记录领队才能编辑的图标，进行展示
	ImageView iv_detail_next,iv_time_next,iv_addr_next,theme_next;
	
	CheckBox mSelected,mMsgTipCb;
	private EMGroup group;
	
	/**
	 * Stays false until updateView finds an organizer whose party has not yet started; it gates
	 * both onTouch and the edit branch of onClick.
	 */
	boolean isModify;
	
	/**
	 * Two hours in milliseconds, 7,200,000; a started party with others counts as ended once the
	 * current time is further than this past its start.
	 */
	public static final long TWO_HOURS = 1000 * 60 * 60 * 2; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_gather_set);
		mContext = this;
		userId = MSPreferenceManager.loadUserAccount().getUserId();
		activityId = (String) getIntent().getSerializableExtra("activityId");
		modifyActivityPresenter= new ModifyActivityPresenterIml(this);
		// initView must run before the detail request, because updateView writes into the views it
		// looks up.
		initView();
		initData();
		// 获取聚会详情
		showLoadingDialog();
	}
	
	public void initData() {
		gDetailPresenter = new GatherDetailPresenterImpl(this);
		// The result arrives through updateView, which fills the screen and hides the loading
		// dialog.
		gDetailPresenter.getDetailActivity(activityId);
	}

	public void initView() {
		rlMsg = (LinearLayout) findViewById(R.id.rl_msg);
		tv_icost = (TextView) findViewById(R.id.tv_icost);
		tv_aacost = (TextView) findViewById(R.id.tv_aacost);
		mSelected = (CheckBox) findViewById(R.id.md_closer_ct_aparty_pay);
		// Organizer-only fee switch: checked writes fee type "0" and colours tv_aacost green,
		// unchecked writes "1" and colours tv_icost green; a participant only gets a toast and
		// mActivityEntity is left as is.
		mSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(String.valueOf(userId).equals(mActivityEntity.getOrganizerId())) {
					if(isChecked) {
						mActivityEntity.setFeeTypeId("0");
						tv_icost.setTextColor(mContext.getResources().getColor(R.color.white));
						tv_aacost.setTextColor(mContext.getResources().getColor(R.color.text_green));
					}else {
						mActivityEntity.setFeeTypeId("1");
						tv_aacost.setTextColor(mContext.getResources().getColor(R.color.white));
						tv_icost.setTextColor(mContext.getResources().getColor(R.color.text_green));
					}
				}else {
					CustomerToast.show("聚会参与者不能修改聚会");
				}
			}
		});
		mMsgTipCb = (CheckBox) findViewById(R.id.gr_dt_msgtip);
	
		exit = (Button) findViewById(R.id.gr_dt_out);
		exit.setOnClickListener(this);
		
		tvTheme = (TextView) findViewById(R.id.tv_theme);
		tvAddr = (TextView) findViewById(R.id.tv_addr_content);
		tvTime = (TextView) findViewById(R.id.tv_time_content);
		tvDetail = (TextView) findViewById(R.id.tv_detail_content);
		
		llTheme = (RelativeLayout) findViewById(R.id.ll_theme);
		llTheme.setOnClickListener(this);
		
		llTime = (RelativeLayout) findViewById(R.id.ll_time);
		// The time row has a touch listener rather than a click listener, so onTouch, not onClick,
		// handles it.
		llTime.setOnTouchListener(this);
		
		llAddr = (RelativeLayout) findViewById(R.id.ll_addr);
		llAddr.setOnClickListener(this);
		llDeclare = (RelativeLayout) findViewById(R.id.ll_declare);
		llDeclare.setOnClickListener(this);
		
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		
		btJoin = (Button) findViewById(R.id.bt_join_pay);
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_gather_set);
		
		iv_detail_next = (ImageView) findViewById(R.id.iv_detail_next);
		iv_time_next = (ImageView) findViewById(R.id.iv_time_next);
		iv_addr_next = (ImageView) findViewById(R.id.iv_addr_next);
		theme_next = (ImageView) findViewById(R.id.theme_next);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on the down event, for an organizer whose party is still editable; every event
		// is consumed by returning true.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(String.valueOf(userId).equals(mActivityEntity.getOrganizerId())) {
				if(isModify) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					View view = View.inflate(this,R.layout.dialog_date_time,null);
					DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
					TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
					builder.setView(view);
					Calendar calendar = Calendar.getInstance();
					long time ;
					// Before updateView runs, the pickers start from the current time; afterwards
					// they start from the start date, which updateView stored with seconds
					// appended.
					if(activityDetailEntity != null) {
						time = DateUtils.getTimetoLong(activityDetailEntity.getStartDate());
					}else {
						time = System.currentTimeMillis();
					}
					calendar.setTimeInMillis(time);
					datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
					timePicker.setIs24HourView(true);
					timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
					if(v.getId() == R.id.ll_time) {
						// The touch is forwarded to tvTime with its input type briefly set to
						// TYPE_NULL, and the original type is restored before the SelectTime popup
						// opens.
						int inType = tvTime.getInputType();
						tvTime.setInputType(InputType.TYPE_NULL);
						tvTime.onTouchEvent(event);
						tvTime.setInputType(inType);
						showTimeDialog();
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext,GatherDetailModifyAvt.class);
		
		// The edit screens open only for an organizer while isModify is true; each passes the
		// current text as content and the request constant as requestType.
		if(String.valueOf(userId).equals(mActivityEntity.getOrganizerId()) && isModify) {
			switch (v.getId()) {
			case R.id.ll_theme:
				intent.putExtra("content",tvTheme.getText().toString());
				intent.putExtra("requestType", REQUEST_CODE_THEME);
				intent.putExtra("title", "修改主题");
				startActivityForResult(intent, REQUEST_CODE_THEME);
				break;
			case R.id.ll_addr:
				intent.putExtra("content",tvAddr.getText().toString());
				intent.putExtra("requestType", REQUEST_CODE_ADDR);
				intent.putExtra("title", "修改地点");
				startActivityForResult(intent, REQUEST_CODE_ADDR);
				break;
			case R.id.ll_time:
				intent.putExtra("content",tvTime.getText().toString());
				intent.putExtra("requestType", REQUEST_CODE_TIME);
				startActivityForResult(intent, REQUEST_CODE_TIME);
				break;
			case R.id.ll_declare:
				intent.putExtra("content",tvDetail.getText().toString());
				intent.putExtra("requestType", REQUEST_CODE_DETAIL);
				intent.putExtra("title", "修改备注");
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
				break;
			default:
				break;
			}
		}else if(v.getId() == R.id.gr_dt_out) {
			  DialogUtils.choiceNoTitle(mContext, "退出群聊，就会退出活动，是否继续退出！", new DialogUtils.DialogListerer() {
				
				@Override
				public void ok(String... msg) {
					// The presenter reports back through exitActivity, which leaves the chat group
					// and closes the screen.
					modifyActivityPresenter.exitActivity(activityDetailEntity.getActivityId());
				}
				
				@Override
				public void cancel() {
					Logging.v("what are you doing?");
				}
			});
		}
	}

	

	@Override
	public void modifySuccess() {
		// Announces a successful modification with the party.set action; nothing else on this
		// screen changes.
		Intent intent = new  Intent();
		intent.setAction("com.brasavia.closer.party.set");
		sendBroadcast(intent);
	}

	@Override
	public void modifyFail(String msg) {		
	}

	@Override
	public void exitActivity() {
		// Leaves the party's chat group by its group chat id before finishing.
		IMApi.exitGroup(activityDetailEntity.getGroupChatId());
		finish();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so the edit screen must return the matching
		// REQUEST_CODE_* value as its result code together with a result extra; a cancelled
		// result, code 0, falls to default and data is not read.
		switch (resultCode) {
		case REQUEST_CODE_THEME:
			tvTheme.setText(data.getStringExtra("result"));
			mActivityEntity.setActivitySubject(data.getStringExtra("result"));
			break;
		case REQUEST_CODE_ADDR:
			tvAddr.setText(data.getStringExtra("result"));
			mActivityEntity.setActivityAddress(data.getStringExtra("result"));
			break;
		case REQUEST_CODE_TIME:
			tvTime.setText(data.getStringExtra("result"));
			mActivityEntity.setStartDate(data.getStringExtra("result"));
			break;
		case REQUEST_CODE_DETAIL:
			tvDetail.setText(data.getStringExtra("result"));
			mActivityEntity.setActivityDetail(data.getStringExtra("result"));
			break;
		default:
			break;
		}
	}
	
	ModifyActivityEntity mActivityEntity;
	ModifyActivityEntity originalActivity;
	/**
	 * Copies the seven editable fields into a new ModifyActivityEntity; updateView calls it twice,
	 * so the working copy and the original are separate objects and editing one leaves the other
	 * as loaded.
	 */
	public ModifyActivityEntity transfer(ActivityDetailBean activityDetailEntity) {
		ModifyActivityEntity modifyActivityEntity = new ModifyActivityEntity();
		modifyActivityEntity.setActivityAddress(activityDetailEntity.getActivityAddress());
		modifyActivityEntity.setActivityDetail(activityDetailEntity.getActivityDetail());
		modifyActivityEntity.setActivityId(activityDetailEntity.getActivityId());
		modifyActivityEntity.setActivitySubject(activityDetailEntity.getActivitySubject());
		modifyActivityEntity.setFeeTypeId(activityDetailEntity.getFeeTypeId());
		modifyActivityEntity.setStartDate(activityDetailEntity.getStartDate());
		modifyActivityEntity.setOrganizerId(activityDetailEntity.getOrganizerId());
		return modifyActivityEntity;
	}

	/**
	 * Set in updateView for organizers only: 1 alone and past, 4 alone and upcoming, 2 upcoming
	 * with others, 3 started within two hours, 6 started longer ago; it stays 0 for participants.
	 */
	int PARTY_TYPE;
	@Override
	public void updateView(ActivityDetailBean activityDetailBean) {
		// activityDetailEntity and activityDetailBean are the same object from here on, so the
		// setters below change the bean itself.
		this.activityDetailEntity = activityDetailBean;
		//判断是领队还是参与者
		if(String.valueOf(userId).equals(activityDetailEntity.getOrganizerId())) {
			ROLE = LAUNCH_ROLE;
			exit.setVisibility(View.GONE);
			//显示可编辑的图标
			iv_detail_next.setVisibility(View.VISIBLE);
			iv_time_next.setVisibility(View.VISIBLE);
			iv_addr_next.setVisibility(View.VISIBLE);
			theme_next.setVisibility(View.VISIBLE);
		}else {
			ROLE = JOIN_ROLE;
		}
		tvTheme.setText(activityDetailBean.getActivitySubject());
		// The start date arrives as a millisecond string and is shown as yyyy-MM-dd HH:mm.
		tvTime.setText(DateUtils.getLongTime(Long.parseLong(activityDetailBean.getStartDate()),"yyyy-MM-dd HH:mm"));
		//返回的日期格式是yyyy-MM-dd HH:mm,开始时间是yyyy-MM-dd HH:mm:ss
		activityDetailEntity.setStartDate(tvTime.getText().toString() +":00");
		tvAddr.setText(activityDetailBean.getActivityAddress());
		
		// An empty detail is replaced by the placeholder text both on screen and in the bean, so
		// the copies made below carry the placeholder too.
		if(activityDetailBean.getActivityDetail().equals("")) {
			tvDetail.setText("暂无备注");
			activityDetailEntity.setActivityDetail("暂无备注");
		}else {
			tvDetail.setText(activityDetailBean.getActivityDetail());
			activityDetailEntity.setActivityDetail(activityDetailBean.getActivityDetail());
		}
		
		// Both copies are taken after the start date and detail are normalized, so unchanged data
		// compares equal in onTopLeftClick and onBackPressed.
		mActivityEntity = transfer(activityDetailEntity);
		originalActivity = transfer(activityDetailEntity);
		
		if(ROLE == LAUNCH_ROLE) {
			rl_pay.setVisibility(View.VISIBLE);
			btJoin.setVisibility(View.GONE);
		}else {
			btJoin.setVisibility(View.VISIBLE);
			rl_pay.setVisibility(View.GONE);
		}
		// The organizer counts as one person on top of the friend list, so a list of two friends
		// gives personNum 3.
		int personNum = activityDetailEntity.getFriendList().size() + 1;
		long mSystime = System.currentTimeMillis();
		long startDate = DateUtils.getTimetoLong(activityDetailBean.getStartDate() + ":00");
		// Example: an organizer with friends, 90 minutes after the start; mSystime > startDate and
		// the gap is under TWO_HOURS, so PARTY_TYPE becomes 3 and editing is blocked, while at 150
		// minutes it becomes 6.
		if(ROLE == LAUNCH_ROLE) {
			if(personNum == 1) {
				if(mSystime > startDate) {
					PARTY_TYPE = 1;
					CustomerToast.show("活动已经过期，不能修改聚会");
					isModify = false;
				}else {
					PARTY_TYPE = 4;
					isModify = true;
				}
			} else {
				if(mSystime > startDate) {
					if(mSystime - startDate > TWO_HOURS) {
						PARTY_TYPE = 6;
						CustomerToast.show("活动已经结束，不能修改聚会");
						isModify = false;
					}else {
						PARTY_TYPE = 3;
						CustomerToast.show("活动已经开始，不能修改聚会");
						isModify = false;
					}
				}else {
					PARTY_TYPE = 2;
				     isModify = true;
				}
			}
		}else {
			// Participants keep isModify false and get the message-tip row instead.
			rlMsg.setVisibility(View.VISIBLE);
		}
		
		// mActivityEntity must already exist here, because setChecked can fire the fee listener,
		// which writes to it; fee types other than "0" and "1" leave the checkbox and button text
		// as they were.
		if("0".equals(activityDetailEntity.getFeeTypeId())) {
			mSelected.setChecked(true);
			btJoin.setText("我买单");
		}else if("1".equals(activityDetailEntity.getFeeTypeId())) {
			mSelected.setChecked(false);
			btJoin.setText("AA制");
		}
		
		//判断群组是否屏蔽消息
		if(IMApi.isBlockMsg(activityDetailBean.getGroupChatId())) {
			mMsgTipCb.setChecked(false);
		}else {
			mMsgTipCb.setChecked(true);
		}
		// Closes the dialog opened in onCreate once the screen is filled.
		hideLoadingDialog();
	}
	
	@Override
	public void onTopLeftClick(View view) {
		super.onTopLeftClick(view);
		// A modify request goes out only when ModifyActivityEntity.equals reports a difference;
		// the launch broadcast and finish happen either way.
		if(!originalActivity.equals(mActivityEntity)) {
			modifyActivityPresenter.modifyActivity(mActivityEntity);
		}
		Intent intent = new Intent();
		intent.setAction("com.brasavia.closer.party.lanuch");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same save-and-broadcast step as onTopLeftClick, run after the default back handling.
		if(!originalActivity.equals(mActivityEntity)) {
			modifyActivityPresenter.modifyActivity(mActivityEntity);
		}
		Intent intent = new Intent();
		intent.setAction("com.brasavia.closer.party.lanuch");
		sendBroadcast(intent);
	}
	
	private SelectTime birth;
	private void showTimeDialog() {
		// The SelectTime popup is created once and reused on later touches.
		if(birth == null) {
			birth = new SelectTime(this);	
		}
		String time = tvTime.getText().toString();
		// An empty time field falls back to the current time as the popup's starting value.
		if("".equals(time)) {
			time = DateUtils.getStringDate(System.currentTimeMillis());
		}
		birth.setTime(time);
		birth.showAtLocation(tvTime, Gravity.BOTTOM, 0, 0);
		birth.setOnGetTimeListener(new SelectTime.getTimeListener() {
			
			@Override
			public void selectTime(String time) {
				// The picked value has no seconds, so ":00" is appended before comparing; a time
				// earlier than now is rejected with a toast, and neither tvTime nor
				// mActivityEntity changes.
				if(DateUtils.getTimetoLong(time +":00") < System.currentTimeMillis()) {
					CustomerToast.show("聚会时间不能小于当前时间");
				}else {
					tvTime.setText(time);
					mActivityEntity.setStartDate(tvTime.getText().toString() + ":00");
				}
			}
		});
	}

}
