/*
 * Uploads a cropped user photo as a multipart post on a background AsyncTask and reports the new
 * head image address to ICropperUserPhotoView. modifyUserPhoto shows the loading dialog, wraps the
 * single path in a list with an empty parameter map, and starts the task. doInBackground calls
 * uploadFile, and onPostExecute hides the dialog and picks a callback from the response: success
 * with headUrl, or failure with a code.
 */
package com.brasavia.closer.module.me.presenter;

import android.os.AsyncTask;

import com.brasavia.closer.module.me.activity.ICropperUserPhotoView;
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

public class ModifyUserPhotoPresenterImpl implements IModifyUserPhotoPresenter
{

    private ICropperUserPhotoView mCropperUserPhotoView;
    
    public ModifyUserPhotoPresenterImpl(ICropperUserPhotoView cropperUserPhotoView)
    {
        mCropperUserPhotoView = cropperUserPhotoView;
    }
    

    @Override
    public void modifyUserPhoto(String photoPath)
    {
        // The dialog is shown here, before the task starts, and onPostExecute hides it.
        mCropperUserPhotoView.showLoadingDialog();
        // The map is empty, so no extra form fields are sent with the file.
        Map<String, String> values = new HashMap<>();
        List<String> filePathList = new ArrayList<>();
        filePathList.add(photoPath);
        ModifyPhotoTask task = new ModifyPhotoTask(filePathList,values);
        // The task runs with no arguments; doInBackground ignores its varargs and uses the list
        // and map given to the constructor.
        task.execute();
    }
    
    private class ModifyPhotoTask extends AsyncTask<String, Integer, Resp>
    {
        List<String> mFilePathList;
        Map<String, String> mParams;

        public ModifyPhotoTask(List<String> filePathList, Map<String, String> params)
        {
            mFilePathList = filePathList;
            mParams = params;
        }

        @Override
        protected Resp doInBackground(String... params)
        {
            // This runs on the worker thread, so the view must not be touched here.
            return uploadFile(com.brasavia.closer.network.ServerConfig.url("http://www.service.example/personal/rest/auth/user/JH_user_save_img"), mParams, mFilePathList);
        }

        @Override
        protected void onPostExecute(Resp resp)
        {
            super.onPostExecute(resp);
            // The dialog is hidden before any branching, so it is gone on every path, including a
            // JSON parse error.
            mCropperUserPhotoView.hideLoadingDialog();
            if (resp.isSuccess())
            {
                JSONObject jo = (JSONObject) resp.getObj();
                try
                {
                    String errorCode = jo.getString("errorCode");
                    // The string "0" means success. Any other value is parsed to an int and
                    // reported with no message; for example "51011" becomes 51011.
                    if ("0".equals(errorCode))
                    {
                        String headUrl = jo.getJSONObject("data").getString("headUrl");
                        mCropperUserPhotoView.onUploadUserPhotoSucceed(headUrl);
                    }
                    else
                    {
                        mCropperUserPhotoView.onUploadUserPhotoFailure(Integer.parseInt(errorCode), null);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
               
            }
            else
            {
                // A response that is not a success, including the one uploadFile builds when an
                // exception is thrown, is reported as -1.
                mCropperUserPhotoView.onUploadUserPhotoFailure(-1, null);
            }
        }
    }
    
    
    private Resp uploadFile(String url, Map<String, String> params, List<String> fileList)
    {
        try
        {
            FormFile[] formfiles = new FormFile[fileList.size()];
            for (int i = 0; i < fileList.size(); i++)
            {
                File file = new File(fileList.get(i));
                // Each file part is named after its own file and sent under form field "content"
                // with a generic binary type.
                FormFile formfile = new FormFile(file.getName(), file, "content", "application/octet-stream");
                formfiles[i] = formfile;
            }
            // 上传文件
            return SocketHttpRequest.post(url, params, formfiles);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Exceptions are turned into an unsuccessful Resp, so onPostExecute reports -1 instead
            // of the task failing.
            Resp resp = new Resp();
            resp.setSuccess(false);
            return resp;
        }
    }

}
