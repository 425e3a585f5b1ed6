/*
 * Binds stored activity push messages to list rows and handles taps and the accept button on them.
 * getView inflates a row once and caches its child views in a ViewHandle tag. initViewData then
 * picks a renderer by the entity's type string (invite/remind, accept, joined, invalid or update)
 * and sets the time and the unread dot. The renderers that build colored text share mContentList
 * as scratch for two text segments and mColorsList for their two colors. Accepting an invite calls
 * the server, rewrites the entity's type on success or on certain error codes, and broadcasts a
 * refresh that MessageAvt listens for; itemClicked marks the entity read and opens either the
 * invite screen or the group chat.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.brasavia.closer.module.party_2.presenter.JuhuiMessagePresenterl;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Used for inflation, resources, presenters, broadcasts and starting screens; itemClicked only
	 * opens the invite screen when this is a MessageTipAvt.
	 */
	private Context mContext;
	/**
	 * Backing list kept by reference from the caller, so changes the caller makes to it appear
	 * after notifyDataSetChanged.
	 */
	private List<ActivityPushEntity> mActivityList;
	/**
	 * Scratch list reused by the renderers: each one clears it and adds two segments before
	 * building the colored text, so it carries nothing from one row to the next.
	 */
	private List<String> mContentList;
	/**
	 * Filled once in the constructor with text_normal first and text_black second, in the same
	 * order as the two segments put in mContentList.
	 */
	private List<Integer> mColorsList;

	public MessageAdapter(Context context, List<ActivityPushEntity> list) {
		mContext = context;
		mActivityList = list;
		mContentList = new ArrayList<String>();
		mColorsList = new ArrayList<Integer>();
		mColorsList.add(mContext.getResources().getColor(R.color.text_normal));
		mColorsList.add(mContext.getResources().getColor(R.color.text_black));
	}

	@Override
	public int getCount() {
		return mActivityList == null ? 0 : mActivityList.size();
	}

	@Override
	public ActivityPushEntity getItem(int position) {
		// Returns null only when no list was given; an out-of-range position throws from List.get.
		return mActivityList == null ? null : mActivityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the ListView offers one, and only new rows are inflated;
		// every row is rebound by initViewData, so each renderer sets the visibilities it relies
		// on.
		View view = convertView;
		if (view == null) {
			view = initView();
		}
		initViewData(view, position);
		return view;
	}

	private View initView() {
		// Inflates without a parent and stores a ViewHandle as the view's tag; every other method
		// reads child views back through getTag, so the tag must be set before initViewData runs.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.v2_md_juhui_message_item, null);
		ViewHandle viewHandle = new ViewHandle();
		viewHandle.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
		viewHandle.tvContent = (TextView) view.findViewById(R.id.tv_content);
		viewHandle.tvTime = (TextView) view.findViewById(R.id.tv_time);
		viewHandle.btnAccept = (Button) view.findViewById(R.id.btn_accept);
		viewHandle.tvTip = (TextView) view.findViewById(R.id.tv_tip);
		viewHandle.ivCloth = (ImageView) view.findViewById(R.id.iv_cloth);
		viewHandle.ivTipPoint = (ImageView) view.findViewById(R.id.is_read);
		view.setTag(viewHandle);
		return view;
	}

	private void initViewData(View view, int position) {
		final ActivityPushEntity entity = getItem(position);
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		// intern() returns the canonical instance and literals are interned, so the == tests below
		// compare content; for example, a stored type "remind" matches the literal "remind" and
		// goes to invite().
		String type = entity.getType().intern();
		if (type == "invite"
				|| type == "remind") {
			invite(view, entity);
		} else if (type == "accept") {
			accepted(view, entity);
		} else if (type == "joinedOfInvite"
				|| type == "joinedOfRemind") {
			joined(view, entity);
		} else if (type == "invilidOfInvite"
				|| type == "invilidOfRemind") {
			invilid(view, entity);
		} else if (type == "update") {
			update(view, entity);
		}
		// The label is computed against the current time on each bind, so a row scrolled back into
		// view gets a fresh value.
		viewHandle.tvTime.setText(DateUtils.getTimeUniform(
				System.currentTimeMillis(), entity.getSystemTime()));
		if (entity.isRead()) {
			readed(view);
		} else {
			unread(view);
		}
	}

	/**
	 * Called by MessageAvt with the tapped row view. An unread entity is set read in memory, its
	 * dot is hidden at once, and the is_read field is persisted; a later tap skips all three.
	 */
	public void itemClicked(View view, int position) {
		final ActivityPushEntity entity = getItem(position);
		if (!entity.isRead()) {
			entity.setRead(true);
			readed(view);
			new JuhuiMessagePresenterl(mContext).update(entity,
					"is_read");
		}
		// Types accept, joinedOfInvite, joinedOfRemind and update open the group chat; any other
		// type, such as invite, remind or the invalid ones, opens the invite screen with the
		// entity attached.
		if (entity.getType().intern() != "accept"
				&& entity.getType().intern() != "joinedOfInvite"
				&& entity.getType().intern() != "joinedOfRemind"
				&& entity.getType().intern() != "update") {
			Intent intent = new Intent(mContext, JuHuiInviteAvt.class);
			intent.putExtra("pushActivity", entity);
			// Started for result with FLESH_DATA so MessageTipAvt.onActivityResult can reload the
			// list; from any other context nothing is started.
			if (mContext instanceof MessageTipAvt) {
				((MessageTipAvt) mContext).startActivityForResult(intent,
						MessageTipAvt.FLESH_DATA);
			}
		} else {
			Intent intent = new Intent(mContext, ActivityGroupChat.class);
			// Both ids are sent as strings by concatenating them with an empty string.
			intent.putExtra("groupChatId",
					entity.getGroupChatId() + "");
			intent.putExtra("activityId",
					entity.getActivityId() + "");
			mContext.startActivity(intent);
		}
	}

	/**
	 * Holds one row's child views; created in initView and kept as the view's tag.
	 */
	private class ViewHandle {
		public ImageView ivPicture;
		public TextView tvContent;
		public TextView tvTime;
		public TextView tvTip;
		public Button btnAccept;
		public ImageView ivCloth;
		public ImageView ivTipPoint;
	}

	private void readed(View view) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.ivTipPoint.setVisibility(View.GONE);
	}

	private void unread(View view) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.ivTipPoint.setVisibility(View.VISIBLE);
	}

	/**
	 * Renders an invite or remind still waiting for an answer: the accept button is shown, the tip
	 * is hidden, the text is the inviter line plus the bracketed subject, and the button is wired
	 * to this entity.
	 */
	private void invite(final View view, final ActivityPushEntity entity) {
		final ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.btnAccept.setVisibility(View.VISIBLE);
		viewHandle.tvTip.setVisibility(View.INVISIBLE);
		mContentList.clear();
		if (entity.getType().intern() == "invite") {
			mContentList.add(entity.getMemberName() + "邀请你加入聚会\r\n");
			mContentList.add("【" + entity.getActivitySubject() + "】");
			viewHandle.tvContent.setText(StringUtils.getColorsString(
					mContentList, mColorsList));
		} else if (entity.getType().intern() == "remind") {
			mContentList.add(entity.getMemberName() + "提醒你加入聚会\r\n");
			mContentList.add("【" + entity.getActivitySubject() + "】");
			viewHandle.tvContent.setText(StringUtils.getColorsString(
					mContentList, mColorsList));
		}
		viewHandle.ivPicture.setImageResource(entity.getTypeResId());
		// A new listener is set on every bind, replacing the one for the row's previous entity, so
		// a recycled button accepts the entity it now shows.
		viewHandle.btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the activity id and member id as strings; the outcome arrives in
				// acceptInviteListener.
				Server.acceptInvite(acceptInviteListener, entity
						.getActivityId() + "", entity.getMemberId() + "");

			}

			// A field of the click listener, so one HTTP listener exists per bind, capturing this
			// row's view, handle and entity.
			private BasicHttpListener acceptInviteListener = new BasicHttpListener() {
				@Override
				public void onSuccess(JSONObject jo) {

					// Swaps the button for the joined tip in place, without waiting for the list
					// to rebind.
					viewHandle.btnAccept.setVisibility(View.INVISIBLE);
					viewHandle.tvTip.setVisibility(View.VISIBLE);
					viewHandle.tvTip.setText("已加入");

					// Moves the in-memory type to its joined form so later binds of this entity go
					// to joined(); other types are left unchanged.
					if (entity.getType().intern() == "invite") {
						entity.setType("joinedOfInvite");
					} else if (entity.getType().intern() == "remind") {
						entity.setType("joinedOfRemind");
					}
					// Called once for the invite/joinedOfInvite pair and once for the
					// remind/joinedOfRemind pair, both keyed by this entity's group chat id.
					new JuhuiMessagePresenterl(mContext)
							.updateAnotherPush(entity.getGroupChatId(),
									"invite",
									"joinedOfInvite");
					new JuhuiMessagePresenterl(mContext)
							.updateAnotherPush(entity.getGroupChatId(),
									"remind",
									"joinedOfRemind");
					// After the join request to IMApi, two broadcasts are sent; the first action
					// is the one MessageAvt's receiver handles by reloading the list from storage.
					IMApi.applyJoin(entity.getGroupChatId() + "", "申请");
					Intent inte = new Intent(
							"com.brasavia.close.action.main.activitytipflesh");
					mContext.sendBroadcast(inte);

					Intent intent = new Intent();
					intent.setAction("com.brasavia.closer.party.joinin");
					mContext.sendBroadcast(intent);
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Log.d("", "errCode=" + errorCode + ";errMsg="
							+ HttpCode.getCodeResString(errorCode));
					// CODE_53002 takes the success path; onSuccess never reads its argument, so
					// the null is not used.
					if (errorCode == HttpCode.Code.CODE_53002.getCode()) {
						onSuccess(null);
					} else if (errorCode == HttpCode.Code.CODE_53003.getCode()
							|| errorCode == HttpCode.Code.CODE_53014.getCode()) {
						// CODE_53003 and CODE_53014 turn the entity into its invalid form, persist
						// the type field and redraw the row as invalid before the dialog; any
						// other code is only logged and leaves the row as it was.
						if (entity.getType().intern() == "invite") {
							entity.setType("invilidOfInvite");
						} else if (entity.getType().intern() == "remind") {
							entity.setType("invilidOfRemind");
						}
						new JuhuiMessagePresenterl(mContext).update(entity,
								"type");
						invilid(view, entity);
						String content;
						// CODE_53003 selects the party-full message and CODE_53014 the
						// already-started message.
						if (errorCode == HttpCode.Code.CODE_53003.getCode()) {
							content = "来晚了，聚会人数已满。";
						} else {
							content = "聚会已开始。";
						}
						DialogUtils.choiceNoTitle(mContext, content, null);
					}
				}
			};

		});
	}

	/**
	 * Renders an acceptance with neither button nor tip, and loads the member's head image from
	 * its URL instead of a type icon.
	 */
	private void accepted(View view, ActivityPushEntity entity) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.btnAccept.setVisibility(View.INVISIBLE);
		viewHandle.tvTip.setVisibility(View.INVISIBLE);
		mContentList.clear();
		mContentList.add(entity.getMemberName() + "同意加入聚会\r\n");
		mContentList.add("【" + entity.getActivitySubject() + "】");
		viewHandle.tvContent.setText(StringUtils.getColorsString(mContentList,
				mColorsList));
		XBitmapUtil.diaPlay(viewHandle.ivPicture, entity.getMemberHeadUrl(),
				null);
	}

	/**
	 * Renders an answered invite or remind; any type other than joinedOfInvite gets the remind
	 * wording, and the tip shows the joined text.
	 */
	private void joined(View view, ActivityPushEntity entity) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.btnAccept.setVisibility(View.INVISIBLE);
		viewHandle.tvTip.setVisibility(View.VISIBLE);
		mContentList.clear();
		if (entity.getType().intern() == "joinedOfInvite") {
			mContentList.add(entity.getMemberName() + "邀请你加入聚会\r\n");
			mContentList.add("【" + entity.getActivitySubject() + "】");
			viewHandle.tvContent.setText(StringUtils.getColorsString(
					mContentList, mColorsList));

		} else {
			mContentList.add(entity.getMemberName() + "提醒你加入聚会\r\n");
			mContentList.add("【" + entity.getActivitySubject() + "】");
			viewHandle.tvContent.setText(StringUtils.getColorsString(
					mContentList, mColorsList));
		}
		viewHandle.ivPicture.setImageResource(entity.getTypeResId());
		viewHandle.tvTip.setText("已加入");
	}

	/**
	 * Renders an invite or remind that can no longer be accepted; the accept listener also calls
	 * it right after changing the type.
	 */
	private void invilid(View view, ActivityPushEntity entity) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.btnAccept.setVisibility(View.INVISIBLE);
		viewHandle.tvTip.setVisibility(View.VISIBLE);
		mContentList.clear();
		if (entity.getType().intern() == "invilidOfInvite") {
			mContentList.add(entity.getMemberName() + "邀请你加入聚会\r\n");
			mContentList.add("【" + entity.getActivitySubject() + "】");
			viewHandle.tvContent.setText(StringUtils.getColorsString(
					mContentList, mColorsList));
		} else if (entity.getType().intern() == "invilidOfRemind") {
			mContentList.add(entity.getMemberName() + "提醒你加入聚会\r\n");
			mContentList.add("【" + entity.getActivitySubject() + "】");
			viewHandle.tvContent.setText(StringUtils.getColorsString(
					mContentList, mColorsList));
		}
		viewHandle.ivPicture.setImageResource(entity.getTypeResId());
		viewHandle.tvTip.setText("已失效");
	}

	/**
	 * Renders a change notice without the shared segment lists; the tip is GONE rather than
	 * INVISIBLE, so it takes no space in this row.
	 */
	public void update(View view, ActivityPushEntity entity) {
		ViewHandle viewHandle = (ViewHandle) view.getTag();
		viewHandle.btnAccept.setVisibility(View.INVISIBLE);
		viewHandle.tvTip.setVisibility(View.GONE);
		// Subjects longer than 8 characters are cut to their first 8 plus an ellipsis: a
		// 10-character subject keeps characters 0 to 7 and drops the last 2.
		if (entity.getActivitySubject().length() > 8) {
			viewHandle.tvContent.setText("你参加的聚会 【"
					+ entity.getActivitySubject().substring(0, 8)
					+ "...】 信息有变更，请注意查看");
		} else {
			viewHandle.tvContent.setText("你参加的聚会 【"
					+ entity.getActivitySubject() + "】 信息有变更，请注意查看");
		}
		viewHandle.ivPicture.setImageResource(entity.getTypeResId());
	}

}
