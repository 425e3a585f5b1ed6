/*
 * Android screen where a user fills in a party's subject, start time, place, fee type, optional
 * picture and invited friends, then submits it. onCreate reads the "from" extra, wires the views,
 * preselects a theme from the static user status in ChangeStateHelp, and seeds the friend strip
 * from a list passed in the intent. Sending checks the fields in a fixed order, then an AsyncTask
 * creates an IM group off the main thread; on success it stores the group id in the shared
 * ActivityEntity and hands that entity to the presenter, whose callbacks close the screen or
 * re-enable it. Friend picking, gallery and cropping run as child screens that report back through
 * onActivityResult, and a broadcast receiver registered in onCreate lets another screen close this
 * one.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.avt.ChangeStateHelp;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.module.party_2.ActivityEntity;
import com.brasavia.closer.module.party_2.presenter.ILaunchActivityPresenter;
import com.brasavia.closer.module.party_2.presenter.LaunchActivityPresenterImpl;
import com.brasavia.closer.module.share.avt.ShareHelper;
import com.brasavia.closer.timer.avt.SelectTime;
import com.brasavia.closer.utils.BitmapUtils;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view: the presenter reports launch results back through
 * onLaunchActivitySucceed and onLaunchActivityFailure.
 */
public class APartyindexAvt extends BaseActivity  implements IPartyIndexView,View.OnClickListener,View.OnTouchListener{

	private final int RESULT_CODE = 0;// 结果
	/**
	 * Used to start both the friend picker and the cropper, so onActivityResult tells those two
	 * apart by result code, not by this request code.
	 */
	public static final int REQUEST_CODE = 0;// 请求
	/**
	 * The gallery pick is the only result that onActivityResult matches by request code.
	 */
	public static final int REQUEST_OF_LACTION_PICTURE = 3;// 相册
	public static final int RESULT_FROM_PARTY_ADD_FRIEND = 1;// 添加好友
	public static final int RESULT_FROM_ALBUM = 2;// 相册

	public static final int FROM_LAUNCH = 1;// from 发起聚会
	/**
	 * In invite mode the friend selection area is hidden, the send button is relabelled, and the
	 * empty-friend check is skipped.
	 */
	public static final int FROM_INVITE = 2;// from 邀请好友

	public static final String FROM = "from";// 发起页面来源标志
	public static final String ONCE_FRIEND_LIST = "onceFriendList";// 已有好友数据
	public static final String PHONE_FRIEND_LIST = "phoneFriendList";// 电话通讯录好友列表

	private ImageView mIvState; //状态
	private EditText mEtWhatYouWant; //聚会主体
	private TextView mTvPartyBeginTime; //聚会开始时间
	private EditText mEtLocation; //聚会地点
	private RadioGroup mRgPayType;
	private ImageView mIvPicture; //上传图片
	private LinearLayout mLayoutMian;
	private RelativeLayout mLayoutSelection;
	private LinearLayout mLayoutPhoto;
	private Button mBtnAddFriends;//添加好友按钮
	private Button mBtnSend; //发布按钮

	/**
	 * A single instance reused across send attempts; each attempt overwrites its fields before the
	 * group task runs.
	 */
	private ActivityEntity mActivityEntity = new ActivityEntity();
	private SelectTime birth;

	private RadioGroup mRgWhatYouWant; // 聚会主体
	private JuHuiSelectedFriendHelp mSelectedFriendHelp;

	/**
	 * Written only by the theme radio listener and stays 0 until that listener fires.
	 */
	private int mActivityType; //聚会主题类型
	/**
	 * Written only by the pay-type listener, to one of the two ActivityEntity pay constants.
	 */
	private long mFeeType; //费用类型
	/**
	 * Stays null until a cropped image comes back and is passed to the entity as it is.
	 */
	private String mImagePath; //图片地址

	private ILaunchActivityPresenter mLaunchActivityPresenter; 

	private FinishReceiver finishReceiver; 

