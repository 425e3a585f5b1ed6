/*
 * Answers image queries with a cursor holding the single _data column, filled from the static
 * FILES list that tests load with their own file paths. A URI ending in a number, as built by
 * uriOf(index), returns only the file at that index. Any other URI returns every file, the most
 * recently added first. Inserts, deletes and updates change nothing.
 */
package com.brasavia.closer.module.dynamic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The phone's picture store (authority "media") as the pickers read it: the test's own files by _data. */
public class TestMediaStore extends ContentProvider {

    /**
     * Static, so it is shared by every provider instance; its indices are the numbers that uriOf
     * puts in a URI.
     */
    static final List<String> FILES = new ArrayList<String>();

    static Uri uriOf(int index) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        String last = uri.getLastPathSegment();
        // A numeric last segment must be a valid index into FILES.
        if (last != null && last.matches("\\d+")) {
            c.addRow(new Object[] {FILES.get(Integer.parseInt(last))});
        } else {
            // Walks backward, so with FILES = [a, b, c] the rows come out as c, b, a.
            for (int i = FILES.size() - 1; i >= 0; i--) {
                c.addRow(new Object[] {FILES.get(i)});
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
