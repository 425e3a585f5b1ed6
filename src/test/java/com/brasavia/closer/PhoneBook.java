/*
 * Serves an in-memory contact list under the contacts provider authority, so app code that reads
 * the phone's contacts sees what a test added. install() registers an instance with Robolectric,
 * add() appends a person with a sequential id, and query() picks the rows by the URI path. The
 * contact rows, phone rows and raw-contact versions are all built from the same list, so they
 * always agree. Inserts, updates and deletes change nothing.
 */
package com.brasavia.closer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts (ContactsContract) for the tests, empty until contacts are added: the three queries that
 * module/friend/ContactApi makes (contacts, their phones, raw-contact versions); any other query gets no rows.
 */
public class PhoneBook extends ContentProvider {
    /**
     * Each entry holds the id at index 0, the name at 1 and zero or more numbers from index 2
     * onward; query() relies on this layout.
     */
    private final List<String[]> people = new ArrayList<String[]>(); // id, name, numbers...

    /** An empty phone book, installed as the phone's contacts; add() fills it. */
    public static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    public PhoneBook add(String name, String... numbers) {
        String[] p = new String[numbers.length + 2];
        // Ids are 1-based list positions, so the third person added gets "3"; nobody is ever
        // removed, so ids never repeat.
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
                // HAS_PHONE_NUMBER comes from the array length: a person added with no numbers has
                // length 2 and reports 0. PHOTO_ID is always 0.
                c.addRow(new Object[] {p[0], p[1], 0, p.length > 2 ? 1 : 0});
            }
        } else if (path.equals("/data/phones")) {
            // selection: "contact_id = <id>"
            String id = selection.replaceAll("\\D", "");
            c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] p : people) {
                // The id check sits in the loop condition, so a non-matching person adds no rows
                // and a matching one adds one row per number.
                for (int i = 2; p[0].equals(id) && i < p.length; i++) {
                    c.addRow(new Object[] {p[0], p[i]});
                }
            }
        } else if (path.equals("/raw_contacts")) {
            // a contact's version changes with its numbers
            c = new MatrixCursor(new String[] {ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.VERSION});
            for (String[] p : people) {
                // The version is the whole entry joined with commas, e.g. "2,Ann,123", so two
                // phone books that differ in a person's name or numbers report different versions
                // for that id.
                c.addRow(new Object[] {p[0], String.join(",", p)});
            }
        } else {
            // Any other path gets an empty cursor with the requested columns, or a single "_id"
            // column when no projection is given.
            c = new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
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
