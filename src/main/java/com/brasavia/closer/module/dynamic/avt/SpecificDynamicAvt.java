/*
 * Shows one post with its author, text, image gallery, location, linked activity, praise and
 * comment counts and a paged comment list, and lets the user praise, comment, reply or delete it.
 * The "from" extra picks how the post arrives: serialized in the intent for FROM_DYNAMIC and
 * FROM_APPLY_AVT, or fetched by topicId for FROM_DYNAMIC_ABOUT_ME. Every request goes through the
 * presenter, which answers through the ISpecificDynamicView callbacks below. Successful changes
 * are reported back with setResult for FROM_DYNAMIC or with a broadcast for FROM_APPLY_AVT, and
 * not at all for FROM_DYNAMIC_ABOUT_ME. The reply target set by repliedSomeBody decides whether
 * sending posts a comment or a reply.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.BaiduMapActivity;
import com.brasavia.closer.module.chat.avt.GroupChatActivity;
import com.brasavia.closer.module.dynamic.Comment;
import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.avt.LayoutGalleryHelper.OnPictureChangeListener;
import com.brasavia.closer.module.dynamic.presenter.ISpecificDynamicPresenter;
import com.brasavia.closer.module.dynamic.presenter.SpecificDynamicPresenterImpl;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.DialogUtils.DialogListerer;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.GuideGallery;
import com.brasavia.closer.views.XXListView;
import com.brasavia.closer.views.XXListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情界面
 */
