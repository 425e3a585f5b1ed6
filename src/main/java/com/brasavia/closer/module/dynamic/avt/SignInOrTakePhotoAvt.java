/*
 * Offers three choices. Delete closes the screen, take photo opens LaunchDynamicAvt, and sign in
 * opens SignInAvt. After starting either screen, this activity finishes, so pressing back from
 * that screen does not return here. The inner FinishReceiver listens for the same sign-in action
 * as SignInAvt's receiver.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;

public class SignInOrTakePhotoAvt extends BaseActivity implements View.OnClickListener{

	private Button mBtnDelete;
	private Button mBtnTakePhoto;
	private Button mBtnSignIn;
	private FinishReceiver finishReciver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_sign_in_or_take_photo);
		initUI();
		
	}
	private void initUI() {
		mBtnDelete=(Button) findViewById(R.id.btn_delete);
		mBtnTakePhoto=(Button) findViewById(R.id.btn_take_photo);
		mBtnSignIn=(Button) findViewById(R.id.btn_sign_in);
		
		mBtnDelete.setOnClickListener(this);
		mBtnTakePhoto.setOnClickListener(this);
		mBtnSignIn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Routes by view id, and any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_delete:
			this.finish();
			break;
		case R.id.btn_take_photo:
			 startActivity(new Intent(this, LaunchDynamicAvt.class));
			 // Finished right after launching, so this chooser is removed from the back stack.
			 this.finish();
			break;
		case R.id.btn_sign_in:
			startActivity(new Intent(this, SignInAvt.class));
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Once registered on a context, closes this activity when the sign-in broadcast arrives.
	 */
	public class FinishReceiver extends BroadcastReceiver{
		Context mContext;
		public FinishReceiver(Context context){
			mContext=context;
		}
		
		public void registerAction(){
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.brasavia.close.action.signin");
			mContext.registerReceiver(this, filter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			SignInOrTakePhotoAvt.this.finish();
		}
	}

}
