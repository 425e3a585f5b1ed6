/*
 * Submits a new party to the server as a multipart POST and reports the outcome to the party index
 * view. launchActivity shows the loading dialog, flattens the entity into string form fields plus
 * an optional image path, and starts LaunchActivityTask. The task uploads on a background thread
 * via uploadFile. Back on the UI thread it hides the dialog and parses the JSON reply into either
 * a success callback with the new activity ID or a failure callback with an error code.
 */
package com.brasavia.closer.module.party_2.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.brasavia.closer.module.party_2.ActivityEntity;
import com.brasavia.closer.module.party_2.avt.IPartyIndexView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.FormFile;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.network.SocketHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivityPresenterImpl implements ILaunchActivityPresenter{
	
	
	private IPartyIndexView mPartyIndexVIew;
	
	public LaunchActivityPresenterImpl(IPartyIndexView partyIndexView){
		mPartyIndexVIew = partyIndexView;
	}
	@Override
	public void launchActivity(ActivityEntity aEntity) {
		mPartyIndexVIew.showLoadingDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("activitySubject", aEntity.getActivitySubject());
		params.put("startDate", aEntity.getStartDate());
		params.put("activityAddress", aEntity.getActivityAddress());
		// Numeric fields are sent as decimal strings, so a feeTypeId of 2 becomes "2".
		params.put("feeTypeId", aEntity.getFeeTypeId()+"");
		params.put("friendIds", aEntity.getFriendIds());
		params.put("groupChatId", aEntity.getGroupChatId()+"");
		params.put("phoneNumbers", aEntity.getPhoneNumbers());
		params.put("activityType", aEntity.getActivityType()+"");
		List<String> imageList = new ArrayList<String>();
		// At most one image is sent; with no image the upload carries zero file parts.
		if (aEntity.getImage() != null) {
			imageList.add(aEntity.getImage());
		}
		LaunchActivityTask task = new LaunchActivityTask(imageList, params);
		task.execute();
	}
	
	
	
	private class LaunchActivityTask extends AsyncTask<String, Integer, Resp>{
		
		List<String> mFilePathList;
		Map<String, String> mParams;
		
		public LaunchActivityTask(List<String> filePathList,Map<String, String> params){
			mFilePathList = filePathList;
			mParams = params;
		}

		@Override
		protected Resp doInBackground(String... arg0) {
			String url = com.brasavia.closer.network.ServerConfig.url("http://www.app-server.example/personal/rest/auth/activity/JH_activity_add");
			return uploadFile(url, mParams, mFilePathList);
		}


		@Override
		protected void onPostExecute(Resp resp) {
			super.onPostExecute(resp);
			mPartyIndexVIew.hideLoadingDialog();
			Log.d("", "resp="+resp.getObj());
			if (resp.isSuccess()) {
				JSONObject jo = (JSONObject) resp.getObj();
				try {
					String errorCode = jo.getString("errorCode");
					// Only errorCode "0" counts as success. Any other code, such as "1003", is
					// parsed to an int and passed to the failure callback.
					if ("0".equals(errorCode)) {
						JSONObject jodata = jo.getJSONObject("data");
						long activityId = jodata.getLong("activityId");
						mPartyIndexVIew.onLaunchActivitySucceed(activityId);
					}else{
						mPartyIndexVIew.onLaunchActivityFailure(Integer.parseInt(errorCode), null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// -1 marks a transport-level failure, including any exception caught in
				// uploadFile.
				mPartyIndexVIew.onLaunchActivityFailure(-1, null);
			}
		};
		
	}
	
	private Resp uploadFile(String url,Map<String, String> params,List<String> fileList){
		
		Resp resp;
		try {
			FormFile[] formFileArray = new FormFile[fileList.size()];
			for (int i = 0; i < fileList.size(); i++) {
				File file = new File(fileList.get(i));
				// Each path becomes a file part under the form name "image", sent as
				// application/octet-stream with the file's own name.
				FormFile formfile = new FormFile(file.getName(), file, "image", "application/octet-stream");
				formFileArray[i] = formfile;
			}
			Log.d("", "befor activity = "+System.currentTimeMillis());
			resp =SocketHttpRequest.post(url, params, formFileArray);
		} catch (Exception e) {
			e.printStackTrace();
			resp = new Resp();
			resp.setSuccess(false);
		} 
		return resp;
	}
	
   private BasicHttpListener getSystemTimeListener = new BasicHttpListener() {
		@Override
		public void onSuccess(JSONObject result) {
		}
	};
	@Override
	public void getSystemTime() {
		Server.getSystemTime(getSystemTimeListener);
	}
}
