/*
 * Shows a pull-to-load list of anonymous push entries, starting with the ones the presenter
 * reports as not read and appending older pages on demand. The adapter wraps the same list object
 * that onLoadMore extends, so notifyDataSetChanged is enough to show new rows. Pull-to-refresh is
 * off; only load-more is active, and it turns itself off once a page comes back short.
 */
package com.brasavia.closer.module.discover.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.AnoymityPushEntity;
import com.brasavia.closer.module.discover.AnoymityPushPresenter;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class TipOffAvt extends BaseActivity implements XXListView.IXListViewListener {

	@ViewInject(R.id.lv_tip_off)
	private XXListView mLvTipOff;
	private AnoymityPushPresenter mAnoymityPresenter;
	private List<AnoymityPushEntity> mAnoymityList;
	/**
	 * Entries asked for per extra page; a smaller reply is taken as the end of the data.
	 */
	private int mPageSize = 20;
	private TipOffAdapter mTipOffAapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_dynamic_tip_off);
		ViewUtils.inject(this);
		initUI();
		initAdapter();
	}

	private void initUI() {
		showTopLeftBtn(0, 0);
		showTopTitle(R.string.str_tip_off_message);
	}

	private void initAdapter() {
		mAnoymityPresenter = new AnoymityPushPresenter(this);
		mAnoymityList = mAnoymityPresenter.getNotReadMessage();
		mTipOffAapter = new TipOffAdapter(this, mAnoymityList);
		mLvTipOff.setAdapter(mTipOffAapter);
		mLvTipOff.setPullRefreshEnable(false);
		mLvTipOff.setPullLoadEnable(true);
		mLvTipOff.setCanScroll(true);
		mLvTipOff.setXListViewListener(this);
	}

	@OnItemClick(R.id.lv_tip_off)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is lowered by one before it reaches the adapter, which lines the list
		// view's row numbering up with indexes into mAnoymityList.
		mTipOffAapter.onItemClick(view, position - 1);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The createDate of the last loaded entry is the cursor for the next page; with an empty
		// list the current time is used instead.
		long createDate = System.currentTimeMillis();
		if (mAnoymityList.size() > 0) {
			// 取mAnoymityList最后一个createDate
			createDate = mAnoymityList.get(mAnoymityList.size() - 1).getCreateDate();
		}
		List<AnoymityPushEntity> list = mAnoymityPresenter.getNextPageMessage(
				createDate, mPageSize);
		mAnoymityList.addAll(list);
		mLvTipOff.stopLoadMore();
		mTipOffAapter.notifyDataSetChanged();
		// For example, 20 asked for and 7 returned turns loading off for the rest of this screen.
		if (list.size()<mPageSize) {
			mLvTipOff.setPullLoadEnable(false);
		}
	}
}
