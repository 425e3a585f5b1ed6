/*
 * Offers an in-app update and carries it out. checkUpdateInfo shows a yes/no dialog, and a yes
 * opens a horizontal progress dialog and starts a worker thread. That thread streams the package
 * from mApkUrl into a cache file and posts percent updates back through a main-thread handler.
 * When the download ends, the result is posted to the main thread, which closes the dialog and
 * then either launches the system installer on the file or shows a failure toast, unless the user
 * cancelled. setApkUrl must be called before the user accepts, because the worker reads mApkUrl
 * when it starts.
 */
package com.brasavia.closer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The version update that Settings › About starts once the server reports a newer version: asks
 * the user, downloads the package from the URL the server gave (setApkUrl) with a progress dialog,
 * then hands it to the system installer.
 * <p>
 * The package is saved in the cache folder under update/. From Android 7 on it goes to the
 * installer through a FileProvider with the authority "<package>.fileprovider" whose paths cover
 * that folder (a cache-path entry with path "update/").
 */
public class UpdateManager {

    private static final String APK_DIR = "update";
    private static final String APK_NAME = "closer.apk";

    private final Activity mActivity;
    /**
     * Bound to the main looper, so the worker thread's progress and result updates reach the
     * dialog only on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mApkUrl;
    private ProgressDialog mProgressDialog;
    /**
     * Written by the Cancel button on the UI thread and read by the download loop on the worker
     * thread; volatile so the loop sees the change without locking.
     */
    private volatile boolean mCancelled;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    public void setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
    }

    /** Asks whether to update now; on yes the download starts. */
    public void checkUpdateInfo() {
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否现在下载？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showDownloadDialog() {
        // Reset for each download, so a cancel from an earlier run does not stop this one at its
        // first chunk.
        mCancelled = false;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle("正在下载新版本");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        // Back and outside taps do not close it; only the Cancel button does, and that button is
        // what sets mCancelled.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancelled = true;
                dialog.dismiss();
            }
        });
        mProgressDialog.show();
        // A fixed path, so each download writes over the file left by the one before.
        final File apkFile = new File(new File(mActivity.getCacheDir(), APK_DIR), APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, since download blocks on the network.
                final boolean done = download(mApkUrl, apkFile);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The Cancel button may already have dismissed the dialog before the
                        // result arrives.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A cancel pressed even after the last chunk was written still wins: no
                        // install and no toast.
                        if (mCancelled) {
                            return;
                        }
                        if (done) {
                            installApk(apkFile);
                        } else {
                            CustomerToast.show("下载失败，请稍后再试");
                        }
                    }
                });
            }
        }).start();
    }

    /** Downloads url into file; false on a failure or when cancelled. */
    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            // Any status other than 200 ends as a failure before the cache file is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length; the check below then leaves the progress
            // bar at 0 for the whole download.
            final int length = conn.getContentLength();
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            // If the folder could not be made, opening the file throws, and the catch below turns
            // that into false.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long count = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancel stops the loop within one 8 KB chunk;
                    // the partial file stays in the cache.
                    if (mCancelled) {
                        return false;
                    }
                    out.write(buffer, 0, len);
                    count += len;
                    if (length > 0) {
                        // count is a long so count * 100 cannot overflow; for example, 4,096,000
                        // of 8,192,000 bytes gives 50.
                        final int progress = (int) (count * 100 / length);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.setProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                // Runs on the cancel return too, so both streams are closed on every path out of
                // the loop.
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // The installer reads the file itself here.
            apkFile.getParentFile().setExecutable(true, false);
            apkFile.setReadable(true, false);
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer is started in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
