/*
 * Shared steps for the friend job tests: picking one started screen or SMS intent out of
 * everything an activity launched, switching the logged-in account, waiting for a dialog that
 * holds a given view, and installing an empty phone book. The intent helpers consume the
 * activity's queue of started intents. Each call therefore drops the intents it skipped, and a
 * later call only sees starts that came after them.
 */
package com.brasavia.closer.module.friend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneBook;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the friend and address-book job tests. */
public abstract class FriendJobs extends JobTest {

    /** The next activity that the app started of the given class (starts of other screens are passed over). */
    protected Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        // Each getNextStartedActivity call removes the intent it returns, so intents skipped here
        // are gone for later calls.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // fail throws, so the null below is never returned.
        fail("not started: " + type.getSimpleName());
        return null;
    }

    /** The next text message that the app opened the SMS editor for (other starts are passed over). */
    protected Intent sms(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (Intent.ACTION_SENDTO.equals(intent.getAction())) {
                return intent;
            }
        }
        fail("no text message");
        return null;
    }

    /** Another user logs in on the same phone (login() alone would see the earlier session's flag). */
    protected void switchTo(String phone, String password) {
        // Clearing the flag first makes login run afresh instead of keeping the earlier session.
        MSPreferenceManager.saveValue("isLogin", "0");
        login(phone, password);
        // Waits until the stored account has the new number, so later steps do not act as the
        // previous user.
        waitUntil("account of " + phone, () -> phone.equals(MSPreferenceManager.loadUserAccount().getPhoneNumber()));
    }

    /** The latest dialog, once one is showing that holds the given view. */
    protected Dialog dialogWith(int viewId) {
        // The latest dialog must both be showing and contain the view, so a closed earlier dialog
        // that holds the same view does not match.
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** An empty phone book as the phone's contacts (ContactsContract); add() fills it. */
    protected static PhoneBook phoneBook() {
        return PhoneBook.install();
    }
}
