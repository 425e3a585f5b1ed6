/*
 * Screen with two buttons: confirming sends a broadcast and closes, while cancelling just closes.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择忙碌还是冷静提示
 */
public class SelectBusyTipAvt extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_main_select_busy);
        // Binds the @OnClick methods below to their buttons; it must follow setContentView so
        // those ids exist.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.btn_ok)
    public void btnOkClick(View view){
        // Implicit broadcast on this action string with no extras; any receiver registered for it
        // gets the confirmation.
        Intent intent = new Intent("com.brasavia.closer.module.selectbusyState");
        sendBroadcast(intent);
        finish();
    }

    @OnClick(R.id.btn_cancel)
    public void btnCancelClick(View view){
        finish();
    }
}
