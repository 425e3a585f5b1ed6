/*
 * Presenter contract for uploading a new user photo from a local file path.
 */
package com.brasavia.closer.module.me.presenter;

public interface IModifyUserPhotoPresenter
{

    void modifyUserPhoto(String photoPath);

}