public class SpecificDynamicAvt extends BaseActivity implements ISpecificDynamicView,
		OnClickListener {

	/**
	 * 返回给上一页面的结果码：删除、赞、刷新、评论
	 */
	public final static int RESULT_CODE_OF_DELETE = 1;
	/**
	 * Each result code is set only when mFrom is FROM_DYNAMIC; delete, praise and comment results
	 * carry just topicId, while REFLESH also carries praiseCount and commentCount.
	 */
	public final static int RESULT_CODE_OF_PRAISE = 2;
	public final static int RESULT_CODE_OF_REFLESH = 3;
	public final static int RESULT_CODE_OF_COMMENT = 4;

	/**
	 * 来自动态页面
	 */
	public final static int FROM_DYNAMIC = 1;
	/**
	 * 来自关于我的页面
	 */
	public final static int FROM_DYNAMIC_ABOUT_ME = 2;
	/**
	 * 来自申请完成的页面
	 */
	public final static int FROM_APPLY_AVT = 3;

	/**
	 * 来源页面，默认为动态页面
	 */
	public int mFrom = FROM_DYNAMIC;

	/**
	 * Created in onCreate with this activity as its view, so every presenter call completes in one
	 * of the on...Succeed or on...Failure methods.
	 */
	private ISpecificDynamicPresenter mSpecificDynamicPresenter;

	private ImageView mIvPhoto;
	private TextView mTvName;
	private TextView mTvTime;
	private GuideGallery mGallery;
	private LinearLayout mLayoutPoints;
	private TextView mTvComment;
	private Button mBtnLocation;
	private Button mBtnActivityTitle;
	private Button mBtnDelete;
	private Button mBtnComment;
	private XXListView mLvComment;
	private ImageView mIvIcon;
	private EditText mEtSaySomething;
	private Button mBtnSend;
	private Button mbtnLike;

	private DynamicEntity mDynamicEntity;
	private List<Comment> mCommentList;
	private SpecificDynamicAdapter mSpecificAdapter;

	/**
	 * 当前要回复的评论id
	 */
	private String mCommentId;
	/**
	 * 当前要回复的人名
	 */
	private String mRepliedName;
	/**
	 * 当前要回复的人的id
	 */
	private String mRepliedId;
	/**
	 * Fourth argument of repliedSomeBody, passed unchanged as the last argument of addReply; the
	 * comment button sets it to null.
	 */
	private String mId;

	/**
	 * Rebuilt on every initViewData call, so it always holds the current entity's image list.
	 */
	private LayoutGalleryHelper galleryHelper;

	/**
	 * 当前获取评论列表的页码
	 */
	private int mPageNum = 1;
	/**
	 * 当前获取评论列表的页大小
	 */
	private int mPageSize = 20;

	/**
	 * initUI must run before initAdapter, which uses mLvComment, and both must run before any
	 * entity data is shown. A "from" value matching no branch loads nothing and leaves
	 * mDynamicEntity null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_specific_dynamic);
		mSpecificDynamicPresenter = new SpecificDynamicPresenterImpl(this);
		mCommentId = null;
		initUI();
		initAdapter();
		// Falls back to FROM_DYNAMIC when the extra is absent.
		mFrom = getIntent().getIntExtra("from", FROM_DYNAMIC);

		if (mFrom == FROM_DYNAMIC) {
			mDynamicEntity = (DynamicEntity) getIntent().getSerializableExtra(
					"dynamicEntity");
			mRepliedName = mDynamicEntity.getUserName();
			initViewData();
			getCommentList();
		} else if (mFrom == FROM_DYNAMIC_ABOUT_ME) {
			String topicId = getIntent().getStringExtra("topicId");
			// Here mDynamicEntity stays null until onGetSpecificDynamicSucceed, and that reply
			// also brings the first page of comments, so getCommentList is not called yet.
			mSpecificDynamicPresenter.getSpecificDynamic(topicId);
		} else if (mFrom == FROM_APPLY_AVT) {
			mDynamicEntity = (DynamicEntity) getIntent().getSerializableExtra(
					"dynamicEntity");
			mRepliedName = mDynamicEntity.getUserName();
			initViewData();
			getCommentList();
		}
	}

	/**
	 * Requests page mPageNum of size mPageSize; with no entity yet, a load-more gesture does
	 * nothing.
	 */
	private void getCommentList() {
		if (mDynamicEntity != null) {
			mSpecificDynamicPresenter.getCommentList(
					mDynamicEntity.getTopicId(), mPageNum, mPageSize);
		}
	}

	/**
	 * 重置评论列表数据
	 */
	private void refleshCommentData() {
		// Starting again from page 1 and re-enabling pull-to-load undoes the end-of-list state
		// that onGetCommentSucceed may have set.
		mPageNum = 1;
		mSpecificAdapter.clearData();
		mSpecificAdapter.notifyDataSetChanged();
		mLvComment.setPullLoadEnable(true);
		getCommentList();
	}

	/**
	 * The adapter is built over mCommentList, the same list onGetCommentSucceed appends to.
	 * Pull-to-refresh is off, so onRefresh stays empty and only load-more fetches the next page.
	 */
	private void initAdapter() {
		mCommentList = new ArrayList<Comment>();
		mSpecificAdapter = new SpecificDynamicAdapter(this, mCommentList);
		mLvComment.setAdapter(mSpecificAdapter);
		mLvComment.setPullLoadEnable(true);
		mLvComment.setPullRefreshEnable(false);
		mLvComment.setEnabled(false);
		mLvComment.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				getCommentList();
			}
		});
	}

	/**
	 * Needs a non-null mDynamicEntity; it is called from onCreate or after the entity is fetched.
	 */
	private void initViewData() {
		initBasicInfo();
		initLocationAndActivity();
		otherMessage();
		initImages();
		mEtSaySomething.setHint("发表评论 ");
	}

	/**
	 * The avatar is loaded only for a non-empty URL, and the text view is hidden when the content
	 * is null or empty.
	 */
	private void initBasicInfo() {
		if (mDynamicEntity.getHeadUrl() != null
				&& !"".equals(mDynamicEntity.getHeadUrl())) {
			XBitmapUtil.diaPlay(mIvPhoto, mDynamicEntity.getHeadUrl(), null);
		}
		mTvName.setText(mDynamicEntity.getUserName());
		if (mDynamicEntity.getContent() != null
				&& !"".equals(mDynamicEntity.getContent())) {
			mTvComment.setText(mDynamicEntity.getContent());
			mTvComment.setVisibility(View.VISIBLE);
		} else {
			mTvComment.setVisibility(View.GONE);
		}
	}

	/**
	 * Each button is shown only when its text is non-empty. Latitude and longitude are parsed from
	 * strings when the button is clicked, not when it is set up.
	 */
	private void initLocationAndActivity() {
		if (mDynamicEntity.getAddress() != null
				&& !"".equals(mDynamicEntity.getAddress())) {
			mBtnLocation.setText(mDynamicEntity.getAddress());
			mBtnLocation.setVisibility(View.VISIBLE);
			mBtnLocation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpecificDynamicAvt.this,
							BaiduMapActivity.class);
					intent.putExtra("latitude",
							Double.parseDouble(mDynamicEntity.getLatitude()));
					intent.putExtra("longitude",
							Double.parseDouble(mDynamicEntity.getLongitude()));
					startActivity(intent);
				}
			});
		} else {
			mBtnLocation.setVisibility(View.GONE);
		}

		if (mDynamicEntity.getActivitySubject() != null
				&& !"".equals(mDynamicEntity.getActivitySubject())) {
			mBtnActivityTitle.setText(mDynamicEntity.getActivitySubject());
			mBtnActivityTitle.setVisibility(View.VISIBLE);
			mBtnActivityTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击活动如果没有参加过，就进入参加活动界面，如果参加过就进入聊天界面
					mSpecificDynamicPresenter.isJoinActivity(mDynamicEntity
							.getActivityId());
				}
			});
		} else {
			mBtnActivityTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * The helper starts at the entity's saved selected index, and each picture change writes the
	 * new index back onto the entity, which is the object later passed to ApplyActivityAvt.
	 */
	private void initImages() {
		galleryHelper = new LayoutGalleryHelper(this, mGallery,
				mLayoutPoints, mDynamicEntity.getImgList(),
				mDynamicEntity.getSelectedIndex());
		galleryHelper.setmPictureChangeListener(new OnPictureChangeListener() {

			@Override
			public void onPictureChange(int position) {
				mDynamicEntity.setSelectedIndex(position);
			}
		});
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the dot indicator and the gallery's own stored position in step with the
				// selected image.
				galleryHelper.changePointView(position);
				mGallery.setmCurrentPosition(position);
				Log.i("dynamic", "imageItemSelected=" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The delete button appears only when deleteFlag is set. A praised post shows the pressed icon
	 * with the button disabled, so praising is offered only once.
	 */
	private void otherMessage() {
		if (mDynamicEntity.isDeleteFlag()) {// 可以删除
			mBtnDelete.setVisibility(View.VISIBLE);
			mBtnDelete.setOnClickListener(this);
		} else {
			mBtnDelete.setVisibility(View.GONE);
		}
		if (mDynamicEntity.isPraiseFlag()) {// 已经赞过
			mbtnLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_like_pressed, 0, 0, 0);
			mbtnLike.setEnabled(false);
		} else {
			mbtnLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_like, 0, 0, 0);
			mbtnLike.setEnabled(true);
			mbtnLike.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled at once so repeated taps cannot send duplicate praises;
					// onPraiseActivityFailure enables it again.
					mbtnLike.setEnabled(false);
					mSpecificDynamicPresenter.praiseActivity(mDynamicEntity
							.getTopicId());
				}
			});
		}

		// Counts are written only when greater than zero, so a zero leaves the layout's own text
		// until the server counts arrive.
		if (mDynamicEntity.getPraiseCount() > 0) {
			mbtnLike.setText(new StringBuilder().append(
					mDynamicEntity.getPraiseCount()).toString());
		}
		if (mDynamicEntity.getCommentCount() > 0) {
			mBtnComment.setText(new StringBuilder().append(
					mDynamicEntity.getCommentCount()).toString());
		}
		mBtnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null commentId makes sendMessage post a top-level comment on the post rather
				// than a reply.
				repliedSomeBody(null, mDynamicEntity.getUserName(), new StringBuilder().append(mDynamicEntity.getUserId())
						.toString(), null);
			}
		});
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_detail_dynamic);

		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mGallery = (GuideGallery) findViewById(R.id.gallery);
		mLayoutPoints = (LinearLayout) findViewById(R.id.layout_points);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		mBtnLocation = (Button) findViewById(R.id.btn_location);
		mBtnActivityTitle = (Button) findViewById(R.id.btn_activity_title);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);

		mBtnComment = (Button) findViewById(R.id.btn_comment);
		mbtnLike = (Button) findViewById(R.id.btn_like);

		mLvComment = (XXListView) findViewById(R.id.lv_comment);

		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
		mEtSaySomething = (EditText) findViewById(R.id.et_say_something);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
	}

	/**
	 * Shared handler for the send and delete buttons. Send goes ahead only when the trimmed text
	 * is non-empty, so input of only spaces shows the toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			if (!"".equals(mEtSaySomething.getText().toString().trim())) {
				sendMessage();
			} else {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_delete:
			deleteDynamic();
			break;
		default:
			break;
		}
	}

	/**
	 * Send stays disabled until a success or failure callback enables it again. A null or empty
	 * mCommentId selects addComment; otherwise the text goes to addReply with the stored target
	 * ids. For example, after the comment button is tapped, mCommentId is null and
	 * addComment(topicId, text) is called.
	 */
	private void sendMessage() {
		mBtnSend.setEnabled(false);
		if (mCommentId == null || "".equals(mCommentId))
			mSpecificDynamicPresenter.addComment(mDynamicEntity.getTopicId(),
					mEtSaySomething.getText().toString().trim());
		else
			mSpecificDynamicPresenter.addReply(mDynamicEntity.getTopicId(),
					mRepliedId, mEtSaySomething.getText().toString().trim(),
					mCommentId, mId);
	}

	private void deleteDynamic() {
		// The presenter's delete runs only when the user confirms the dialog; cancel does nothing.
		DialogUtils.DialogListerer listerer = new DialogListerer() {
			@Override
			public void ok(String... params) {
				mSpecificDynamicPresenter.deleteDynamic(mDynamicEntity
						.getTopicId());
			}

			@Override
			public void cancel() {
			}
		};
		DialogUtils.choiceNoTitle(this, "确定要删除此动态？", listerer);
	}

	/**
	 * 回复某人评论，点击评论按钮也调这个方法
	 */
	public void repliedSomeBody(String commentId, String repliedName,
			String repliedId, String id) {
		// The target stays stored after a successful send, because replySucceed does not clear it,
		// so the next send goes to the same comment until this method is called again.
		mCommentId = commentId;
		mRepliedName = repliedName;
		mRepliedId = repliedId;
		mId = id;
		mEtSaySomething.setHint("回复 " + mRepliedName);
		mEtSaySomething.requestFocus();
		showKeyBoard(mEtSaySomething);
	}

	@Override
	public void onPraiseActivitySucceed() {
		mbtnLike.setEnabled(false);
		mDynamicEntity.setPraiseCount(mDynamicEntity.getPraiseCount() + 1);
		mDynamicEntity.setPraiseFlag(true);
		mbtnLike.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_like_pressed, 0, 0, 0);
		mbtnLike.setText(""+mDynamicEntity.getPraiseCount());
		
		if(mFrom == FROM_DYNAMIC){
			Intent intent = new Intent();
			intent.putExtra("topicId", mDynamicEntity.getTopicId());
			setResult(RESULT_CODE_OF_PRAISE, intent);
		}else if(mFrom == FROM_APPLY_AVT){
			Intent intent = new Intent();
			intent.setAction("com.brasavia.close.action.addcommentsucceed");
			intent.putExtra("topicId", mDynamicEntity.getTopicId());
			intent.putExtra("type", "liked");
			sendBroadcast(intent);
		}
	}

	/**
	 * Restores the unpressed icon and enables the button again so the user can retry.
	 */
	@Override
	public void onPraiseActivityFailure(int errCode, String errMsg) {
		mbtnLike.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_like, 0, 0, 0);
		mbtnLike.setEnabled(true);
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode=" + errCode + ";errMsg=" + errMsg);
	}

	/**
	 * The server sends the counts as strings. A non-empty page is appended and advances mPageNum;
	 * a page shorter than mPageSize, for example 12 of 20, or an empty one turns off load-more
	 * because no further page is expected.
	 */
	@Override
	public void onGetCommentSucceed(String commentCount, String praiseCount,
			List<Comment> commentList, long systemTime) {
		mbtnLike.setText("" + praiseCount);
		mBtnComment.setText(commentCount + "");
		mSpecificAdapter.setmSystemTime(systemTime);
		if (commentList != null && commentList.size() > 0) {
			mCommentList.addAll(commentList);
			mPageNum++;
			if (commentList.size() < mPageSize) {
				mLvComment.setPullLoadEnable(false);
			}
		} else {
			mLvComment.setPullLoadEnable(false);
		}
		
		// Changes are reported only when a server count differs from the entity. For example, an
		// entity with 3 comments and a server count of "5" updates the entity to 5 and sets
		// REFLESH or sends the broadcast.
		if(mDynamicEntity.getPraiseCount() != Integer.parseInt(praiseCount) ||
				mDynamicEntity.getCommentCount() != Integer.parseInt(commentCount)){
			mDynamicEntity.setPraiseCount(Integer.parseInt(praiseCount));
			mDynamicEntity.setCommentCount(Integer.parseInt(commentCount));
			if(mFrom == FROM_DYNAMIC){
				Intent intent = new Intent();
				intent.putExtra("topicId", mDynamicEntity.getTopicId());
				intent.putExtra("praiseCount", mDynamicEntity.getPraiseCount());
				intent.putExtra("commentCount", mDynamicEntity.getCommentCount());
				setResult(RESULT_CODE_OF_REFLESH, intent);
			}else if(mFrom == FROM_APPLY_AVT){
				Intent intent = new Intent();
				intent.setAction("com.brasavia.close.action.addcommentsucceed");
				intent.putExtra("topicId", mDynamicEntity.getTopicId());
				intent.putExtra("praiseCount", mDynamicEntity.getPraiseCount());
				intent.putExtra("commentCount", mDynamicEntity.getCommentCount());
				intent.putExtra("type", "likeAndReplyCount");
				sendBroadcast(intent);
			}
		}
		
		// Ends the load-more footer state, and the post time is shown relative to the server's
		// systemTime, not the device clock.
		mLvComment.stopLoadMore();
		mTvTime.setText(DateUtils.getTimeUniform(systemTime, mDynamicEntity.getCreateDate()));
		mSpecificAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetCommentFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode=" + errCode + ";errMsg=" + errMsg);
		mLvComment.stopLoadMore();
	}

	@Override
	public void onAddCommentSucceed(String topicId) {
		Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
		refleshCommentData();
		replySucceed();
	}

	@Override
	public void onAddCommentFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode=" + errCode + ";errMsg=" + errMsg);
		mBtnSend.setEnabled(true);
	}
	
	/**
	 * Clears the input, moves focus to the send button and hides the keyboard. It reports a
	 * "replied" change and then enables sending again.
	 */
	private void replySucceed() {
		mEtSaySomething.setText("");
		mBtnSend.requestFocus();
		hideKeyBoard(mEtSaySomething);
		if(mFrom == FROM_DYNAMIC){
			Intent intent = new Intent();
			intent.putExtra("topicId", mDynamicEntity.getTopicId());
			setResult(RESULT_CODE_OF_COMMENT, intent);
		}else if(mFrom == FROM_APPLY_AVT){
			Intent intent = new Intent();
			intent.setAction("com.brasavia.close.action.addcommentsucceed");
			intent.putExtra("topicId", mDynamicEntity.getTopicId());
			intent.putExtra("type", "replied");
			sendBroadcast(intent);
		}
		mBtnSend.setEnabled(true);
	}

	@Override
	public void onAddReplySucceed(String commentId) {
		Toast.makeText(this, "回复成功！", Toast.LENGTH_SHORT).show();
		refleshCommentData();
		replySucceed();
	}

	@Override
	public void onAddReplyFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode=" + errCode + ";errMsg=" + errMsg);
		mBtnSend.setEnabled(true);
	}

	/**
	 * Reports the deletion for the source screen and then closes, because the post no longer
	 * exists.
	 */
	@Override
	public void onDeleteDynamicSucceed() {
		Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
		if(mFrom == FROM_DYNAMIC){
			Intent intent = new Intent();
			intent.putExtra("topicId", mDynamicEntity.getTopicId());
			setResult(RESULT_CODE_OF_DELETE, intent);
		}else if(mFrom == FROM_APPLY_AVT){
			Intent intent = new Intent();
			intent.setAction("com.brasavia.close.action.addcommentsucceed");
			intent.putExtra("topicId", mDynamicEntity.getTopicId());
			intent.putExtra("type", "delete");
			sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void onDeleteDynamicFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode=" + errCode + ";errMsg=" + errMsg);
	}

	@Override
	public void onGetSpecificDynamicSucceed(DynamicEntity dynamicEntity,
			List<Comment> commentList) {
		Log.i("dynamic", "entity=" + dynamicEntity);
		Log.i("dynamic", "commentList=" + commentList);
		this.mDynamicEntity = dynamicEntity;
		mCommentList.addAll(commentList);
		mRepliedName = mDynamicEntity.getUserName();
		mSpecificAdapter.notifyDataSetChanged();
		initViewData();
		mPageNum++;
	}

	@Override
	public void onGetSpecificDynamicFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode=" + errCode + ";errMsg=" + errMsg);
	}

	@Override
	public void onGetJoinFlagSucceed(boolean isJoin, long groupChatId) {
		if (isJoin) {
			Intent intent = new Intent(this, GroupChatActivity.class);
			intent.putExtra("groupId", groupChatId + "");
			intent.putExtra("chatType", 2);
			startActivity(intent);
		} else {
			Intent turnTo = new Intent(this, ApplyActivityAvt.class);
			turnTo.putExtra("dynamicEntity", mDynamicEntity);
			startActivity(turnTo);
		}

	}

	@Override
	public void onGetJoinFlagFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("dynamic", "errCode=" + errCode + ";errMsg=" + errMsg);
	}
}
