/*
 * Shows three choices for the dynamic entry passed in the launching intent: apply to join its
 * activity, open it for commenting, or cancel. onCreate reads the entry from the "dynamicEntity"
 * extra before initData runs, because the apply button's label is built from its activity subject.
 * Applying hands the entry's topic, activity and user ids to the presenter, which answers through
 * onApplyActivitySucceed or onApplyActivityFailure with a toast. Each of the three buttons closes
 * the screen after its action.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.persenter.IApplyActivityPresenter;
import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.presenter.ApplyActivityPresenterImpl;

public class ApplyActivityAvt extends BaseActivity implements View.OnClickListener,IApplyActivityView {
	private Button mBtnApply,mBtnComment,mBtnCancel;
	private DynamicEntity entity;
	private IApplyActivityPresenter mApplyActivityPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_apply_activity);
		// The presenter is given this screen as its view, so its answers arrive in the two
		// callbacks at the bottom.
		mApplyActivityPresenter = new ApplyActivityPresenterImpl(this);
		// initData and both actions read from this entry, so the launching intent needs to carry
		// it; FragmentDynamic sends it when the user has not yet joined.
		entity = (DynamicEntity) getIntent().getSerializableExtra("dynamicEntity");
		initUI();
		initData();
	}

	private void initData() {
		mBtnApply.setText("申请加入  "+entity.getActivitySubject());
	}

	private void initUI() {
		mBtnApply = (Button) findViewById(R.id.btn_apply);
		mBtnComment = (Button) findViewById(R.id.btn_comment);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);	
		mBtnApply.setOnClickListener(this);
		mBtnComment.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_apply:
			// The request is sent and the screen closes straight away, without waiting for the
			// presenter's answer.
			applyAvticity();
			finish();
			break;
		case R.id.btn_comment:
			turnToCommentAvt();
			finish();
			break;
		}
	}
	
	/**
	 * 申请参加活动
	 */
	private void applyAvticity(){
		mApplyActivityPresenter.applyActivity(
				entity.getTopicId(),
				entity.getActivityId(), 
				entity.getUserId());
	}
	
	/**
	 * 进入特定动态界面，进行评论
	 */
	private void turnToCommentAvt(){
		Intent intent = new Intent(this, SpecificDynamicAvt.class);
		intent.putExtra("dynamicEntity", entity);
		// The "from" extra tells SpecificDynamicAvt that this screen opened it.
		intent.putExtra("from", SpecificDynamicAvt.FROM_APPLY_AVT);
		startActivity(intent);
	}

	@Override
	public void onApplyActivitySucceed() {
		Toast.makeText(this, "已申请加入活动！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onApplyActivityFailure(int errCode, String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("", "errCode="+errCode+";errMsg="+errMsg);
	}

}
