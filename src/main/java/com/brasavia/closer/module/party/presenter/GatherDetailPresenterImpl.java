/*
 * Loads one party's details and leaves a party, reporting to the view given in the constructor.
 * getDetailActivity passes the server reply through ParseJsonUtil.parseDetailActivity and gives
 * the resulting bean to updateView. exitActivity calls the view's exitActivity only on success and
 * only logs failures.
 */
package com.brasavia.closer.module.party.presenter;

import com.brasavia.closer.module.main.ActivityDetailBean;
import com.brasavia.closer.module.main.presenter.ParseJsonUtil;
import com.brasavia.closer.module.party.avt.IGatherDetailView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.Logging;

import org.json.JSONObject;

public class GatherDetailPresenterImpl implements IGatherDetailPresenter {

	private IGatherDetailView gatherDetailView;

	public GatherDetailPresenterImpl(IGatherDetailView gatherDetailView) {
		this.gatherDetailView = gatherDetailView;
	}

	@Override
	public void getDetailActivity(String activityId) {
		// The request goes through detailActivityByChatId, and the activityId argument is passed
		// to it unchanged.
		Server.detailActivityByChatId(new BasicHttpListener() {
			@Override
			public void onSuccess(JSONObject result) {
				System.out.println("聚会详情="+result.toString());
				ActivityDetailBean activityDetailBean = ParseJsonUtil.parseDetailActivity(result);
				gatherDetailView.updateView(activityDetailBean);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// On failure only the base handling runs, so the view keeps whatever it showed
				// before.
				super.onFailure(errCode, errMsg);
			}
		}, activityId);

	}

	// 退出聚会
	@Override
	public void exitActivity(String activityId) {

		Server.inviterQuit(new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				Logging.v("退出聚会成功：" + result);

				// The view is told only after the server confirms the exit.
				gatherDetailView.exitActivity();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
				Logging.v("退出聚会失败：" + errMsg);
			}
		}, activityId);
	}

}
