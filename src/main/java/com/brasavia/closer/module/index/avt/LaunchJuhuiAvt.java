/*
 * Activity that only sets the md_main_launch_juhui layout after BaseActivity's own onCreate.
 */
package com.brasavia.closer.module.index.avt;

import android.os.Bundle;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;

public class LaunchJuhuiAvt extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_main_launch_juhui);
	}
	
}
