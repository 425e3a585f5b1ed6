/*
 * Activity that only sets the md_index_gameshare_avt layout after BaseActivity's own onCreate.
 */
package com.brasavia.closer.module.index.avt;

import android.os.Bundle;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;

public class GameShareAvt extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_index_gameshare_avt);
	}
	
}
