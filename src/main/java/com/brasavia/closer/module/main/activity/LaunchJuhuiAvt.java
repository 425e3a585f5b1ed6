/*
 * Activity shell whose onCreate only runs the base activity's creation and sets no layout of its
 * own.
 */
package com.brasavia.closer.module.main.activity;

import android.os.Bundle;

import com.brasavia.closer.BaseActivity;

/**
 * 发起集会
 */
public class LaunchJuhuiAvt extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
