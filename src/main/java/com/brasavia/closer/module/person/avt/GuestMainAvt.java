/*
 * Shows another user's profile page. The user's details arrive through the presenter's
 * loadUserInfoSuccess callback, and that user's anonymous comments come page by page from
 * Server.getAnonymityComment. friendId is read from the launching intent and used by every request
 * and every screen this page opens. friendType is set from the friend status in the loaded profile
 * and decides where the bottom-left button leads. Both comment listeners share pageNum and
 * mListData with the list adapter. The bottom buttons stay unclickable until the first comment
 * page has loaded.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.discover.AnonyDetEntity;
import com.brasavia.closer.module.discover.AnonyDetListEntity;
import com.brasavia.closer.module.discover.avt.TipoffDetListAdapter;
import com.brasavia.closer.module.discover.avt.TipoffSingleAvt;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.OnceAFriendPresenter;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.person.GuestInfo;
import com.brasavia.closer.module.person.IntroInfoEntity;
import com.brasavia.closer.module.person.PersonTag;
import com.brasavia.closer.module.person.presenter.IPersonMainPresenter;
import com.brasavia.closer.module.person.presenter.PersonMainPresenterImpl;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.brasavia.closer.views.FixGridLayout;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人主页(他)
 *
 */
public class GuestMainAvt extends BaseActivity implements IPersonMainView,XXListView.IXListViewListener{
		
	/**
	 * These fields are filled by ViewUtils.inject in onCreate, which must run after setContentView
	 * so the ids resolve.
	 */
	@ViewInject(R.id.iv_my_photo)CircleImageView mIvHead;//头像
	@ViewInject(R.id.tv_name)TextView mTvName;//名字
	@ViewInject(R.id.label_locate)TextView label_locate;
	@ViewInject(R.id.tv_locate)TextView mTvLocate;//区域
	@ViewInject(R.id.tv_declare)TextView mTvDeclare;//个性声明	
	@ViewInject(R.id.ll_intro)LinearLayout mLlIntrol;//介绍人
	@ViewInject(R.id.rl_intro)RelativeLayout mRlIntrol;//介绍人
	@ViewInject(R.id.tv_introtip)TextView mTvIntrotip;//没有介绍人
	@ViewInject(R.id.btn_back)ImageButton mBtnBack;//返回按钮
	@ViewInject(R.id.btn_more)ImageButton mBtnMore;//更多按钮
	@ViewInject(R.id.llv_tips)XXListView mLlvTips;//匿名列表
	@ViewInject(R.id.tv_tipoff_me)TextView tvTipoffMe;//他的匿名消息
	@ViewInject(R.id.rb_mark)RadioButton rb_mark;
	@ViewInject(R.id.btn_bottom_left)Button mBtnBottomLeft;//消息私聊
	@ViewInject(R.id.rl_root)RelativeLayout rlRoot;//根容器
	@ViewInject(R.id.btn_bottom_right)Button btn_bottom_right;
	@ViewInject(R.id.fgl_tag)FixGridLayout fgl_tag;//标签
	@ViewInject(R.id.rl_intro_friend)RelativeLayout rl_intro_friend;//去介绍介绍人
	@ViewInject(R.id.tv_notag)TextView tv_notag;
	@ViewInject(R.id.line_tag)View line_tag;//标签上边线
	@ViewInject(R.id.rl_user_head)RelativeLayout rl_user_head;//圆形容器
	
	/**
	 * Built only by initPopupWindow, which runs when the friend status is "added", the same case
	 * that shows mBtnMore.
	 */
	private PopupWindow mPopupWindow;	
	Context mContext;
	DbUtils dbUtil;
	
	UserAccount mUserAccount;//用户数据模型
	/**
	 * Read from the "friendId" extra, defaulting to 0. It is sent as a string to Server and
	 * ValidAvt, and as a long to the other screens.
	 */
	long friendId;//用户id
	String friendName;//用户名字
	/**
	 * 0 for status "added", 1 for "add", 2 for "two". For any other status it keeps its initial 0.
	 */
	int friendType;//用户类型
	IPersonMainPresenter mPersonMainPresenter;
	DbUtils dbUtils;
	/**
	 * Mark count from the loaded profile, shown on rb_mark as "码客(n)".
	 */
	int markNum;//被码客的总数
	GuestInfo mGuestInfo;
	
