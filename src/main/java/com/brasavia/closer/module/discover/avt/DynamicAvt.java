/*
 * Activity that shows the dynamic main layout and keeps, in a field, a DbUtils handle on the
 * "closer.db" database created with itself as context.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Context;
import android.os.Bundle;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.lidroid.xutils.DbUtils;

public class DynamicAvt extends BaseActivity {


	private Context mContext;
	DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_main);

		mContext = this;
		dbUtils = DbUtils.create(mContext, "closer.db");
	}

}
