package com.brasavia.closer.module.main_2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** The phone's address book for the tests: the rows of ContactsContract that ContactApi reads. */
public class PhoneBook extends ContentProvider {

    /** name, number pairs; a contact's id is its index + 1. */
    static final List<String[]> CONTACTS = new ArrayList<String[]>();

    static void add(String name, String number) {
        CONTACTS.add(new String[] {name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        if (path.startsWith("/raw_contacts")) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.VERSION});
            for (int i = 0; i < CONTACTS.size(); i++) {
                c.addRow(new Object[] {i + 1, CONTACTS.get(i)[0] + CONTACTS.get(i)[1]});
            }
            return c;
        }
        if (path.startsWith("/data/phones")) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            int id = Integer.parseInt(selection.replaceAll("\\D", ""));
            c.addRow(new Object[] {id, CONTACTS.get(id - 1)[1]});
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.HAS_PHONE_NUMBER});
        for (int i = 0; i < CONTACTS.size(); i++) {
            c.addRow(new Object[] {i + 1, CONTACTS.get(i)[0], 0, 1});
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
