/*
 * Submits a sign-in (optional text, address, coordinates, area code and one location picture) as a
 * multipart form upload and reports the outcome to an ISignInView. signIn shows the loading dialog
 * and builds the parameters and file list. RegisterTask uploads them in the background and then,
 * on the main thread, hides the dialog and reads the response. Success needs both a successful
 * transport result and an errorCode of "0" in the JSON body.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.os.AsyncTask;

import com.brasavia.closer.module.dynamic.SignInEntity;
import com.brasavia.closer.module.dynamic.avt.ISignInView;
import com.brasavia.closer.network.FormFile;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.SocketHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInPresenterImpl implements ISignInPresenter{

	private ISignInView mSignInView;
	
	public SignInPresenterImpl(ISignInView signInView){
		this.mSignInView = signInView;
	}
	
	@Override
	public void signIn(SignInEntity entity) {
		mSignInView.showLoadingDialog();
		Map<String, String> params = new HashMap<String, String>();
		// The content field is left out when null or empty; the other fields are always put in the
		// map, even when null.
		if(entity.getContent() != null && !"".equals(entity.getContent())){
			params.put("content", entity.getContent());
		}
		params.put("address", entity.getAddress());
		params.put("longitude", entity.getLongitude());
		params.put("latitude", entity.getLatitude());
		params.put("areaCode", entity.getAreaCode());
		
		List<String> mFilePathList = new ArrayList<String>();
		// Exactly one file is uploaded: the location picture.
		mFilePathList.add(entity.getLocationPicture());
		
		RegisterTask task = new RegisterTask(mFilePathList,params);
		task.execute();
	}
	
	//上传签到内容及位置图片
	private class RegisterTask extends AsyncTask<String, Integer, Resp>{
		
		List<String> mFilePathList;
		Map<String, String> mParams;
		
		public RegisterTask(List<String> filePathList, Map<String, String> params){
			mFilePathList = filePathList;
			mParams = params;
		}

		@Override
		protected Resp doInBackground(String... params) {
			// The task's varargs are unused; the form data comes from the constructor.
			return uploadFile(com.brasavia.closer.network.ServerConfig.url("http://www.app-server.example/personal/rest/auth/topic/JH_add_sign"),mParams,mFilePathList);
		}

		@Override
		protected void onPostExecute(Resp resp) {
			super.onPostExecute(resp);
			mSignInView.hideLoadingDialog();
			if(resp.isSuccess()){
				JSONObject jo = (JSONObject) resp.getObj();
				try {
					// errorCode is read as a string. Any value other than "0" is parsed to an int
					// and passed to onSignInFailure, so "3" gives code 3.
					String errorCode = jo.getString("errorCode");
					if("0".equals(errorCode)){
						JSONObject data = jo.getJSONObject("data");
						// Reading topicId throws JSONException when it is missing, which skips
						// onSignInSucceed; the catch below then prints the error and the view gets
						// no result callback.
						data.getString("topicId");
						mSignInView.onSignInSucceed();
					}else{
						mSignInView.onSignInFailure(Integer.parseInt(errorCode), null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A transport failure, including an exception during upload, is reported as code
				// -1.
				mSignInView.onSignInFailure(-1, null);
			}
		}
		
	}
	
	//以表单形式上传参数和文件
	private Resp uploadFile(String url, Map<String, String> params, List<String> fileList){
		Resp resp;
		try {
			FormFile[] formFileArray = new FormFile[fileList.size()];
			for(int i=0; i<fileList.size(); i++){
				File file = new File(fileList.get(i));
				// Each path becomes a form part named image, whose file name is the last segment
				// of the path.
				FormFile formfile =  new FormFile(file.getName(), file, "image", "application/octet-stream");
				formFileArray[i] = formfile;
			}
			resp = SocketHttpRequest.post(url, params, formFileArray);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building the parts or posting becomes an unsuccessful Resp, so
			// the failure reaches onPostExecute as a response.
			resp = new Resp();
			resp.setSuccess(false);
		}
		return resp;
	}

}
