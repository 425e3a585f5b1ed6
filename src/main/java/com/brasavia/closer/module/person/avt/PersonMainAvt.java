/*
 * Shows the signed-in user's own profile page, built from three sources: header data from the
 * stored account, tags from the local database and a paged list of anonymous comment entries
 * fetched from the server. Header fields reload in onResume and tags in onStart, so changes saved
 * elsewhere appear when the screen returns. The first page comes from initData through
 * listHttpListener, and later pages come from onLoadMore through listMoreHttpListener; both
 * listeners share pageNum and pageSize. Scrolling past a fixed distance fades a compact top bar in
 * or out, and a broadcast receiver either refreshes the friend red dot or closes the screen.
 */
package com.brasavia.closer.module.person.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.AnonyDetEntity;
import com.brasavia.closer.module.discover.AnonyDetListEntity;
import com.brasavia.closer.module.discover.avt.TipoffDetListAdapter;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.person.AllTags;
import com.brasavia.closer.module.person.GuestInfo;
import com.brasavia.closer.module.person.PersonTag;
import com.brasavia.closer.module.person.presenter.IPersonMainPresenter;
import com.brasavia.closer.module.person.presenter.PersonMainPresenterImpl;
import com.brasavia.closer.module.share.avt.AnonymityShareAvt;
import com.brasavia.closer.module.share.avt.ShareHelper;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.brasavia.closer.views.CustomerScrollView;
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

public class PersonMainAvt extends BaseActivity implements IPersonMainView,XXListView.IXListViewListener,CustomerScrollView.OnScrollListener {
    Context mContext;
    @ViewInject(R.id.btn_setting)
    ImageButton mBtnSetting;
    @ViewInject(R.id.btn_back)
    ImageButton mBtnBack;

