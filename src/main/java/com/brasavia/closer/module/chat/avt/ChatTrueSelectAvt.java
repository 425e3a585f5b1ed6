/*
 * Shows three distinct random entries from the list loaded through ChatData and returns the one
 * tapped. onCreate loads the list, then initView binds the rows and change fills them. The right
 * top button calls change again, and tapping a row finishes with that row's text under "true" and
 * result code 32.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.presenter.AllTrueWordEntity;
import com.brasavia.closer.module.chat.presenter.ChatData;
import com.lidroid.xutils.DbUtils;

import java.util.List;
import java.util.Random;

public class ChatTrueSelectAvt extends BaseActivity implements View.OnClickListener {
	private Context context;

	private LinearLayout llask_1, llask_2, llask_3;
	private TextView tvask_1, tvask_2, tvask_3;

	int[] random;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_chat_true);
		context = this;
		DbUtils.create(context, "closer.db");
		allTrueWordEntities = new ChatData(context).findAllTrueWord();
		initView();
		change();
	}

	public void initView() {
		showTopLeftBtn(0, 0);
		showTopRightBtn(R.string.str_chat_change, 0);

		llask_1 = (LinearLayout) findViewById(R.id.ll_ask_1);
		llask_2 = (LinearLayout) findViewById(R.id.ll_ask_2);
		llask_3 = (LinearLayout) findViewById(R.id.ll_ask_3);
		llask_1.setOnClickListener(this);
		llask_2.setOnClickListener(this);
		llask_3.setOnClickListener(this);

		tvask_1 = (TextView) findViewById(R.id.tv_ask_1);
		tvask_2 = (TextView) findViewById(R.id.tv_ask_2);
		tvask_3 = (TextView) findViewById(R.id.tv_ask_3);
	}

	@Override
	public void onTopRightClick(View v) {
		super.onTopRightClick(v);
		change();
	}

	public void change() {

		// Picks three distinct indices, so no entry appears twice on one screen.
		random = RandomNum(3, allTrueWordEntities.size());
		tvask_1.setText(allTrueWordEntities.get(random[0]).getContent());
		tvask_2.setText(allTrueWordEntities.get(random[1]).getContent());
		tvask_3.setText(allTrueWordEntities.get(random[2]).getContent());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_ask_1:
			intent.putExtra("true", tvask_1.getText().toString());
			break;
		case R.id.ll_ask_2:
			intent.putExtra("true", tvask_2.getText().toString());
			break;
		case R.id.ll_ask_3:
			intent.putExtra("true", tvask_3.getText().toString());
			break;
		}

		// Only the three rows are registered with this listener, so every click carries one "true"
		// value.
		setResult(32, intent);
		this.finish();
	}

	/**
	 * Filled in onCreate before change first reads it.
	 */
	List<AllTrueWordEntity> allTrueWordEntities;

	// 从 0..n-1 中随机取 m 个互不相同的下标
	int[] RandomNum(int m, int n) {
		// Fills v from the end: each new index decrements m and is stored at v[m]. With m=3, n=5
		// and draws 2, 2, 4, 0, it sets v[2]=2, skips the repeated 2, sets v[1]=4 and then v[0]=0,
		// returning {0, 4, 2}.
		int v[] = new int[m];
		boolean b[] = new boolean[n];
		Random r = new Random();
		do {
			int x = r.nextInt(n);
			// b marks the indices already drawn, so a repeat draw is discarded and the loop draws
			// again.
			if (!b[x]) {
				m--;
				v[m] = x;
				b[x] = true;
			}
		} while (m > 0);
		return v;
	}
}
