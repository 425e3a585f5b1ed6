/*
 * Composes and sends an anonymous tip-off, either about a friend id or to a phone number,
 * depending on the extras of the launching intent. Typing updates a live counter and shows or
 * hides the send button. Two panels below the editor take turns: one shows random suggestion
 * keywords drawn from stored SysTipoff entries, the other a nine-page emoji grid. Suggestions are
 * read from the local closer.db in onCreate and fetched from the server only when that read yields
 * nothing. A successful send broadcasts an update action, returns RESULT_OK and closes the screen.
 */
package com.brasavia.closer.module.discover.avt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import com.brasavia.closer.module.discover.SysTipoff;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DensityUtil;
import com.brasavia.closer.utils.DialogBean;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.views.KeywordsFlow;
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

/**
 * 爆料发布页面
 */
public class TipoffSingleAvt extends BaseActivity {
	@ViewInject(R.id.btn_left)
	Button mBtnLeft;
	@ViewInject(R.id.btn_right)
	Button mBtnRight;
	@ViewInject(R.id.title_value)
	TextView mTvTitle;
	@ViewInject(R.id.ibtn_random)
	ImageButton mIbtnRandom;
	@ViewInject(R.id.ibtn_smile)
	ImageButton mIbtnSmile;
	@ViewInject(R.id.ll_face_container)
	LinearLayout mLlFaceContainer;
	@ViewInject(R.id.et_tipoff)
	EditText mEtTipoff;
	@ViewInject(R.id.iv_tip_arrow)
	ImageView mIvTipArrow;
	@ViewInject(R.id.rl_random)
	RelativeLayout mRlRandom;
	@ViewInject(R.id.ll_input_count)
	LinearLayout ll_input_count;
	@ViewInject(R.id.tv_all_count)
	TextView mTvAllCount;
	@ViewInject(R.id.tv_input_count)
	TextView mTvInputCount;
	@ViewInject(R.id.keywords_flow)
	KeywordsFlow mKeywordsFlow;
	@ViewInject(R.id.vPager)
	ViewPager emojViewpager;
	

	/**
	 * Never null once initSysTipoff has run: it holds either the database rows or an empty list,
	 * so feedKeywordsFlow can call isEmpty on it safely.
	 */
	List<SysTipoff> tipoffList;
	DbUtils dbUtils;

