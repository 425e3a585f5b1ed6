/*
 * Shows a gathering invitation received as a push entity and lets the user accept it. The entity
 * read from the intent fills the subject, start time, address, fee type, inviter name and photo.
 * An entity whose type is already invalid shows the invalid mark in place of the accept button.
 * Accepting calls the server; on success the type moves to its joined form, the group chat's other
 * pushes are updated, refresh and join broadcasts are sent, RESULT_CODE is returned and the group
 * chat opens. Certain error codes are instead treated as success or mark the invitation invalid.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.party_2.ActivityPushEntity;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.brasavia.closer.module.party_2.presenter.JuhuiMessagePresenterl;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class JuHuiInviteAvt extends BaseActivity {

	@ViewInject(R.id.btn_receive)
	private Button mBtnReceive;
	@ViewInject(R.id.iv_photo)
	private CircleImageView mIvPhoto;
	@ViewInject(R.id.iv_invilid)
	private ImageView mIvInvilid;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_time)
	private TextView mTvTime;
	@ViewInject(R.id.tv_location)
	private TextView mTvLocation;
	@ViewInject(R.id.tv_inviter)
	private TextView mTvInviter;
	@ViewInject(R.id.tv_pay)
	private TextView mTvPay;

	public static final String PUSH_ACTIVITY = "pushActivity";

	/**
	 * Set from the PUSH_ACTIVITY extra in onCreate; every method here reads it, so the extra must
	 * be present.
	 */
	public ActivityPushEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_juhui_invite);
		// Injection must follow setContentView so the annotated fields find their views, and must
		// come before initViewData, which uses them.
		ViewUtils.inject(this);
		entity = (ActivityPushEntity) getIntent().getSerializableExtra(
				PUSH_ACTIVITY);
		initViewData();
	}

	private void initViewData() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_juhui_detail);

		mTvTitle.setText(entity.getActivitySubject());
		mTvTime.setText(DateUtils.getLongTime(entity.getStartDate(),
				"yyyy-MM-dd HH:mm"));
		mTvLocation.setText(entity.getActivityAddress());
		// Fee types other than the two checked here leave the pay text as the layout set it.
		if (entity.getFeeTypeId() == ActivityPushEntity.PAY_MY_TREAT) {
			mTvPay.setText("我请客");
		} else if (ActivityPushEntity.PAY_AA == entity.getFeeTypeId()) {
			mTvPay.setText("AA");
		}

		// Types used here and in the listener are invite and remind, their joined forms and their
		// invalid forms; intern() makes == compare the text.
		if ("invilidOfInvite" == entity.getType().intern()
				|| "invilidOfRemind" == entity.getType().intern()) {
			mBtnReceive.setVisibility(View.GONE);
			mIvInvilid.setVisibility(View.VISIBLE);
		}

		XBitmapUtil.diaPlay(mIvPhoto, entity.getMemberHeadUrl(), null);

		mTvInviter.setText("Hi,我是" + entity.getMemberName());
	}

	/**
	 * Result code set whenever the invitation's state changes, on acceptance or when it turns out
	 * to be invalid.
	 */
	public static final int RESULT_CODE = 1;

	@OnClick(R.id.btn_receive)
	public void clickReceiveBtn(View view) {

		showLoadingDialog();

		// Ids are sent as strings; acceptInviteListener hides the dialog on either outcome.
		Server.acceptInvite(acceptInviteListener, entity.getActivityId() + "",
				entity.getMemberId() + "");

	}

	private BasicHttpListener acceptInviteListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			// Only the invite and remind types change; any other type is kept.
			if (entity.getType().intern() == "invite") {
				entity.setType("joinedOfInvite");
			} else if (entity.getType().intern() == "remind") {
				entity.setType("joinedOfRemind");
			}

			// For the same group chat, the presenter gets the invite type with joinedOfInvite and
			// the remind type with joinedOfRemind, covering both kinds of push.
			new JuhuiMessagePresenterl(JuHuiInviteAvt.this)
					.updateAnotherPush(entity.getGroupChatId(), "invite",
							"joinedOfInvite");
			new JuhuiMessagePresenterl(JuHuiInviteAvt.this)
					.updateAnotherPush(entity.getGroupChatId(), "remind",
							"joinedOfRemind");

			Intent mIntent = new Intent("com.brasavia.close.action.main.activitytipflesh");
			sendBroadcast(mIntent);

			JuHuiInviteAvt.this.setResult(RESULT_CODE, new Intent());
			// finish() only schedules closing, so the join broadcast and the group chat start
			// below still run.
			finish();

			Intent intent = new Intent();
			intent.setAction("com.brasavia.closer.party.joinin");
			sendBroadcast(intent);

			toJuHuiDetail();
		}

		private void toJuHuiDetail() {
			Intent intent = new Intent(JuHuiInviteAvt.this,
					ActivityGroupChat.class);
			intent.putExtra("groupChatId", entity.getGroupChatId() + "");
			intent.putExtra("activityId", entity.getActivityId() + "");
			startActivity(intent);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			hideLoadingDialog();
			// Error codes other than the ones checked below are only logged, and the accept button
			// stays visible.
			Log.d("",
					"errCode=" + errCode + ";errMsg="
							+ HttpCode.getCodeResString(errCode));
			if (errCode == HttpCode.Code.CODE_53002.getCode()) {

				// This code is handled as a successful acceptance; onSuccess ignores its result
				// argument, so null is passed.
				onSuccess(null);
			} else if (errCode == HttpCode.Code.CODE_53003.getCode()
					|| errCode == HttpCode.Code.CODE_53014.getCode()) {
				// Marks the invitation invalid, saves only the type field, and reports the change
				// to the caller while this screen stays open with the invalid mark.
				if (entity.getType().intern() == "invite") {
					entity.setType("invilidOfInvite");
				} else if (entity.getType().intern() == "remind") {
					entity.setType("invilidOfRemind");
				}

				new JuhuiMessagePresenterl(JuHuiInviteAvt.this).update(entity,
						"type");

				setResult(RESULT_CODE, new Intent());
				mBtnReceive.setVisibility(View.GONE);
				mIvInvilid.setVisibility(View.VISIBLE);
				return;
			}
		}

	};
}
