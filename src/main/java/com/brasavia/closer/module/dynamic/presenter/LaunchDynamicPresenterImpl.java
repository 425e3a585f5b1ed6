/*
 * Publishes a new dynamic by posting its text fields and image files as a multipart request off
 * the main thread. launchActivity builds the form parameters and starts a RegisterTask. The task's
 * background step calls uploadFile, and its completion step, back on the main thread, hides the
 * loading dialog. It then reports either success with the new topicId or failure with an error
 * code.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.os.AsyncTask;

import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.module.dynamic.avt.ILaunchDynamciView;
import com.brasavia.closer.network.FormFile;
import com.brasavia.closer.network.Resp;
import com.brasavia.closer.network.SocketHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起话题的接口实现类
 */
public class LaunchDynamicPresenterImpl implements ILaunchDynamicPresenter {

    private ILaunchDynamciView mLaunchDynamciView;

    public LaunchDynamicPresenterImpl(ILaunchDynamciView launchDynamciView) {
        mLaunchDynamciView = launchDynamciView;
    }

    @Override
    public void launchActivity(DynamicEntity entity) {
        mLaunchDynamciView.showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        if (entity.getContent() != null) {
            params.put("content", entity.getContent());
        }

        // Latitude and longitude are sent only together with an address, so a location without an
        // address is not posted.
        if (entity.getAddress() != null) {
            params.put("address", entity.getAddress());
            params.put("latitude", entity.getLatitude());
            params.put("longitude", entity.getLongitude());
        }

        // An activityId of 0 means the dynamic is not tied to an activity, and the field is left
        // out.
        if (entity.getActivityId() != 0) {
            params.put("activityId", entity.getActivityId() + "");
        }

        RegisterTask task = new RegisterTask(entity.getImgList(), params);
        task.execute();
    }

    private Resp uploadFile(String url, Map<String, String> params, List<String> filePathList) {
        try {
            FormFile[] formFileArray = new FormFile[filePathList.size()];

            // Every path becomes a FormFile under the same field name images, named after the
            // file's last path segment.
            for (int i = 0; i < filePathList.size(); i++) {
                File file = new File(filePathList.get(i));
                FormFile formfile = new FormFile(file.getName(), file, "images", "application/octet-stream");
                formFileArray[i] = formfile;
            }

            return SocketHttpRequest.post(url, params, formFileArray);

        } catch (Exception e) {
            e.printStackTrace();
            Resp resp = new Resp();
            resp.setSuccess(false);
            return resp;
        }
    }

    private class RegisterTask extends AsyncTask<String, Integer, Resp> {
        List<String> mFilePathList;
        Map<String, String> mParams;

        public RegisterTask(List<String> filePathList, Map<String, String> params) {
            mFilePathList = filePathList;
            mParams = params;
        }

        @Override
        protected Resp doInBackground(String... params) {
            return uploadFile(com.brasavia.closer.network.ServerConfig.url("http://www.app-server.example/personal/rest/auth/topic/JH_add_dynamic"), mParams, mFilePathList);
        }

        @Override
        protected void onPostExecute(Resp resp) {
            super.onPostExecute(resp);
            mLaunchDynamciView.hideLoadingDialog();
            if (resp.isSuccess()) {
                JSONObject jo = (JSONObject) resp.getObj();

                try {
                    // errorCode is read as a string. "0" means success, and the topicId is taken
                    // from data. Any other value is parsed to an int, so "12" becomes failure code
                    // 12.
                    String errorCode = jo.getString("errorCode");
                    if ("0".equals(errorCode)) {
                        String topicId = jo.getJSONObject("data").getString("topicId");
                        mLaunchDynamciView.launchDynamicSucceed(topicId);
                    } else {
                        mLaunchDynamciView.launchDynamicFailure(Integer.parseInt(errorCode), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mLaunchDynamciView.launchDynamicFailure(-1, null);
            }
        }
    }
}
