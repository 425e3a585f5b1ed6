/*
 * Connects an anonymity screen to the server. Each method starts a request through Server, and the
 * listener it passes parses the JSON reply and reports back to the view it was given at
 * construction. List results go straight to the view. The true and false counts are first written
 * into the local tb_anonymity table, then a per-user preference is reset, and only then is the
 * view told.
 */
package com.brasavia.closer.module.discover.persenter;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.discover.AnonymityEntity;
import com.brasavia.closer.module.discover.avt.IAnonymityView;
import com.brasavia.closer.module.dynamic.presenter.IAnonymityPresenter;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymityPresenterImpl implements IAnonymityPresenter {

	IAnonymityView anonymityView;
	
	public AnonymityPresenterImpl(IAnonymityView anonymityView){
		this.anonymityView = anonymityView;
	}
	
	@Override
	public void getAnonymityList(String startDate, long pageSize, int scrollType) {
		Server.getAnonyList(new BasicHttpListener(){

			@Override
			public void onSuccess(JSONObject result) {
				List<AnonymityEntity> anonymityEntities = DataParse.parseArrayJson(AnonymityEntity.class, result, "data");
				// The second argument is always 0L here, whatever the reply contains.
				anonymityView.onRefreshSuccess(anonymityEntities, 0L);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
			}
			
		}, startDate, pageSize, scrollType);
		
	}
	@Override
	public void getTrueFalseNum() {
		Server.getAnonyTrueFalseNum(new BasicHttpListener(){

			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray ja = result.getJSONArray("data");
					List<String> sqls = new ArrayList<String>();
					for(int i=0;i<ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						// Builds one UPDATE per array element, e.g. {falseNum:2, trueNum:5,
						// anonymityId:10} gives "update tb_anonymity set false_num=2,true_num=5
						// where anonymity_id=10". A JSONException partway through skips execSQLs,
						// so none of the batch runs.
						String sql = "update tb_anonymity set false_num="+jo.getInt("falseNum")
									 +",true_num="+jo.getInt("trueNum")+" where anonymity_id="
									 +jo.getLong("anonymityId");
						sqls.add(sql);
					}
					DBHelper.execSQLs(sqls);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DBException e) {
					e.printStackTrace();
				}
				// This line is reached even when parsing or the batch failed, because both
				// exceptions are only logged. The key is the user id followed by tipOffOnceFriend.
				MSPreferenceManager.saveValue(MSPreferenceManager.loadUserAccount().getUserId()+"tipOffOnceFriend", "0");
				anonymityView.onLoadTrueFalseSuccess();
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				super.onFailure(errCode, errMsg);
			}
			
		});
	}

}
