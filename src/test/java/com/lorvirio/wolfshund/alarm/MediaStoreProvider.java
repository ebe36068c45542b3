/*
 * A content provider that answers every query, whatever its URI or selection, with one row holding
 * SONG_NAME and SONG_PATH, while writes change nothing and report no rows.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

// The device's media store in the tests: one audio file
public class MediaStoreProvider extends ContentProvider {

    static final String SONG_NAME = "Morning song";
    static final String SONG_PATH = "/sdcard/Music/morning.mp3";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns come from the projection, so a caller must ask for exactly two columns, name
        // then path; MatrixCursor rejects a row of any other length.
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(new Object[]{SONG_NAME, SONG_PATH});
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
