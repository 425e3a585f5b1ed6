/*
 * Shows two check boxes for message vibration and sound, seeded from MSPreferenceManager. Toggling
 * either one updates three places in turn: the stored preference, the chat SDK's EMChatOptions,
 * and the server through setMsgNotify. Every branch sends the current state of both boxes as "1"
 * or "0" strings, vibration first. The back button only closes the screen.
 */
package com.brasavia.closer.module.person.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;

import org.json.JSONObject;

public class MessConfigAvt extends BaseActivity implements View.OnClickListener {

	TextView mTitleValue;
	Button mBtnLeft;
	CheckBox cbShake, cbVoice;
	EMChatOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_me_setting_msg);
		// Fetched before setupViews because the check box listeners write to these options.
		options = EMChatManager.getInstance().getChatOptions();
		setupViews();
	}

	void setupViews() {
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(this);

		mTitleValue = (TextView) findViewById(R.id.title_value);
		mTitleValue.setText("消息提醒");

		cbShake = (CheckBox) findViewById(R.id.cb_shake);
		cbVoice = (CheckBox) findViewById(R.id.cb_sound);

		// Seeding happens before the listeners are attached, so restoring the saved state sends
		// nothing to the server.
		cbShake.setChecked(MSPreferenceManager.getSettingMsgVibrate());
		cbVoice.setChecked(MSPreferenceManager.getSettingMsgSound());

		cbShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Setting the box to the state it already has leaves it unchanged.
					cbShake.setChecked(true);
					options.setNoticedByVibrate(true);
					MSPreferenceManager.setSettingMsgVibrate(true);

					if (cbVoice.isChecked()) {
						// The second argument follows the sound box; vibration on with sound off
						// sends ("1", "0").
						setMsgNotify("1", "1");
					} else {
						setMsgNotify("1", "0");
					}
				} else {
					cbShake.setChecked(false);
					MSPreferenceManager.setSettingMsgVibrate(false);
					options.setNoticedByVibrate(false);

					if (cbVoice.isChecked()) {
						setMsgNotify("0", "1");
					} else {
						setMsgNotify("0", "0");
					}
				}
			}
		});

		cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbVoice.setChecked(true);
					MSPreferenceManager.setSettingMsgSound(true);
					options.setNoticeBySound(true);

					if (cbShake.isChecked()) {
						setMsgNotify("1", "1");
					} else {
						setMsgNotify("0", "1");
					}
				} else {
					cbVoice.setChecked(false);
					MSPreferenceManager.setSettingMsgSound(false);
					options.setNoticeBySound(false);

					// Arguments keep the vibrate-then-sound order, so sound off with vibration on
					// sends ("1", "0").
					if (cbShake.isChecked()) {
						setMsgNotify("1", "0");
					} else {
						setMsgNotify("0", "0");
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	public void setMsgNotify(String shake, String voice) {

		// The local preference and SDK options are already changed before this request. A failure
		// only shows the server's message in a toast and does not revert them.
		Server.updateRemindSetting(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {

			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				CustomerToast.show(errMsg);
			}
		}, shake, voice);

	}
}
