/*
 * Shows the chat history list: each creation clears the message tip, then a ChatAllHistoryFragment
 * is placed in the container.
 */
package com.brasavia.closer.module.chat.avt;

import android.os.Bundle;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;

public class ChatAllHistoryAvt extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		MSPreferenceManager.clearMsgTip();
		// Added only on first creation, because after recreation the fragment manager restores the
		// fragment already there.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new ChatAllHistoryFragment()).commit();
		}
	}
}