    @ViewInject(R.id.iv_my_photo)
    CircleImageView iv_my_photo;
    @ViewInject(R.id.iv_my_photo1)
    CircleImageView iv_my_photo1;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_locate)
    TextView tv_locate;
    @ViewInject(R.id.label_locate)
    TextView label_locate;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    
    @ViewInject(R.id.tv_declare)
    TextView tv_declare;
    @ViewInject(R.id.ll_declare)
    LinearLayout ll_declare;

    @ViewInject(R.id.btn_addtag)
    Button btn_addtag;
    @ViewInject(R.id.fgl_tag)
    FixGridLayout fgl_tag;
    @ViewInject(R.id.tv_notag)
    TextView tv_notag;
    
    @ViewInject(R.id.rl_person_top)
    RelativeLayout rl_person_top;
    @ViewInject(R.id.rl_user_head)
    RelativeLayout rl_user_head;
    
    @ViewInject(R.id.rl_top)
    RelativeLayout rl_top;
    
    @ViewInject(R.id.sv_root)
    CustomerScrollView sv_root;
    
    @ViewInject(R.id.tv_introduce)
    TextView tv_introduce;
    @ViewInject(R.id.tv_friend)
    TextView tv_friend;
    @ViewInject(R.id.tv_mark)
    TextView tv_mark;
    
    @ViewInject(R.id.ll_tipoff)
    LinearLayout ll_tipoff;
    @ViewInject(R.id.ll_tipoff_empty)
    LinearLayout ll_tipoff_empty;
    @ViewInject(R.id.tv_tipoff_me)
    TextView tvTipoffMe;
    
    /**
     * Receives this screen as its view. Here it is used only to fetch all tags when the local
     * table is empty.
     */
    IPersonMainPresenter mPersonMainPresenter;
    /**
     * Opened on "closer.db" and read for PersonTag and AllTags rows.
     */
    DbUtils dbUtils;
    /**
     * Supplies the user id for queries and preference keys. initUI reloads it on every resume.
     */
    UserAccount mUserAccount;
    
    @ViewInject(R.id.iv_me_red_point)
    ImageView iv_me_red_point;
    /**
     * 获取举报  举报列表
     */
    @ViewInject(R.id.llv_tips)
    XXListView mLlvTips;
    TipoffDetListAdapter mAdapter;
    List<AnonyDetListEntity> mListData=new ArrayList<AnonyDetListEntity>();
    int pageSize=10;
    /**
     * Number of the next page to request. Each successful load, whether the first page or a later
     * one, adds one.
     */
    int pageNum=1;
    /**
     * 控制头部的形式
     */
    int scrollType=0;
    /**
     * Scroll offset in pixels at which the top bar switches, set in onCreate from 60 dp.
     */
    int CHANGE_DISTANCE=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_person_main);
        mContext = this;
        ViewUtils.inject(this);
        // Views are injected before the presenter is built, and the account is loaded before
        // setupViews and initData, which read the user id.
        mPersonMainPresenter = new PersonMainPresenterImpl(this);
        dbUtils = DbUtils.create(this, "closer.db");
        mUserAccount = MSPreferenceManager.loadUserAccount();
        CHANGE_DISTANCE= DensityUtil.dip2px(this,60);
        
        setupViews();
        initAllTag();
        initData();
        
        // Pull-to-refresh is off, which leaves onRefresh unused. Loading more stays on until a
        // short page arrives.
        mLlvTips.setPullRefreshEnable(false);
        mLlvTips.setPullLoadEnable(true);
        mAdapter = new TipoffDetListAdapter(this,mListData);
        mLlvTips.setAdapter(mAdapter);
        mLlvTips.setXListViewListener(this);
        sv_root.setOnScrollListener(this);
        
        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity, including while it is stopped.
        mFinishReceiver=new FinishReceiver();
        mFinishReceiver.registerAction(this);
    }

    void initUI() {
    	
    	mUserAccount = MSPreferenceManager.loadUserAccount();
        // The "?size=2" query is appended to the head URL for both avatar views.
        XBitmapUtil.diaPlay(iv_my_photo, mUserAccount.getHeadUrl()+"?size=2", null);
        XBitmapUtil.diaPlay(iv_my_photo1, mUserAccount.getHeadUrl()+"?size=2", null);
        tv_nickname.setText(mUserAccount.getName());
        tv_locate.setText(mUserAccount.getAreaName());
        // With no area name, the location label text is cleared so that no bare label shows.
        if(mUserAccount.getAreaName()==null||"".equals(mUserAccount.getAreaName())){
        	label_locate.setText("");
        }
        // Gender picks the ring behind the avatar: blue for male, pink for female and gray for any
        // other value.
        if(Constants.FLAG_GENDER_MALE==mUserAccount.getGender()){
        	rl_user_head.setBackgroundResource(R.drawable.shape_circle_blue);
        }
        else if(mUserAccount.getGender()==Constants.FLAG_GENDER_FEMALE){
        	rl_user_head.setBackgroundResource(R.drawable.shape_circle_pink);
        }
        else{
        	rl_user_head.setBackgroundResource(R.drawable.shape_circle_gender_gray);
        }
        if(mUserAccount.getDeclaration()!=null&&!"".equals(mUserAccount.getDeclaration())){
        	tv_declare.setText(mUserAccount.getDeclaration());
        	tv_declare.setTextColor(getResources().getColor(R.color.text_black));
        }
        else{
        	// A missing or empty declaration shows a placeholder in the normal text color instead
        	// of black.
        	tv_declare.setText("未设置");
        	tv_declare.setTextColor(getResources().getColor(R.color.text_normal));
        }
    }

    void setupViews() {
        fgl_tag.setMarginHorizontal(DensityUtil.dip2px(mContext, 12));
        fgl_tag.setMarginVertical(DensityUtil.dip2px(mContext, 6));
        // The flag key is the user id followed by "tipOfMeMyFriend", so id 42 reads
        // "42tipOfMeMyFriend". When the flag is true, the red dot shows.
        if(MSPreferenceManager.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfMeMyFriend")){
	        iv_me_red_point.setVisibility(View.VISIBLE);
	    }
    }
    
    void initData(){
    	// listHttpListener hides this dialog on both success and failure.
    	showLoadingDialog();
		Server.getAnonymityComment(listHttpListener, pageNum, pageSize,mUserAccount.getUserId()+"");
    }


    @OnClick(R.id.iv_frend_circle)
    void doShareComment(View view) {
        ShareHelper.anonymityShareByWechatMoments(this);
    }

    @OnClick(R.id.btn_setting)
    void doSetting(View view) {
        startActivity(new Intent(this, SettingAvt.class));
    }
    
    @OnClick(R.id.btn_back)
    void doBack(View view) {
    	this.finish();
    }

    @OnClick(R.id.btn_top_back)
    void doTopBack(View view) {
    	this.finish();
    }

    @OnClick(R.id.btn_top_setting)
    void doTopSetting(View view) {
    	startActivity(new Intent(this, SettingAvt.class));
    }

    @OnClick(R.id.iv_backtop)
    void doBackTop(View view) {
    	// Hides the bar at once and resets scrollType, so the next scroll past CHANGE_DISTANCE
    	// fades the bar in again instead of being ignored.
    	sv_root.scrollTo(0,0);
    	rl_person_top.setVisibility(View.GONE);
    	scrollType=0;
    }

    @OnClick(R.id.btn_addtag)
    void doAddTag(View view) {
        startActivity(new Intent(this, HotTagAvt.class));
    }

    @OnClick(R.id.tv_mark)
    void doMark(View view) {
        startActivity(new Intent(this, PersonMarkAvt.class));
    }
    @OnClick(R.id.ll_person_declare)
    void doDeclare(View view) {
        startActivity(new Intent(this, PersonDeclareAvt.class));
    }
    
    @OnClick(R.id.tv_introduce)
    void doIntroduce(View view) {
        startActivity(new Intent(this, PersonIntroAvt.class));
    }
    
    @OnClick(R.id.btn_person_top)
    void doTop(View view) {
        startActivity(new Intent(this, PersonInfoMainAvt.class));
    }
    @OnClick(R.id.rl_user_head)
    void doUserHeadClick(View view) {
        startActivity(new Intent(this, PersonInfoMainAvt.class));
    }

    
    @OnClick(R.id.btn_share)
    void doShare(View view) {
        startActivity(new Intent(this, AnonymityShareAvt.class));
    }
    
    @OnClick(R.id.tv_friend)
    void doFriend(View view) {
        startActivity(new Intent(this, MyFriendAvt.class));
        // Both red-dot flags are cleared before the broadcast, so the FinishReceiver here reads
        // false and hides the dot.
        MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfMainMe", false);
        MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfMeMyFriend", false);
        Intent intent=new Intent();
    	intent.setAction("com.brasavia.close.action.flesh.myfriend");
    	sendBroadcast(intent);
    }
    
    
    void initMyTag() {
        try {
            // Reads only the signed-in user's tags. This runs on every onStart.
            List<PersonTag> personTagList = dbUtils.findAll(Selector.from(PersonTag.class).where("user_id", "=", mUserAccount.getUserId()));
            if (personTagList == null || personTagList.size() == 0) {
                tv_notag.setVisibility(View.VISIBLE);
                fgl_tag.setVisibility(View.GONE);
            } else {
                tv_notag.setVisibility(View.GONE);
                fgl_tag.setVisibility(View.VISIBLE);
                // Old tag views are removed first; otherwise each restart would add the tags
                // again.
                fgl_tag.removeAllViews();
                InitMyTagTask task = new InitMyTagTask(personTagList);
                task.execute();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    void initAllTag() {
    	 try {
    		 // The presenter is asked to load every tag only when the local table has none, so a
    		 // filled table is never refreshed here.
    		 List<AllTags> allTags = dbUtils.findAll(AllTags.class);
             if (allTags == null || allTags.size() == 0) {
            	 mPersonMainPresenter.initAllTags();
            }
		} catch (DbException e) {
			e.printStackTrace();
		}
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onStart runs before this, so tags are rebuilt before the header is refreshed.
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initMyTag();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    /**
     * 内部类，获取用户自己设置的所有标签的异步任务
     */
    class InitMyTagTask extends AsyncTask<String, Integer, String> {
        /**
         * Rows from the database query; the task only builds views from them.
         */
        private List<PersonTag> mTagList;

        public InitMyTagTask(List<PersonTag> tagList) {
            mTagList = tagList;
        }

        @Override
        protected String doInBackground(String... params) {
            // No background work is done. The task only defers building tag views to onPostExecute
            // on the UI thread.
            return "";
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any tag present switches the add button to an edit label. initMyTag starts this task
            // only with a non-empty list.
            if (mTagList.size() > 0) {
                btn_addtag.setText("编辑标签");
            }
            for (int i = 0; i < mTagList.size(); i++) {
                TextView tv = new TextView(PersonMainAvt.this);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                PersonTag tag = mTagList.get(i);
                // Each tag becomes a white 15 dp label added to the grid, with two spaces on each
                // side to pad the text inside its bg_tag background.
                tv.setText("  "+tag.getContent()+"  ");
                tv.setBackgroundResource(R.drawable.bg_tag);
                fgl_tag.addView(tv);
            }
        }
    }

	@Override
	public void loadUserInfoSuccess(GuestInfo guestInfo) {
		
	}

	/**
	 * Left empty because pull-to-refresh is disabled in onCreate.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Requests the page numbered pageNum, which the previous successful load advanced.
		Server.getAnonymityComment(listMoreHttpListener, pageNum, pageSize,mUserAccount.getUserId()+"");
	}

	/**
	 * 获取举报列表信息
	 */
	BasicHttpListener listHttpListener=new BasicHttpListener(){
		@Override
	    public void onSuccess(JSONObject result) {
	    	// The entity is parsed from the "data" field of the reply.
	    	AnonyDetEntity anonyEntity=DataParse.parseObjectJson(AnonyDetEntity.class, result, "data");
	    	hideLoadingDialog();
		    	// An empty first page swaps the list for the empty panel, which repeats the user's
		    	// photo and name.
		    	if(anonyEntity.getAnonymityList()==null||anonyEntity.getAnonymityList().size()==0){
		    		ll_tipoff.setVisibility(View.GONE);
		    		ll_tipoff_empty.setVisibility(View.VISIBLE);
		    		XBitmapUtil.diaPlay(iv_my_photo1, mUserAccount.getHeadUrl()+"?size=2", null);
		            tv_name.setText(mUserAccount.getName());
		    	}
		    	else {
		    		ll_tipoff.setVisibility(View.VISIBLE);
		    		ll_tipoff_empty.setVisibility(View.GONE);
					// The first page replaces any existing rows rather than appending to them.
					mListData.clear();
					mListData.addAll(anonyEntity.getAnonymityList());
					// The heading inserts the total count into the str_tipoff_me format string.
					tvTipoffMe.setText(String.format(getResources().getString(R.string.str_tipoff_me), anonyEntity.getAnonymityNum()+""));
					pageNum++;
					mAdapter.notifyDataSetChanged();
					// A page shorter than pageSize means there is no more data. With 10 per page,
					// 7 rows end further loading, while 10 rows set pageNum to 2 and keep loading
					// on.
					if(anonyEntity.getAnonymityList().size()<pageSize){
			    		mLlvTips.setPullLoadEnable(false);
			    	}	
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			hideLoadingDialog();
			CustomerToast.show(errMsg);
		}
	};
	/**
	 * 加载更多举报列表信息
	 */
	BasicHttpListener listMoreHttpListener=new BasicHttpListener(){
		@Override
	    public void onSuccess(JSONObject result) {
	    	AnonyDetEntity anonyEntity=DataParse.parseObjectJson(AnonyDetEntity.class, result, "data");
			// Rows are appended, pageNum moves on and the footer's loading state is stopped. The
			// same short-page rule ends further loads.
			mListData.addAll(anonyEntity.getAnonymityList());
			pageNum++;
			mAdapter.notifyDataSetChanged();
			mLlvTips.stopLoadMore();
	    	if(anonyEntity.getAnonymityList().size()<pageSize){
	    		mLlvTips.setPullLoadEnable(false);
	    	}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// On failure pageNum is unchanged, so the next load-more asks for the same page.
			mLlvTips.stopLoadMore();
			CustomerToast.show(errMsg);
		}
	};

	@Override
	public void onScroll(int scrollY) {
		// scrollType makes this act only when the threshold is crossed. A hidden bar shows once
		// scrollY rises above CHANGE_DISTANCE, a shown bar hides once scrollY drops below it, and
		// a scrollY equal to it changes nothing. If CHANGE_DISTANCE were 120, then 130 shows the
		// bar, 125 does nothing and 110 hides it.
		if(scrollType==0&&scrollY>CHANGE_DISTANCE){
			//展示
			scrollType=1;
			AlphaAnimation animation=new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rl_person_top.setVisibility(View.VISIBLE);
				}
			});
			// The bar is made visible before the 500 ms fade starts.
			rl_person_top.setVisibility(View.VISIBLE);
			rl_person_top.startAnimation(animation);
		}
		else if(scrollType==1&&scrollY<CHANGE_DISTANCE){
			// The flag changes before the fade starts, so scroll events during the fade do not
			// start it again.
			scrollType=0;
			//隐藏
			AlphaAnimation animation=new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// An AlphaAnimation does not change visibility, so without this the bar would
					// return to full opacity when the fade ends.
					rl_person_top.setVisibility(View.GONE);
				}
			});
			rl_person_top.startAnimation(animation);
		}
	}
	
	
	private FinishReceiver mFinishReceiver;
	private class FinishReceiver extends BroadcastReceiver{
	    /**
	     * Listens for both the exit action and the friend-refresh action. onDestroy must
	     * unregister it from the activity.
	     */
	    public void registerAction(Context context){
	    	IntentFilter filter=new IntentFilter();
	    	filter.addAction("com.brasavia.closer.userexit");
	    	filter.addAction("com.brasavia.close.action.flesh.myfriend");
	    	context.registerReceiver(this, filter);
	    }
		@Override
		public void onReceive(Context context, Intent intent) {
			// intern() returns the canonical instance and string literals are interned, so ==
			// holds exactly when the texts are equal. Any other registered action, here only
			// "com.brasavia.closer.userexit", closes this screen.
			if(intent.getAction().intern()=="com.brasavia.close.action.flesh.myfriend"){
				// The dot follows the stored flag both ways, so clearing the flag in doFriend
				// hides the dot here.
				if(MSPreferenceManager.getBooleanValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOfMeMyFriend")){
			        iv_me_red_point.setVisibility(View.VISIBLE);
			    }else{
			    	iv_me_red_point.setVisibility(View.GONE);
			    }
			}
			else{
				finish();
			}
		}
	}

}
