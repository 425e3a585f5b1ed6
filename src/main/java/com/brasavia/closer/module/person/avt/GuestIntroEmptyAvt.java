/*
 * Shows the screen for a person with no recommendations and lets the user ask that person
 * directly. onCreate reads the id from the guestId extra, along with a name, an avatar URL and a
 * friend type, and sets up the title bar. The button then opens a single chat with the id, name
 * and avatar URL.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GuestIntroEmptyAvt extends BaseActivity {

	long friendId;
	int friendType;
	String friendName;
	String headUrl;

	@ViewInject(R.id.btn_ask_friend)
	Button btn_ask_friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_guest_intro_empty);
		ViewUtils.inject(this);
		friendType = getIntent().getIntExtra("friendType", 0);
		// The key is guestId, not friendId, and the value defaults to 0 when the extra is absent.
		friendId = getIntent().getLongExtra("guestId", 0);
		friendName = getIntent().getStringExtra("friendName");
		headUrl = getIntent().getStringExtra("headUrl");
		showTopLeftBtn(0, 0);
		showTopTitle("推荐的人");
	}

	@OnClick(R.id.btn_ask_friend)
	void doAskFriend(View v) {
		Intent intent = new Intent(GuestIntroEmptyAvt.this,
                SingleChatActivity.class);
        // The id is sent as a String, so 42 becomes "42".
        intent.putExtra("userId", friendId + "");
        intent.putExtra("name", friendName);
        intent.putExtra("headUrl",headUrl);
        intent.setClass(GuestIntroEmptyAvt.this, SingleChatActivity.class);
        startActivity(intent);

	}

}
