/*
 * Shows the anonymous tip-offs about one friend, whose id, name and head image URL come from the
 * Intent, and lets the user post a new one. Pages are fetched through Server with pageNum and
 * pageSize. The first-page listener replaces mListData and the load-more listener appends to it,
 * and both advance pageNum; a successful post resets pageNum to 1 and reloads. The input bar
 * offers an emoji pager and a panel of random canned phrases, which are read from the local
 * closer.db or fetched from the server. When an anonymityId is passed, the list scrolls once to
 * that entry after the first load.
 */
package com.brasavia.closer.module.discover.avt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.ExpandGridView;
import com.brasavia.closer.module.chat.avt.ExpressionAdapter;
import com.brasavia.closer.module.chat.avt.ExpressionPagerAdapter;
import com.brasavia.closer.module.discover.AnonyDetEntity;
import com.brasavia.closer.module.discover.AnonyDetListEntity;
import com.brasavia.closer.module.discover.SysTipoff;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.brasavia.closer.views.KeywordsFlow;
import com.brasavia.closer.views.ResizeLayout;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TipoffDetAvt extends BaseActivity implements XXListView.IXListViewListener {

	@ViewInject(R.id.btn_left)
	Button mBtnLeft;
	@ViewInject(R.id.title_value)
	TextView mTvTitle;

	@ViewInject(R.id.llv_tips)
	XXListView mLlvTips;
	// 爆料list
	List<AnonyDetListEntity> mListData = new ArrayList<AnonyDetListEntity>();

	@ViewInject(R.id.keywords_flow)
	KeywordsFlow mKeywordsFlow;

	@ViewInject(R.id.et_tip_content)
	EditText mEtTipContent;

	@ViewInject(R.id.ibtn_random)
	ImageButton mIbtnRandom;

	@ViewInject(R.id.ibtn_smile)
	ImageButton mIbtnSmile;

	@ViewInject(R.id.btn_send)
	Button mBtnSend;

	@ViewInject(R.id.iv_tip_arrow)
	ImageView mIvTipArrow;

	@ViewInject(R.id.rl_random)
	RelativeLayout mRlRandom;

	@ViewInject(R.id.ll_face_container)
	LinearLayout mLlFaceContainer;
	
	@ViewInject(R.id.rl_root)
	ResizeLayout rl_root;
	
	@ViewInject(R.id.rl_hide_keyboard)
	RelativeLayout rl_hide_keyboard;

	// 匿名详情回复列表适配器
	TipoffDetListAdapter mAdapter;
	String mFriendId, mFriendName, mHeadUrl;

	private Context mContext;
	@ViewInject(R.id.vPager)
	ViewPager emojViewpager;
	/** 表情list */
	private List<String> emojlist;
	/**
	 * Canned phrases for the random panel; filled from the database in initSysTipoff and replaced
	 * by sysTipListener after a network fetch.
	 */
	List<SysTipoff> tipoffList;
	/**
	 * Next page to request; starts at 1, is advanced by each successful list load and is reset to
	 * 1 after a post.
	 */
	int pageNum = 1;
	int pageSize = 10;
	
	/**
	 * Entry to scroll to after the first load; -1, the Intent default, means none.
	 */
	long anonymityId;
	
	/**
	 * Set once the scroll to anonymityId has been scheduled, so later reloads do not jump again.
	 */
	boolean isLocation;
	DbUtils dbUtils;

	/**
	 * First-page listener: it replaces the list rather than appending, so it serves both the
	 * initial load and the reload after a post; it also clears the input and closes the keyboard
	 * and both panels.
	 */
	BasicHttpListener listHttpListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			AnonyDetEntity anonyEntity = DataParse.parseObjectJson(
					AnonyDetEntity.class, result, "data");
			hideLoadingDialog();
			hideKeyBoard();
			hideRandomSmile();
			mEtTipContent.setText("");
			mListData.clear();
			// After page 1 loads, pageNum becomes 2, which is the page onLoadMore asks for next.
			pageNum++;

			mListData.addAll(anonyEntity.getAnonymityList());
			mAdapter.notifyDataSetChanged();
			// A short page, e.g. 4 of 10, means there is nothing further, so pull-to-load is
			// disabled.
			if (anonyEntity.getAnonymityList().size() < pageSize) {
				mLlvTips.setPullLoadEnable(false);
			}
			locationAt();
		}
	};
	
	/**
	 * Runs the deferred scroll posted by locationAt; message 1 is the only one acted on.
	 */
	private Handler locationHandle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (int i = 0; i < mListData.size(); i++) {
					AnonyDetListEntity entity = mListData.get(i);
					if(entity.getAnonymityId()==anonymityId){
						// The offset of two skips the rows the list view shows ahead of the data,
						// among them the head view added in onCreate; if no loaded entry matches,
						// nothing scrolls.
						mLlvTips.setSelection(i+2);
						break;
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * After a post succeeds, shows a toast, restarts paging at page 1 with load-more enabled,
	 * reloads through listHttpListener and then broadcasts the anonymity update action.
	 */
	BasicHttpListener submitListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			CustomerToast.show("\u7206\u6599\u6210\u529f,\u653e\u5fc3\u5427,\u5b8c\u5168\u533f\u540d\u7684\u54e6");
			pageNum = 1;
			mLlvTips.setPullLoadEnable(true);
			initData();
			// 发送匿名更新广播
			Intent intent = new Intent("com.brasavia.close.action.anoymity.update");
			sendBroadcast(intent);
		}
	};

	/**
	 * Stores the fetched phrases in the database, then reads the whole table back into tipoffList;
	 * a failed save or read is only printed, and a failed read keeps the previous list.
	 */
	BasicHttpListener sysTipListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			List<SysTipoff> tipList = DataParse.parseArrayJson(SysTipoff.class,
					result, "data");
			try {
				dbUtils.saveAll(tipList);
			} catch (DbException e) {
				e.printStackTrace();
			}
			try {
				List<SysTipoff> saved = dbUtils.findAll(SysTipoff.class);
				if (saved != null) {
					tipoffList = saved;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Load-more listener: appends the next page and advances pageNum; on failure it only ends the
	 * loading indicator and shows the server message, leaving pageNum as it was so the same page
	 * is asked for again.
	 */
	BasicHttpListener listMoreHttpListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			AnonyDetEntity anonyEntity = DataParse.parseObjectJson(
					AnonyDetEntity.class, result, "data");
			mListData.addAll(anonyEntity.getAnonymityList());
			pageNum++;

			mAdapter.notifyDataSetChanged();
			mLlvTips.stopLoadMore();
			if (anonyEntity.getAnonymityList().size() < pageSize) {
				mLlvTips.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			mLlvTips.stopLoadMore();
			CustomerToast.show(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_discover_tipoff_det);
		ViewUtils.inject(this);
		// Database that caches the random-phrase list between visits.
		dbUtils = DbUtils.create(this, "closer.db");
		mTvTitle.setText("\u5168\u90e8\u7206\u6599");
		mBtnLeft.setVisibility(View.VISIBLE);
		mContext = this;
		mFriendId = getIntent().getStringExtra("friendId");
		mFriendName = getIntent().getStringExtra("friendName");
		// A size query is appended to the head image URL before initHeadView displays it.
		mHeadUrl = getIntent().getStringExtra("headUrl") + "?size=2";

		mLlvTips.setPullRefreshEnable(false);
		mLlvTips.setPullLoadEnable(true);
		mAdapter = new TipoffDetListAdapter(this, mListData);
		mLlvTips.setAdapter(mAdapter);
		// Falls back to -1 when the extra is absent, which turns off the jump in locationAt.
		anonymityId = getIntent().getLongExtra("anonymityId", -1);
		
		mLlvTips.setXListViewListener(this);

		mLlvTips.setPullRefreshEnable(false);
		mAdapter = new TipoffDetListAdapter(this, mListData);
		mLlvTips.setAdapter(mAdapter);
		// The head view shows the friend's image and name above the tip-offs; initHeadView fills
		// it before it is added, and it is one of the rows the offset in locationHandle skips.
		View view = LayoutInflater.from(this).inflate(
				R.layout.md_discover_tipoff_det_head, null);
		initHeadView(view);
		mLlvTips.addHeaderView(view);
		mEtTipContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is shown only while the text has non-whitespace content, so
				// onClickSend cannot be reached with a blank entry.
				if (s.toString().trim().length() > 0) {
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});

		mEtTipContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input closes the random and emoji panels; returning false leaves
				// the EditText's normal touch handling in place.
				hideRandomSmile();
				return false;
			}
		});

		mKeywordsFlow.setDuration(800l);
		mKeywordsFlow.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doKeyFlowClick(v);
			}
		});

		// When the root layout gets shorter, as when the soft keyboard opens, rl_hide_keyboard is
		// shown so a tap on it (doHideKeyBoard) closes the keyboard; it is hidden again when the
		// height grows or stays the same.
		rl_root.setOnResizeListener(new ResizeLayout.OnResizeListener() {
		
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if(h<oldh){
					rl_hide_keyboard.setVisibility(View.VISIBLE);
				}else{
					rl_hide_keyboard.setVisibility(View.GONE);
				}
			}
		});
		// initEmoj has to run first because getGridChildView slices emojlist, and initSysTipoff
		// loads the cached phrases before initData starts the first page request.
		initEmoj();
		initSysTipoff();
		initData();
	}

	void hideRandomSmile() {
		mIvTipArrow.setVisibility(View.GONE);
		mRlRandom.setVisibility(View.GONE);
		mLlFaceContainer.setVisibility(View.GONE);

		mIbtnRandom.setImageResource(R.drawable.icon_tip_random);
		mIbtnSmile.setImageResource(R.drawable.icon_tip_smile);
	}

	@Override
	public void onTopLeftClick(View view) {
		hideKeyBoard();
		super.onTopLeftClick(view);
	}

	void initData() {
		showLoadingDialog();
		Server.getAnonymityComment(listHttpListener, pageNum, pageSize, mFriendId
				+ "");
	}
	
	private void locationAt(){
		// Scrolls only once and only when an id was passed; the 100 ms delay moves the scroll into
		// a later message, after this data change has been handed to the list.
		if(anonymityId!=-1&&!isLocation){
			isLocation = true;
			locationHandle.sendEmptyMessageDelayed(1, 100);
		}
	}

	void initHeadView(View view) {
		CircleImageView civ_head = (CircleImageView) view
				.findViewById(R.id.civ_head);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		RelativeLayout rl_user_head = (RelativeLayout) view
				.findViewById(R.id.rl_user_head);
		rl_user_head.setClickable(false);
		XBitmapUtil.diaPlay(civ_head, mHeadUrl, null);
		tv_name.setText(mFriendName);
	}

	@OnClick(R.id.rl_hide_keyboard)
	void doHideKeyBoard(View view) {
		hideKeyBoard();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获得InputMethodManager的实例
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Only touches not taken by a child view reach the activity; on ACTION_DOWN the soft
		// keyboard is hidden if a focused view has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// 调用hideSoftInputFromWindow()方法隐藏软键盘
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void feedKeywordsFlow(KeywordsFlow keywordsFlow) {
		// 系统爆料语尚未加载时无可显示的关键词
		if (tipoffList == null || tipoffList.isEmpty()) {
			return;
		}
		Random random = new Random();
		// Ten phrases are picked at random with replacement, so one phrase can appear more than
		// once; even with three cached phrases, ten picks are made.
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(tipoffList.size());
			keywordsFlow.feedKeyword(tipoffList.get(ran).getContent());
		}
	}

	void initEmoj() {
		// Builds the names em1 through em184, which getGridChildView splits across nine pages,
		// with one dot in the radio group per page.
		emojlist = getExpressionRes(184);
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		final ArrayList<RadioButton> radioButtons = initPoint(9, mRadioGroup);

		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		View gv4 = getGridChildView(4);
		View gv5 = getGridChildView(5);
		View gv6 = getGridChildView(6);
		View gv7 = getGridChildView(7);
		View gv8 = getGridChildView(8);
		View gv9 = getGridChildView(9);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		views.add(gv6);
		views.add(gv7);
		views.add(gv8);
		views.add(gv9);
		emojViewpager.setAdapter(new ExpressionPagerAdapter(views));
		emojViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the page dots in step with the pager; the dots are disabled in initPoint,
				// so only this listener changes which one is checked.
				radioButtons.get(position).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			// Names are 1-based: getSum 3 gives em1, em2, em3, and getSum 0 or less gives an empty
			// list.
			String filename = "em" + (x);

			reslist.add(filename);

		}
		return reslist;

	}

	/**
	 * The random and emoji panels exclude each other: each setter shows its own panel, hides the
	 * other and swaps the two button icons to match.
	 */
	void setRandomChecked() {
		mIbtnRandom.setImageResource(R.drawable.icon_tip_random_press);
		mIbtnSmile.setImageResource(R.drawable.icon_tip_smile);

		mIvTipArrow.setVisibility(View.VISIBLE);
		mRlRandom.setVisibility(View.VISIBLE);
		mLlFaceContainer.setVisibility(View.GONE);
		hideKeyBoard();
	}

	void setSmileChecked() {
		mIbtnRandom.setImageResource(R.drawable.icon_tip_random);
		mIbtnSmile.setImageResource(R.drawable.icon_tip_smile_press);
		hideKeyBoard();
		mIvTipArrow.setVisibility(View.GONE);
		mRlRandom.setVisibility(View.GONE);
		mLlFaceContainer.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.ibtn_random)
	void onClickRandom(View view) {
		setRandomChecked();
		// Clears the current phrases, refills with a fresh random pick and shows them; with no
		// cached phrases the flow is shown empty.
		mKeywordsFlow.rubKeywords();
		feedKeywordsFlow(mKeywordsFlow);
		mKeywordsFlow.go2Show(1);
	}

	@OnClick(R.id.tv_change)
	void doChangeKeyWords(View view) {
		mKeywordsFlow.rubKeywords();
		feedKeywordsFlow(mKeywordsFlow);
		mKeywordsFlow.go2Show(1);
	}

	@OnClick(R.id.ibtn_smile)
	void onClickSmile(View view) {
		setSmileChecked();
	}

	@OnClick(R.id.btn_send)
	void onClickSend(View view) {
		showLoadingDialog();
		// The entered text is sent as it stands; submitListener reloads the list on success.
		Server.anonymityComment(submitListener, mFriendId + "", mEtTipContent
				.getText().toString());

	}

	void doKeyFlowClick(View view) {
		TextView tvKey = (TextView) view;
		String keyword = tvKey.getText().toString();
		mEtTipContent.setText(keyword);
		// The chosen phrase replaces any text already entered, and the cursor is placed after it.
		mEtTipContent.setSelection(keyword.length());
	}

	/**
	 * 生成第i页表情的GridView，每页末尾附带一个删除图标
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		gv.setNumColumns(7);
		gv.setVerticalSpacing(DensityUtil.dip2px(this, 20));
		List<String> list = new ArrayList<String>();
		// Each page takes a slice of emojlist: pages 1 to 5 take indexes (i-1)*21 to i*21, e.g.
		// page 2 takes 21 to 42; page 6 takes 105 to 124 (19 names); pages 7 and 8 take i*21-23 to
		// i*21-2, e.g. page 7 takes 124 to 145; page 9 takes 166 to the end, which is 18 names
		// when emojlist holds 184.
		if (i < 6) {
			List<String> list1 = emojlist.subList((i * 21) - 21, i * 21);
			list.addAll(list1);
		}
		if (i == 6) {
			List<String> list1 = emojlist.subList(105, 124);
			list.addAll(list1);
		}
		if (i > 6 && i < 9) {
			List<String> list1 = emojlist.subList((i * 21) - 23, (i * 21) - 2);
			list.addAll(list1);
		}
		if (i == 9) {
			List<String> list1 = emojlist.subList(166, emojlist.size());
			list.addAll(list1);
		}
		// 添加删除图标
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class
								.forName("com.brasavia.closer.module.chat.util.SmileUtils");
						// The file name is looked up as a public static field on SmileUtils, and
						// that field's String value is turned into spanned emoji text; a missing
						// field throws, and the empty catch below ignores the tap.
						Field field = clz.getField(filename);
						Spannable spanText = SmileUtils.getSmiledText(
								TipoffDetAvt.this,
								(String) field.get(null));
						// An emoji is appended only if the text stays within 140 characters;
						// otherwise the tap does nothing.
						if (mEtTipContent.getText().toString().length()
								+ spanText.length() <= 140) {

							mEtTipContent.append(spanText);
						}
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEtTipContent.getText())) {

							int selectionStart = mEtTipContent
									.getSelectionStart();// 获取光标的位置
							// Deleting works back from the cursor. If the text from the last '['
							// before the cursor up to the cursor is a known emoji key, that whole
							// key is removed; otherwise only the one character before the cursor
							// goes, and with the cursor at the start nothing is removed.
							if (selectionStart > 0) {
								String body = mEtTipContent.getText()
										.toString();
								String tempStr = body.substring(0,
										selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										mEtTipContent.getEditableText().delete(
												i, selectionStart);
									else
										mEtTipContent
												.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);
								} else {
									mEtTipContent.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							}
						}

					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	void initSysTipoff() {
		try {
			tipoffList = dbUtils.findAll(SysTipoff.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Only a null lookup starts the network fetch; an empty stored table leaves tipoffList
		// empty and fetches nothing.
		if (tipoffList == null) {
			tipoffList = new ArrayList<SysTipoff>();
			initSysTipoffNet();
		}
	}

	void initSysTipoffNet() {
		Server.getSysTipoff(sysTipListener);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests pageNum, which the earlier loads have already moved past the pages shown.
		Server.getAnonymityComment(listMoreHttpListener, pageNum, pageSize,
				mFriendId + "");
	}

	// 添加初始化表情分页显示数量
	@SuppressLint("NewApi")
	public ArrayList<RadioButton> initPoint(int mCount, RadioGroup mRadioGroup) {
		ArrayList<RadioButton> mRadioBtnList = new ArrayList<RadioButton>();
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		// Each dot is a RadioButton with a transparent button and background, showing the selector
		// drawable at its left with a 5 dp left margin and 10 dp left padding.
		params.leftMargin = DensityUtil.dip2px(mContext, 5);
		for (int i = 0; i < mCount; i++) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton
					.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
			radioButton.setButtonDrawable(mContext.getResources().getDrawable(
					android.R.color.transparent));
			radioButton.setPadding(DensityUtil.dip2px(mContext, 10), 0, 0, 0);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_holo_light_selector, 0, 0, 0);
			// Disabled so a tap on a dot cannot change which one is checked; only the pager
			// listener does that.
			radioButton.setEnabled(false);
			mRadioGroup.addView(radioButton);
			mRadioBtnList.add(radioButton);
		}
		// The first page starts checked; with mCount 0 the list is empty and nothing is checked.
		if (mRadioBtnList.size() > 0) {
			mRadioBtnList.get(0).setChecked(true);
		}
		return mRadioBtnList;
	}
}
