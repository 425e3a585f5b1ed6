/*
 * Callbacks the avatar cropping screen provides so the upload presenter can toggle progress and
 * report success with the new head URL, or failure.
 */
package com.brasavia.closer.module.me.activity;

/**
 * 修改用户头像View层接口
 **/
public interface ICropperUserPhotoView {

    public void showLoadingDialog();

    public void hideLoadingDialog();
    
    
    /**
     * 上传用户头像成功
     */
    public void onUploadUserPhotoSucceed(String headUrl);

    /**
     * 上传用户头像失败
     * 
     * @param errCode
     * @param errMsg
     */
    public void onUploadUserPhotoFailure(int errCode, String errMsg);

}
