/*
 * onCreate starts a background HandlerThread and registers a ContentObserver on the contacts URI
 * whose handler runs on that thread. Every change notice calls updateContact there, which syncs
 * only while logged in and only when ContactApi reports a changed contact version. onDestroy
 * undoes both steps in reverse order, and start commands do no work.
 */
package com.brasavia.closer.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.friend.ContactApi;

/**
 * 通讯录更新服务。Started by MainAvt after login. MainAvt itself scans the phone book at login
 * and every six hours (checkPhoneBookUpdate); this service covers the time in between: it watches
 * the phone book and, when a change alters the contact version, runs the same sync.
 */
public class ContactUpdateService extends Service {

    private HandlerThread mWorkThread;

    private ContentObserver mContactObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The observer's callbacks run on this thread, one at a time, never on the UI thread.
        mWorkThread = new HandlerThread("ContactUpdateService");
        mWorkThread.start();
        mContactObserver = new ContentObserver(new Handler(mWorkThread.getLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                updateContact();
            }
        };
        // true also reports changes to URIs below the contacts URI, so any contact edit triggers a
        // check.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // STICKY: if the system kills the service, it recreates it, and onCreate registers the
        // observer again without needing the intent.
        return START_STICKY;
    }

    /**
     * One change to the phone book sends several notifications; the version check lets only the
     * first of them through. Nothing is sent once the user has logged out.
     */
    private void updateContact() {
        // The login flag is kept as the string "1", so any other value or a missing one skips the
        // sync.
        if ("1".equals(MSPreferenceManager.getStringValue("isLogin")) && ContactApi.isContactNeedsUpdate()) {
            ContactApi.checkAndUpdateContact();
        }
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered before the thread quits, so no notice is posted to a
        // stopped looper.
        getContentResolver().unregisterContentObserver(mContactObserver);
        mWorkThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
