package com.brasavia.closer.module.friend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the friend and address-book job tests. */
public abstract class FriendJobs extends JobTest {

    /** The next activity that the app started of the given class (starts of other screens are passed over). */
    protected Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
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

    /** The row view that the list's adapter makes for a position, as the list shows it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Another user logs in on the same phone (login() alone would see the earlier session's flag). */
    protected void switchTo(String phone, String password) {
        MSPreferenceManager.saveValue("isLogin", "0");
        login(phone, password);
        waitUntil("account of " + phone, () -> phone.equals(MSPreferenceManager.loadUserAccount().getPhoneNumber()));
    }

    /** The latest dialog, once one is showing that holds the given view. */
    protected Dialog dialogWith(int viewId) {
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Makes two users friends on the backend: a request and its acceptance. */
    protected void befriend(JSONObject a, JSONObject b) throws Exception {
        call("auth/friend/JH_friend_validate", a.getString("token"), "friendId", b.getString("userId"),
                "content", "hi", "remark", "");
        call("auth/friend/JH_friend_accept", b.getString("token"), "friendId", a.getString("userId"),
                "remark", "");
    }

    /** Fills the phone's contacts (ContactsContract) with the given names and numbers. */
    protected static PhoneBook phoneBook() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** The phone's contacts as module/friend/ContactApi reads them: contacts, their phones, raw-contact versions. */
    public static class PhoneBook extends ContentProvider {
        private final List<String[]> people = new ArrayList<String[]>(); // id, name, numbers...

        public PhoneBook add(String name, String... numbers) {
            String[] p = new String[numbers.length + 2];
            p[0] = String.valueOf(people.size() + 1);
            p[1] = name;
            System.arraycopy(numbers, 0, p, 2, numbers.length);
            people.add(p);
            return this;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            MatrixCursor c;
            if (path.equals("/contacts")) {
                c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (String[] p : people) {
                    c.addRow(new Object[] {p[0], p[1], 0, p.length > 2 ? 1 : 0});
                }
            } else if (path.equals("/data/phones")) {
                // selection: "contact_id = <id>"
                String id = selection.replaceAll("\\D", "");
                c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] p : people) {
                    for (int i = 2; p[0].equals(id) && i < p.length; i++) {
                        c.addRow(new Object[] {p[0], p[i]});
                    }
                }
            } else {
                // raw_contacts: a contact's version changes with its numbers
                c = new MatrixCursor(new String[] {ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.VERSION});
                for (String[] p : people) {
                    c.addRow(new Object[] {p[0], String.join(",", p)});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
