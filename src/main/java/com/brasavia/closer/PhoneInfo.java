/*
 * Keeps one instance, created on first use and bound to the application's Context, and answers
 * device questions through it. getImei asks the telephony service for a device id and falls back
 * to the Android id when the call is refused or returns nothing. isPhoneFormat hands its check to
 * MobileUtils. getInstance and release are both synchronized on the class, so creating and
 * clearing the instance never overlap.
 */
package com.brasavia.closer;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brasavia.closer.utils.MobileUtils;

/**
 * Device facts sent to the server: the device id for login and register, and the phone number
 * format check. One instance lives on the application context until AppConfiguration.appRelease().
 */
public class PhoneInfo {

    /**
     * Built by the first getInstance call; release sets it back to null so the next call builds a
     * fresh one.
     */
    private static PhoneInfo sInstance;

    private final Context mContext;

    private PhoneInfo(Context context) {
        // The application context is kept when there is one, so the long-lived instance does not
        // hold on to an Activity passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneInfo getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneInfo(ContactApplication.getInstance());
        }
        return sInstance;
    }

    public static synchronized void release() {
        sInstance = null;
    }

    /**
     * The device's IMEI where the system hands it out (it needs READ_PHONE_STATE, and newer systems
     * keep it from apps), otherwise the Android id.
     */
    public static String getImei() {
        PhoneInfo info = getInstance();
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) info.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // A refused permission is treated like a missing id, so the Android id is used
            // instead.
            imei = null;
        }
        // A null or empty id (no telephony service, the call refused, or nothing returned) falls
        // back to getAndroidId.
        return TextUtils.isEmpty(imei) ? info.getAndroidId() : imei;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Whether the number (spaces already taken out) has the form of a mobile number.
     */
    public static boolean isPhoneFormat(String phoneNumber) {
        return MobileUtils.isPhoneNumValid(phoneNumber);
    }
}