	/**
	 * The maximum length shown as the total in the counter; the emoji picker also uses the same
	 * 140 as its limit.
	 */
	int textSize = 140;
	/**
	 * Exactly one of friendId and phoneNum is set in onCreate. doSend and the success toast test
	 * friendId for null to pick the mode.
	 */
	String friendId;
	String phoneNum;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_discover_tipoff_single);
		ViewUtils.inject(this);
		dbUtils=DbUtils.create(this,"closer.db");
		mContext=this;
		// getExtras() must be non-null here, so the intent has to carry at least one extra. When
		// the friendId key is absent, the screen works in phone-number mode.
		if (getIntent().getExtras().containsKey("friendId")) {
			friendId = getIntent().getStringExtra("friendId");
		}else{
			phoneNum = getIntent().getStringExtra("phoneNum");
		}
		mBtnLeft.setCompoundDrawables(null, null, null, null);
		mBtnLeft.setText("取消");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setText("发送");
		mTvTitle.setText("发表爆料");
		mTvAllCount.setText(textSize + "");
		mTvInputCount.setText(textSize + "");
		mEtTipoff.addTextChangedListener(new TextWatcher() {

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
				// The counter row only appears once the trimmed text reaches 100 characters. It
				// then shows the current trimmed length, not the number of characters left.
				if (s.toString().trim().length() >= 100) {
					ll_input_count.setVisibility(View.VISIBLE);
				} else {
					ll_input_count.setVisibility(View.GONE);
				}
				mTvInputCount.setText(s.toString().trim().length() + "");
				// Hiding the send button for blank or whitespace-only text keeps empty tip-offs
				// from being submitted.
				if (s.toString().trim().length() <= 0) {
					mBtnRight.setVisibility(View.GONE);
				} else {
					mBtnRight.setVisibility(View.VISIBLE);
				}
			}
		});
		// Touching the editor closes both panels and resets both toggle icons. Returning false
		// lets the EditText still take focus and open the keyboard.
		mEtTipoff.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIvTipArrow.setVisibility(View.GONE);
				mRlRandom.setVisibility(View.GONE);
				mLlFaceContainer.setVisibility(View.GONE);

				mIbtnRandom.setImageResource(R.drawable.icon_tip_random);
				mIbtnSmile.setImageResource(R.drawable.icon_tip_smile);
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
		

		
		initEmoj();
		
		initSysTipoff();
	}

	@Override
	public void onTopLeftClick(View view) {
		hideKeyBoard();
		super.onTopLeftClick(view);
	}
	
	
	
	/**
	 * Emoji resource names em1 to em184, in order. getGridChildView slices this list into pages,
	 * so it must be filled before the pages are built.
	 */
	private List<String> emojlist;

	
	
	void initEmoj(){
		
		RadioGroup mRadioGroup=(RadioGroup)findViewById(R.id.radio_group);
		// Creates one page indicator per emoji page. The count of 9 has to match the number of
		// grid pages added below.
		final ArrayList<RadioButton> radioButtons=initPoint(9, mRadioGroup);
		
		emojlist = getExpressionRes(184);

		//设置Adapter
		List<View> views = new ArrayList<View>();
		//有几页遍历几次，设置适配器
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

		// When a page is selected, the indicator at the same index is checked. Because the buttons
		// share a RadioGroup, the previously checked one is cleared.
		emojViewpager.setAdapter(new ExpressionPagerAdapter(views));

		emojViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < radioButtons.size(); i++) {
					
					if (position == i) {
						radioButtons.get(i).setChecked(true);
						
					}
					
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Shows the keyword panel and its arrow, hides the emoji panel, and hides the keyboard so the
	 * panel is not covered. setSmileChecked is its mirror image.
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
		// Clears the old keywords and feeds a fresh random batch each time, so repeated taps show
		// different suggestions.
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

	@OnClick(2131165237)
	void onClickSend(View view) {
		showLoadingDialog();
		Server.anonymityComment(submitListener, friendId + "", mEtTipoff.getText().toString());
	}

	

	/**
	 * Shared by both send paths. The toast text depends on the mode: friendId set means an in-app
	 * tip-off, otherwise an SMS to the phone number. It also tells other screens to refresh, then
	 * closes with RESULT_OK.
	 */
	BasicHttpListener submitListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
			if(friendId!=null){
				CustomerToast.show("爆料成功,放心吧,完全匿名的哦");
			}else{
				CustomerToast.show("爆料成功，系统将会发送你的匿名爆料短信给TA");
			}
			
			//发送广播,通知刷新
			Intent intent=new Intent("com.brasavia.close.action.anoymity.update");
			sendBroadcast(intent);
			
			hideLoadingDialog();
			hideKeyBoard();
			setResult(RESULT_OK);
			finish();
		}
	};

	void doKeyFlowClick(View view) {
		String keyword = ((TextView) view).getText().toString();
		mEtTipoff.setText(keyword);
		mEtTipoff.setSelection(keyword.length());
	}

	private void feedKeywordsFlow(KeywordsFlow keywordsFlow) {
		// 系统爆料尚未加载时没有可选的关键词
		if (tipoffList.isEmpty()) {
			return;
		}
		Random random = new Random();
		// Draws 10 picks with replacement, so the same content can appear more than once in a
		// batch.
		for (int i = 0; i < 10; i++) {
			int ran = random.nextInt(tipoffList.size());
			keywordsFlow.feedKeyword(tipoffList.get(ran).getContent());
		}
	}
	
	public List<String> getExpressionRes(int getSum ){   
        List<String> reslist = new ArrayList<String>();   
        // Builds the names from 1 up to getSum inclusive; for 184 this gives em1 to em184.
        for(int x=1;x<=getSum;x++){   
            String filename = "em"  + x;   
            
            reslist.add(filename);   
            
        }   
        return reslist;   
          
    }   

	@OnClick(R.id.btn_left)
	void doCancel(View view) {
		// An empty draft closes at once. Any text prompts a confirm dialog first so the draft is
		// not lost by accident.
		if("".equals(mEtTipoff.getText().toString().trim())){
			finish();
			hideKeyBoard();
		}else{
			DialogBean dialogBean = new DialogBean(this);
			dialogBean.setContent("是否放弃本次爆料");
			dialogBean.setNegtiveBtn("放弃");
			dialogBean.setPositiveBtn("继续爆料");
			
        	// ok does nothing, which leaves the user editing; only the cancel callback discards
        	// the draft and closes the screen.
        	DialogUtils.choiceNoTitle(dialogBean, new DialogUtils.DialogListerer() {
				
				@Override
				public void ok(String... params) {
					
				}
				
				@Override
				public void cancel() {
					finish();
					hideKeyBoard();
				}
			});
		}
		
	}

	@OnClick(R.id.btn_right)
	void doSend(View view) {
		showLoadingDialog();
		// Friend mode sends the friend id with the text; phone mode sends the text and the phone
		// number through a different server call.
		if(friendId!=null){
			Server.anonymityComment(submitListener, friendId + "", mEtTipoff.getText().toString());
		}else{
			Server.anonymityCommentPhone(submitListener, mEtTipoff.getText().toString(), phoneNum);
		}
	}

	/**
	 * 根据表情页数获取不同的表情GirdView
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		gv.setNumColumns(7);
		gv.setVerticalSpacing(DensityUtil.dip2px(this, 20));
		List<String> list = new ArrayList<String>();
		// Pages 1 to 5 take 21 names each. For example, page 2 gets indices 21 to 41 (subList
		// 21..42), and page 5 ends at index 104.
		if(i<6){
			List<String> list1 = emojlist.subList((i - 1)
					* 21, i * 21);
			list.addAll(list1);
		}
		// Page 6 takes subList 105..124, so it holds only 19 emoji.
		if(i==6){
			List<String> list1=emojlist.subList(105, 124);
			list.addAll(list1);
		}
		// Pages 7 and 8 take 21 each, shifted by 2 to follow page 6: page 7 gets 124..145 and page
		// 8 gets 145..166.
		if (i > 6 && i<9) {
			List<String> list1 =  emojlist.subList(i * 21 - 23,  i * 21 - 2);
			list.addAll(list1);
		}
		// Page 9 takes from 166 to the end. With 184 names that is 18 emoji, which is why emojlist
		// must be built before this runs.
		if(i==9){
			List<String> list1= emojlist.subList(166,emojlist.size());
			list.addAll(list1);
		}
		// Every page ends with a delete key; the click handler tells it apart from emoji by this
		// name.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1,
				list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// The cell name, such as em5, is looked up as a public static field of
					// SmileUtils. That field's String value is turned into a spannable image. Any
					// exception along the way ends the click with no change.
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class<?> clz = Class
								.forName("com.brasavia.closer.module.chat.util.SmileUtils");
						Field field = clz.getField(filename);
						Spannable spanText = SmileUtils.getSmiledText(
								TipoffSingleAvt.this,
								(String) field.get(null));
						// An emoji is only appended if the text length plus the span length stays
						// within 140; otherwise the tap is ignored.
						if(mEtTipoff.getText().toString().length()+spanText.length()<=140){
							mEtTipoff.append(spanText);
						}
						
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEtTipoff.getText())) {

							int selectionStart = mEtTipoff.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = mEtTipoff.getText()
										.toString();
								String tempStr = body.substring(0,
										selectionStart);
								// Finds the last opening bracket before the cursor. If the text
								// from it up to the cursor is a known smiley key, the whole token
								// is removed at once. For example, "hi[e]" with the cursor at 5
								// deletes 2..5.
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString())){
										mEtTipoff.getEditableText()
												.delete(i, selectionStart);// 删除自定义表情 如：[e]
									}else{
										mEtTipoff.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);// 非系统表情，按正常文字删除
									}
								} else {
									mEtTipoff.getEditableText().delete(
											selectionStart - 1, selectionStart);// 非表情删除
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
	
	void initSysTipoff(){
		try {
			// If the query throws, tipoffList stays null and falls through to the network fetch
			// below.
			tipoffList= dbUtils.findAll(SysTipoff.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Only a null result triggers the fetch. The empty list set first keeps the keyword code
		// working until the response arrives.
		if(tipoffList==null){
			tipoffList=new ArrayList<SysTipoff>();
			initSysTipoffNet();
		}
	}
	
	
	void initSysTipoffNet(){
		Server.getSysTipoff(sysTipListener);
	}
	
	BasicHttpListener sysTipListener=new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			// Parses the "data" array, stores it, then reloads from the database. A null reload
			// keeps the previous list.
			List<SysTipoff> tipList = DataParse.parseArrayJson(
					SysTipoff.class, result, "data");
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
	 * 小圆点
	 */
	@SuppressLint("NewApi")
	public ArrayList<RadioButton> initPoint(int mCount, RadioGroup mRadioGroup) {
		// Builds mCount indicator buttons with a transparent background and button drawable,
		// showing only the selector image as a dot.
		ArrayList<RadioButton> mRadioBtnList = new ArrayList<RadioButton>();
		// 在初始化点的代码中动态代码RadioButton，再设置参数
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtil.dip2px(mContext, 5);
		for (int i = 0; i < mCount; i++) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			radioButton.setButtonDrawable(mContext
					.getResources().getDrawable(
							android.R.color.transparent));
			radioButton.setPadding(
					DensityUtil.dip2px(mContext, 10), 0,
					0, 0);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_holo_light_selector, 0, 0, 0);
			// Disabled so the dots cannot be tapped; only onPageSelected changes which one is
			// checked.
			radioButton.setEnabled(false);
			mRadioGroup.addView(radioButton);
			mRadioBtnList.add(radioButton);

		}
		// Checks the first dot to match the pager's first page; an mCount of 0 returns an empty
		// list.
		if (mRadioBtnList.size() > 0) {
			mRadioBtnList.get(0).setChecked(true);
		}
		return mRadioBtnList;
	}

}