	/**
	 * The adapter holds this same list object, so it is cleared or appended in place, never
	 * replaced, and notifyDataSetChanged reflects the change.
	 */
	List<AnonyDetListEntity> mListData = new ArrayList<AnonyDetListEntity>();
	TipoffDetListAdapter mAdapter;
	int pageSize=10;//每页条数
	/**
	 * Next page to request. It starts at 1 and each successful response adds one. After the first
	 * page it is 2, so onLoadMore asks for page 2.
	 */
	int pageNum=1;//当前页码
	
	String introType = "0";//介绍页类型，"0" 跳转至空介绍页
	/**
	 * Set when the name or area came from the intent, so loadUserInfoSuccess does not overwrite
	 * them.
	 */
	boolean isLoadName = false;
	boolean isLoadArea = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_guest_main);
		// Must follow setContentView, or the injected views and @OnClick handlers would have
		// nothing to bind to.
		ViewUtils.inject(this);
		dbUtil = DbUtils.create(this, "closer.db");
		
		mContext = this;
		mUserAccount = MSPreferenceManager.loadUserAccount();
		mPersonMainPresenter = new PersonMainPresenterImpl(this);		
		dbUtils = DbUtils.create(this, "closer.db");
		// Read before initData, because both requests started there use friendId.
		friendId=getIntent().getLongExtra("friendId", 0);
		initData();
		//名字无须联网加载
		if(getIntent().getExtras().containsKey("friendName")){
			friendName=getIntent().getStringExtra("friendName");
			mTvName.setText(friendName);
			isLoadName = true; 
		}
		//区域无须联网加载
		if(getIntent().getExtras().containsKey("areaName")){
			String areaName = getIntent().getStringExtra("areaName");
			mTvLocate.setText(areaName);
			// An empty area also clears its label, so the screen shows no label without a value.
			if("".equals(areaName)){
				label_locate.setText("");
			}
			isLoadArea = true;
		}
		//左右两个按钮禁止点击
		mBtnBottomLeft.setClickable(false);
		btn_bottom_right.setClickable(false);
		//标签流
		fgl_tag.setMarginHorizontal(DensityUtil.dip2px(mContext, 2));
		fgl_tag.setMarginVertical(DensityUtil.dip2px(mContext, 6));
		
		// The list pages only by loading more at the bottom. Pull-to-refresh is off, which is why
		// onRefresh is empty.
		mLlvTips.setPullRefreshEnable(false);
		mLlvTips.setPullLoadEnable(true);
		mAdapter = new TipoffDetListAdapter(this, mListData);
		mLlvTips.setAdapter(mAdapter);
		mLlvTips.setXListViewListener(this);

	}
	
	@OnClick(R.id.btn_back)
	void doBack(View v){
		this.finish();
	}

	@OnClick(R.id.ll_intro)
	void doIntroDet(View view){
		Intent intent = new Intent(GuestMainAvt.this,GuestIntroAvt.class);
		intent.putExtra("friendId",friendId);
		startActivity(intent);
	}
	
	
	void initData() {
		// The dialog is hidden by loadUserInfoSuccess or by either callback of listHttpListener,
		// whichever runs.
		showLoadingDialog();
		mPersonMainPresenter.getUserInfo(friendId);
		// The first page goes to listHttpListener, which replaces the list contents instead of
		// appending.
		Server.getAnonymityComment(listHttpListener, pageNum, pageSize,friendId+"");
	}

	/**
	 *	用户基本信息加载成功后调用的回调
	 *	@param guestInfo 用户信息实体类
	 */
	@Override
	public void loadUserInfoSuccess(GuestInfo guestInfo) {
		hideLoadingDialog();
		mGuestInfo = guestInfo;
		//头像
		XBitmapUtil.diaPlay(mIvHead, guestInfo.getHeadUrl()+"?size=2",null);
		
		//当加载名字和区域和，个人说明等不是聊天页面传递过来的，则需要联网加载
		if(!isLoadName){
			//用户名字
			mTvName.setText(guestInfo.getName());
			//用户名字,在主页上传递码客数据用
			friendName = guestInfo.getName();
		}
		// The area is rewritten when it was not passed in, or was passed as an empty string.
		if(!isLoadArea || "".equals(mTvLocate.getText().toString())){
			//地区
			if(guestInfo.getAreaName() == null || "".equals(guestInfo.getAreaName())){
				label_locate.setText("");
			}
			mTvLocate.setText(guestInfo.getAreaName());
		}
		//个性说明
		if(guestInfo.getDeclaration()!=null &&!"".equals(guestInfo.getDeclaration())){
			mTvDeclare.setText(guestInfo.getDeclaration());
			mTvDeclare.setTextColor(getResources().getColor(R.color.text_black));
		}
		//头像背景的选择
		if(Constants.FLAG_GENDER_MALE == mGuestInfo.getGender()){
			rl_user_head.setBackgroundResource(R.drawable.shape_circle_blue);
		}else if(mGuestInfo.getGender() == Constants.FLAG_GENDER_FEMALE){
			rl_user_head.setBackgroundResource(R.drawable.shape_circle_pink);
		}else{
			rl_user_head.setBackgroundResource(R.drawable.shape_circle_gender_gray);
		}
		
		//是否被码过
		String status = guestInfo.getFriendStatus();
		if("add".equals(status)){
			friendType = 1;
			setMarkLayout(guestInfo);
		}else if("added".equals(status)){
			friendType = 0;
			//右上角弹出式menu的显示
			mBtnMore.setVisibility(View.VISIBLE);
			// The popup offering the remark option is created only for friends, matching the more
			// button becoming visible.
			initPopupWindow();
			setMarkLayout(guestInfo);
		}else if("two".equals(status)){
			friendType = 2;
			// Second-degree contacts get no mark button at all.
			rb_mark.setVisibility(View.GONE);
		}
		
		//介绍人的初始化
		 initIntroArea(guestInfo.getRecommendList());
		//他的标签
		 initGuestTag(guestInfo.getLabelList());
	}

	/**
	 * 码客按钮的显示和数字加载
	 * @param guestInfo
	 */
	void setMarkLayout(GuestInfo guestInfo) {
		rb_mark.setVisibility(View.VISIBLE);
		markNum = guestInfo.getMarkNum();
		// For example, a markNum of 5 shows "码客(5)".
		rb_mark.setText("码客("+markNum+")");
		// An already-marked user gets the white style and a disabled button, so it cannot be
		// marked again.
		if(BasicFriendEntity.MARKED == guestInfo.getMark()){
			rb_mark.setBackgroundResource(R.drawable.shape_bg_person_mark_white);
			rb_mark.setEnabled(false);
		}else{
			rb_mark.setBackgroundResource(R.drawable.shape_bg_person_mark_yellow);
		}
	}
	
	/**
	 * 初始化他的标签
	 * @param list 标签的集合
	 */
	void initGuestTag(List<PersonTag> list){
		// An empty or null list shows the "no tag" text and hides both the tag grid and its top
		// line.
		if(list == null || list.size() == 0){
			tv_notag.setVisibility(View.VISIBLE);
			fgl_tag.setVisibility(View.GONE);	
			line_tag.setVisibility(View.GONE);
			return;
		}
		tv_notag.setVisibility(View.GONE);
		fgl_tag.setVisibility(View.VISIBLE);	
		line_tag.setVisibility(View.VISIBLE);
		
		// Clears earlier chips so a repeated load does not duplicate them.
		fgl_tag.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			TextView tv = new TextView(this);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			PersonTag bean = list.get(i);
			// The two spaces on each side pad the text inside the bg_tag background.
			tv.setText("  " + bean.getContent() + "  ");
			tv.setBackgroundResource(R.drawable.bg_tag);
			fgl_tag.addView(tv);
		}
	}

	/**
	 *	初始化介绍人列表
	 *	@param list 介绍人集合
	 */
	void initIntroArea(List<IntroInfoEntity> list){
		if(list==null || list.size()<=0){
			mTvIntrotip.setVisibility(View.VISIBLE);
			mRlIntrol.setVisibility(View.GONE);
			return;
		}
		
		// A non-empty introducer list makes rl_intro_friend open PersonIntroAvt instead of the
		// empty introduction screen.
		introType = "1";
		mTvIntrotip.setVisibility(View.GONE);
		mRlIntrol.setVisibility(View.VISIBLE);
		
		mLlIntrol.removeAllViews();
		// Shows at most six avatars. Nine introducers show 6; four show 4.
		int count = 1;
		if(list.size()<6)
			count = list.size();
		else{
			count = 6;
		}
		for(int i=0;i<count;i++){
			IntroInfoEntity entity = list.get(i);
			CircleImageView headImg = new CircleImageView(this);
			// Each avatar is 36dp square, with a 12dp gap to its right and 15dp below it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 36), DensityUtil.dip2px(this, 36));
			lp.setMargins(0, 0, DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 15));
			headImg.setLayoutParams(lp);
			mLlIntrol.addView(headImg);
			XBitmapUtil.diaPlay(headImg, entity.getHeadUrl(),null);
		}
	}
    
	@OnClick(R.id.btn_bottom_left)
	void doButtonLeft(View view){
		// The chat intent is built up front but started only for friendType 0 and 2.
		Intent intent = new Intent(mContext, SingleChatActivity.class);
		intent.putExtra("userId", friendId+"");
		// Friends and two-degree friends open the chat; someone not yet added gets the friend
		// request (validation) screen. A value outside 0..2 opens nothing.
		if(friendType == 0){
			mContext.startActivity(intent);
		}else if(1==friendType){
			//未码客
			if(mGuestInfo!=null)
				sendValidInfo(mGuestInfo);
		}else if(2==friendType){
			mContext.startActivity(intent);
		}
	}

	
	private void sendValidInfo(GuestInfo entity) {
		Intent intent = new Intent(this,ValidAvt.class);
		// Here friendId goes as a string, unlike the long passed to the intro and remark screens.
		intent.putExtra("friendId", friendId+"");
		intent.putExtra("friendName",entity.getName());
		intent.putExtra("remark",entity.getRemark());
		intent.putExtra("headUrl", entity.getHeadUrl());
		startActivity(intent);		
	}

	@OnClick(R.id.rb_mark)
	void doClickMark(View view){
		//调用接口，码客接口
		Server.markFriend(new BasicHttpListener(){
			@Override
			public void onSuccess(JSONObject result) {
				rb_mark.setText("码客("+ (markNum+1)+")");
				rb_mark.setEnabled(false);
				rb_mark.setBackgroundResource(R.drawable.shape_bg_person_mark_white);
				updateOnceAfriend();
			}
		}, friendId);
	}
	
	/**
	 * 码客成功后，修改用户信息表
	 */
	private void updateOnceAfriend() {
		// Stores the marked state locally for this friend.
		OnceAFriendEntity entity=new OnceAFriendEntity();
		entity.setFriendId(friendId);
		entity.setMark(BasicFriendEntity.MARKED);
		entity.setMarkNum(markNum);
		new OnceAFriendPresenter(this).markFriend(entity);
		//刷新主页
		Intent intent = new Intent("com.brasavia.closer.module.fleshmarknum");
		intent.putExtra("friendId", entity.getFriendId());
		sendBroadcast(intent);
	}
	
	@OnClick(R.id.rl_intro_friend)
	void doClickIntro(View view){
		Intent intent = new Intent();
		// Until loadUserInfoSuccess has set mGuestInfo, or with a null name, the tap has no
		// effect.
		if("0".equals(introType)){
			if(mGuestInfo==null || mGuestInfo.getName()==null){
				return;
			}
			// The empty introduction screen also receives the relationship type, name and avatar,
			// which PersonIntroAvt does not.
			intent.setClass(this, GuestIntroEmptyAvt.class);
			intent.putExtra("friendType", friendType);
			intent.putExtra("friendName", mGuestInfo.getName());
			intent.putExtra("headUrl",mGuestInfo.getHeadUrl());
		}else {
			intent.setClass(this, PersonIntroAvt.class);
		}
		intent.putExtra("guestId", friendId);
		startActivity(intent);
	}
							
	@OnClick(R.id.btn_bottom_right)
	void doTipoff(View view){
		Intent intent = new Intent(mContext,TipoffSingleAvt.class);
		intent.putExtra("friendId", friendId+"");
		// Request code 2 makes onActivityResult reload the comments from page 1.
		startActivityForResult(intent, 2);
	}
	
	@OnClick(R.id.btn_more)
	void doClickMore(View view){
		// Shown anchored to the bottom of the root layout, and only when not already visible.
		if(!mPopupWindow.isShowing())
			mPopupWindow.showAtLocation(rlRoot, Gravity.BOTTOM, -1, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	//设置好友备注
	void setRemark(){
		mPopupWindow.dismiss();
		Intent intent = new Intent(this,GuestRemarkAvt.class);
		intent.putExtra("friendId", friendId);
		intent.putExtra("friendName",friendName);
		// Request code 1 makes onActivityResult reread the saved remark name from the local
		// database.
		startActivityForResult(intent, 1);
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.md_person_guest_popup_window, null);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btnRemark = (Button) view.findViewById(R.id.btn_remark);

		// The popup spans the full width and wraps its content height.
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Together with setOutsideTouchable and setFocusable, a background drawable lets a tap
		// outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画

		btnRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRemark();
				mPopupWindow.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing.
		if(RESULT_OK==resultCode){
			if(requestCode==1){//好友备注
				try {
					// Looks up the friend row owned by the logged-in account for this friendId. A
					// missing row leaves the name unchanged.
					FriendEntity friendEntity=dbUtil
							.findFirst(Selector.from(FriendEntity.class)
									.where("userId", "=", mUserAccount.getUserId())
									.and("friendId", "=", friendId));
					if(friendEntity!=null){
						friendName = friendEntity.getFriendName();
						mTvName.setText(friendName);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				
			}else if(requestCode==2){//刷新匿名列表
				// Restarts paging so the refreshed first page replaces the list and more pages can
				// load again.
				pageNum=1;
				mLlvTips.setPullLoadEnable(true);
				Server.getAnonymityComment(listHttpListener, pageNum, pageSize,friendId+"");
			}
		}
		
	}
	
	//监听
	BasicHttpListener listHttpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			// Parses the "data" object of the response into the page of comments plus the total
			// count.
			AnonyDetEntity anonyEntity =DataParse.parseObjectJson(AnonyDetEntity.class,result, "data");
			mListData.clear();
			mListData.addAll(anonyEntity.getAnonymityList());
			String genderStr="Ta";
			// The heading fills in "Ta" and the total comment count from the server.
			tvTipoffMe.setText(String.format(getResources().getString(R.string.str_tipoff_he), genderStr,anonyEntity.getAnonymityNum()+""));
			// After page N loads, pageNum becomes N+1 for the next onLoadMore.
			pageNum++;
			mAdapter.notifyDataSetChanged();
			mLlvTips.stopLoadMore();
			// A short page means there is nothing more to load. With pageSize 10, a page of 7
			// turns load-more off.
			if(anonyEntity.getAnonymityList().size()<pageSize)
				mLlvTips.setPullLoadEnable(false);
			//获取完主页信息和匿名信息后按钮可以点击
			mBtnBottomLeft.setClickable(true);
			btn_bottom_right.setClickable(true);
			hideLoadingDialog();
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// Failure keeps pageNum at its current value, so a later request asks for the same
			// page.
			hideLoadingDialog();
			CustomerToast.show(errMsg);
		}
	};
	
	BasicHttpListener listMoreHttpListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			AnonyDetEntity anonyEntity =DataParse.parseObjectJson(AnonyDetEntity.class,result, "data");
			// Later pages are appended to what is already shown.
			mListData.addAll(anonyEntity.getAnonymityList());
			// This is the same paging rule as the first page.
			pageNum++;
			mAdapter.notifyDataSetChanged();
			mLlvTips.stopLoadMore();
			if(anonyEntity.getAnonymityList().size()<pageSize)
				mLlvTips.setPullLoadEnable(false);
		}
		
		@Override
		public void onFailure(int errCode, String errMsg) {
			// Only resets the footer. pageNum is unchanged, so the next load retries the same
			// page.
			mLlvTips.stopLoadMore();
			CustomerToast.show(errMsg);
		}
	};

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Uses listMoreHttpListener so the new page is appended rather than replacing the list.
		Server.getAnonymityComment(listMoreHttpListener, pageNum, pageSize,friendId+"");
	}
}