	/* 发起页面区分标志from */
	private int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_index_aparty_avt);
		mLaunchActivityPresenter = new LaunchActivityPresenterImpl(this);

		// With no extra, the screen behaves as a launch.
		mFrom = getIntent().getIntExtra(FROM, FROM_LAUNCH);

		initView();

		// Has to follow initView because the listeners and the preselection use the views it looks
		// up.
		initRadioGroup();
		
		initLayoutPhoto();
		
		finishReceiver = new FinishReceiver(this);
		finishReceiver.registerAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView(){

		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_toptitle);

		mLayoutMian = (LinearLayout) findViewById(R.id.layout_main);
		mLayoutSelection = (RelativeLayout) findViewById(R.id.layout_selection);
		mLayoutPhoto = (LinearLayout) findViewById(R.id.layout_photo); 
		mBtnAddFriends = (Button) findViewById(R.id.btn_add_friends);
		mRgWhatYouWant = (RadioGroup) findViewById(R.id.rg_what_you_want); // 聚会类型
		mIvState = (ImageView) findViewById(R.id.iv_state); // 状态
		mEtWhatYouWant = (EditText) findViewById(R.id.et_what_you_want); // 聚会主体
		mTvPartyBeginTime = (TextView) findViewById(R.id.tv_party_begin_time); // 聚会开始时间
		mEtLocation = (EditText) findViewById(R.id.et_location); // 聚会地点
		mRgPayType = (RadioGroup) findViewById(R.id.rg_pay_type); // 付费方式
		mIvPicture = (ImageView) findViewById(R.id.iv_picture); // 上传图片
		mBtnSend = (Button) findViewById(R.id.btn_send); // 发送按钮

		mLayoutMian.setOnClickListener(this);
		mTvPartyBeginTime.setOnTouchListener(this);
		mBtnAddFriends.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mIvPicture.setOnClickListener(this);
		
		/*  from 标志区分 */
		if(mFrom == FROM_INVITE){
			mLayoutSelection.setVisibility(View.GONE);
			mBtnSend.setText("去微信邀请好友");
		}
	}

	/**
	 * Listeners are attached before the preselecting check() call so that this first selection
	 * also fills the subject text, the icon and mActivityType.
	 */
	private void initRadioGroup(){

		// 聚会主题类型
		mRgWhatYouWant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_sing:
					mIvState.setBackgroundResource(R.drawable.ic_sing_l_selected);
					mEtWhatYouWant.setText("我们去唱k");
					mActivityType = ActivityEntity.TYPE_SING;
					break;
				case R.id.rb_eat:
					mIvState.setBackgroundResource(R.drawable.ic_dinner_l_selected);
					mEtWhatYouWant.setText("我们去吃喝");
					mActivityType = ActivityEntity.TYPE_EAT;
					break;
				case R.id.rb_play_card:
					mIvState.setBackgroundResource(R.drawable.ic_play_card_l_selected);
					mEtWhatYouWant.setText("我们去打牌");
					mActivityType = ActivityEntity.TYPE_PLAY_CARD;
					break;
				case R.id.rb_play_ball:
					mIvState.setBackgroundResource(R.drawable.ic_play_badminton_l_selected);
					mEtWhatYouWant.setText("我们去打球");
					mActivityType = ActivityEntity.TYPE_PLAY_BALL;
					break;
				default:
					break;
				}
				// Moves the cursor to the end of the prefilled subject; the length guard skips
				// this when the text is empty.
				if(mEtWhatYouWant.getText().toString().length()>0){
					mEtWhatYouWant.setSelection(mEtWhatYouWant.getText().toString().length());
				}
			}
		});

		mRgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_my_treat) { // 我请客
					mFeeType = ActivityEntity.PAY_MY_TREAT;
				} else if (checkedId == R.id.rb_aa) { // aa
					mFeeType = ActivityEntity.PAY_AA;
				}
			}
		});

		// Picks the theme that matches the user's current status; any other status falls back to
		// singing.
		switch (ChangeStateHelp.mUserStatus) {
		case BasicFriendEntity.STATUS_DINNER:
			mRgWhatYouWant.check(R.id.rb_eat);
			break;
		case BasicFriendEntity.STATUS_SING:
			mRgWhatYouWant.check(R.id.rb_sing);
			break;
		case BasicFriendEntity.STATUS_PLAY_BALL:
			mRgWhatYouWant.check(R.id.rb_play_ball);
			break;
		case BasicFriendEntity.STATUS_PLAY_CARD:
			mRgWhatYouWant.check(R.id.rb_play_card);
			break;
		default:
			mRgWhatYouWant.check(R.id.rb_sing);
			break;
		}
	}

	private void initLayoutPhoto(){
		mSelectedFriendHelp = new JuHuiSelectedFriendHelp(this,mLayoutPhoto);
		// A missing extra becomes an empty list, so the helper is never given null.
		List<OnceAFriendEntity> list = (List<OnceAFriendEntity>) getIntent().getSerializableExtra(ONCE_FRIEND_LIST);
		if(list == null){
			list = new ArrayList<OnceAFriendEntity>();
		}
		mSelectedFriendHelp.setmSelectedOnceFriend(list);
		mSelectedFriendHelp.notifyDataSetChanged();
		
	}

	/********************  on 点击事件   **************************/
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_send: // 发送按钮
			beginActivity();
			break;

		case R.id.layout_main: // 根容器
			hideKeyBoard();
			break;

		case R.id.btn_add_friends: // 添加好友
			selectMoreFriend();
			break;
			
		case R.id.iv_picture: // 选择图片
			takePictureFromLacation();
			break;
		default:
			break;
		}

	}
	
	private void selectMoreFriend(){
		Intent it = new Intent(this,PartyAddAvt.class);
		// Sends the current selections so the picker can start from them.
		it.putExtra("friendIds", mSelectedFriendHelp.getFrindIds());
		it.putExtra("phoneNumbers", mSelectedFriendHelp.getPhoneNumbers());
		startActivityForResult(it, REQUEST_CODE);
	}
	
	
	private void takePictureFromLacation(){
		// ACTION_PICK on the external images URI opens a gallery chooser limited to images.
		Intent it = new Intent(Intent.ACTION_PICK,null);
		it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                "image/*");
		startActivityForResult(it, REQUEST_OF_LACTION_PICTURE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("juhui", "onActivityResult");
		// A null intent, which cancelled child screens usually return, is ignored. The branches
		// run in order: the friend picker's result code first, then the gallery request code, then
		// the cropper's result code.
		if(data != null){
			if(resultCode == RESULT_FROM_PARTY_ADD_FRIEND){ // 添加好友回来
				mSelectedFriendHelp.setmSelectedOnceFriend((ArrayList<OnceAFriendEntity>) data.getSerializableExtra(ONCE_FRIEND_LIST));
				// Raw cast; the helper gets whatever list the picker put under this key.
				mSelectedFriendHelp.setmSelectedPhoneFriend((ArrayList) data.getSerializableExtra(PHONE_FRIEND_LIST));
				mSelectedFriendHelp.notifyDataSetChanged();
			}else if(requestCode == REQUEST_OF_LACTION_PICTURE){ //从本地获取图片
				pictureFromLocation(data);
				
			}else if(resultCode == CropperAvt.RESULT_FROM_CROPPER){ // 裁剪图片回来
				pictureFromCropper(data);
			}

		}
	}
	
	private void pictureFromLocation(Intent data){
		Uri uri = data.getData();
		String path = BitmapUtils.uriToPath(this, uri);
		BitmapFactory.Options options = BitmapUtils.decodeBitmapInfoFromFile(path);
		// Null options mean the path could not be read as an image, so the cropper is not opened
		// and nothing else happens.
		if(options!= null){
			Intent it = new Intent(this, CropperAvt.class);
			it.setData(uri);
			it.putExtra("imagePath", path);
			startActivityForResult(it, REQUEST_CODE);
		}
	}
	
	private void pictureFromCropper(Intent data){
		mImagePath = data.getExtras().getString("imagePath");
		// Decodes a downsampled bitmap bounded around 600 by 600 rather than the full file, which
		// keeps memory use down for the preview.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(mImagePath, 600, 600);
		mIvPicture.setImageBitmap(bitmap);
	}

	private void beginActivity(){

		// Appends seconds before parsing. It is built before the checks, so an empty field yields
		// just ":00"; that is why the empty check below tests the raw text and not this string.
		String partyTime = mTvPartyBeginTime.getText().toString() + ":00";

		// The checks run in order and only the first failure shows a dialog, so the user fixes one
		// field at a time.
		if(mFrom == FROM_LAUNCH && mSelectedFriendHelp.getSelectedCount() == 0 ){
			DialogUtils.confirmNoTitle(this, "聚会好友不能为空！", null);
		}else if("".equals(mEtWhatYouWant.getText().toString())){
			DialogUtils.confirmNoTitle(this, "聚会主题不能为空！", null);
		}else if("".equals(mTvPartyBeginTime.getText().toString())){
			DialogUtils.confirmNoTitle(this, "聚会时间不能为空！", null);
		}else if(DateUtils.getTimetoLong(partyTime)<System.currentTimeMillis()){ // 聚会时间选择不能小于当前时间
			DialogUtils.confirmNoTitle(this, "聚会时间不能小于当前时间", null);
		}else if("".equals(mEtLocation.getText().toString())){
			DialogUtils.confirmNoTitle(this, "聚会地址不能为空！", null);
		}else if(mFeeType == -1){
			DialogUtils.confirmNoTitle(this, "付费方式不能为空！", null);
		}else{ // 信息确认正确，开始请求网络
		
			// Disabled so repeated taps cannot start a second group creation; the failure paths
			// turn it back on.
			mBtnSend.setEnabled(false);
			mActivityEntity.setActivitySubject(mEtWhatYouWant.getText().toString());
			mActivityEntity.setStartDate(partyTime);
			mActivityEntity.setActivityAddress(mEtLocation.getText().toString());
			mActivityEntity.setFeeTypeId(mFeeType);
			mActivityEntity.setActivityType(mActivityType);
			mActivityEntity.setFriendIds(mSelectedFriendHelp.getFrindIds());
			mActivityEntity.setPhoneNumbers(mSelectedFriendHelp.getPhoneNumbers());
			mActivityEntity.setImage(mImagePath);
			GetGroupIdTask getGroupIdTask = new GetGroupIdTask();
			// The subject becomes both the group's name and its description in doInBackground.
			getGroupIdTask.execute(mActivityEntity.getActivitySubject());
		}
		
	}
	/**
	 * Creates the chat group on a worker thread and continues the launch on the main thread with
	 * the result.
	 */
	private class GetGroupIdTask extends AsyncTask<String, Integer, EMGroup>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
			Log.d("", "befor groupChat = " + System.currentTimeMillis());
		}		
		@Override
		protected EMGroup doInBackground(String... params) {
			String subject = params[0];
			// A null return is treated as failure in onPostExecute.
			return IMApi.createGroup(subject, subject, null);
		}
		@Override
		protected void onPostExecute(EMGroup mEmGroup) {
			super.onPostExecute(mEmGroup);
			Log.d("", "after groupChat = " + System.currentTimeMillis());
			if(mEmGroup != null){
				// The group id string is parsed as a long, so an id that is not numeric throws
				// NumberFormatException here.
				mActivityEntity.setGroupChatId(Long.parseLong(mEmGroup.getGroupId()));
				mLaunchActivityPresenter.launchActivity(mActivityEntity);
			}else{
				// On failure the loading dialog is hidden and the button re-enabled so the user
				// can try again.
				hideLoadingDialog();
				mBtnSend.setEnabled(true);
				Toast.makeText(APartyindexAvt.this, "未知异常，请重试！", Toast.LENGTH_SHORT).show();
				mLaunchActivityPresenter.getSystemTime();
			}
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerAction in onCreate; the receiver stays registered for the whole life
		// of the screen.
		unregisterReceiver(finishReceiver);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Opens the picker only on ACTION_DOWN, so one tap opens it once, and returning true
		// consumes every touch so the field cannot be focused or edited directly.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			showTimeDialog();
		}
		return true;
	}

	private void showTimeDialog(){
		hideKeyBoard();
		// Created lazily on the first open and reused afterwards.
		if(birth == null){
			birth = new SelectTime(this);
		}
		String time = mTvPartyBeginTime.getText().toString();
		// An empty field starts the picker at the current time.
		if("".equals(time))
			time = DateUtils.getStringDate(System.currentTimeMillis());
		birth.setTime(time);
		birth.showAtLocation(mLayoutMian, Gravity.BOTTOM, 0, 0);//显示时间选择器

		// The listener is set again on every open, and the chosen value goes straight into the
		// time field.
		birth.setOnGetTimeListener(new SelectTime.getTimeListener() { 
			@Override
			public void selectTime(String time) {
				mTvPartyBeginTime.setText(time);
			}

		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent to the same confirmation dialog as the top-left button, and super is
		// skipped, so the default back handling does not close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTopLeftClick(null);
		} else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onTopLeftClick(View view) { 
		// Only the dialog's ok closes the screen; cancel leaves the form as it is.
		DialogUtils.choiceNoTitle(this,"是否放弃发起本次聚会？", new DialogUtils.DialogListerer() {
			@Override
			public void ok(String... params) {
				finish();
			}
			@Override
			public void cancel() {
			}
		});
	}

	
	/*********************发起请求回调  **********************/
	@Override
	public void onLaunchActivitySucceed(long activityId) {
		Toast.makeText(APartyindexAvt.this, "聚会发起成功", Toast.LENGTH_SHORT).show();
		// Shares to WeChat and broadcasts the launch before setting the result and finishing.
		shareToWeChat(activityId);
		setResult(0, new Intent());
		finish();
	}

	private void shareToWeChat(long activityId) {
		// 微信分享
		ShareHelper.activityShareByWeChat(this, activityId);
		// 广播聚会发起成功
		Intent it = new Intent();
		// Announces a successful launch to other receivers; this action differs from the one
		// FinishReceiver listens for.
		it.setAction("com.brasavia.closer.party.lanuch");
		sendBroadcast(it);
	}
	
	@Override
	public void onLaunchActivityFailure(int errCode, String errMsg) {
		Log.d("juhui", "errCode = "+errCode);
		Toast.makeText(APartyindexAvt.this, "聚会发起失败，请重试", Toast.LENGTH_SHORT).show();
		// The button is re-enabled so the same entity can be sent again.
		mBtnSend.setEnabled(true);
	}
	
	/**
	 * Lets other screens close this one by sending its action.
	 */
	public class FinishReceiver extends BroadcastReceiver{
		Context mContext;
		
		public FinishReceiver(Context context) {
			mContext = context;
		}

		public void registerAction(){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brasavia.close.action.apartydetail");
			// Registers on the context it was given; the activity removes it in onDestroy.
			mContext.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the outer activity whatever the intent holds.
			APartyindexAvt.this.finish();
		}
		
	}

}
