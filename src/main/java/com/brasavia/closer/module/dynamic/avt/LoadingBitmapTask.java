/*
 * Loads a bitmap from the URL given to the constructor on a background thread and hands the result
 * to an optional LoadBitmapComplete callback on the main thread.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brasavia.closer.utils.BitmapUtils;

public class LoadingBitmapTask extends AsyncTask<String, String, Bitmap> {

    private String mUrl;
    private LoadBitmapComplete mLoadingBitmapComplete;

    public LoadingBitmapTask(String url) {
        this.mUrl = url;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Parameters passed to execute are ignored; only mUrl is used.
        return BitmapUtils.getBitMapFromURL(mUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // If no callback is set by the time the task finishes, the bitmap is dropped.
        if (mLoadingBitmapComplete != null) {
            mLoadingBitmapComplete.onBitmapComplete(bitmap);
        }
    }

    public interface LoadBitmapComplete {
        void onBitmapComplete(Bitmap bitmap);
    }

    public LoadBitmapComplete getmLBitmapComplete() {
        return mLoadingBitmapComplete;
    }

    public void setOnBitmapComplete(LoadBitmapComplete mLBitmapComplete) {
        this.mLoadingBitmapComplete = mLBitmapComplete;
    }
}
