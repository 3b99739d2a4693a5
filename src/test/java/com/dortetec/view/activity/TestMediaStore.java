package com.dortetec.view.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store for the tests: rows put in with ContentResolver.insert are listed by
 * query (per content URI, with the asked columns; "... DESC" sorts on that column, newest first).
 */
public class TestMediaStore extends ContentProvider {

    private final List<Object[]> rows = new ArrayList<>();

    static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        values.put(MediaStore.MediaColumns._ID, id);
        rows.add(new Object[]{uri, values});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (Object[] row : rows) {
            if (row[0].equals(uri)) {
                found.add((ContentValues) row[1]);
            }
        }
        if (sortOrder != null && sortOrder.endsWith(" DESC")) {
            final String key = sortOrder.substring(0, sortOrder.length() - 5).trim();
            found.sort((a, b) -> Long.compare(b.getAsLong(key), a.getAsLong(key)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues values : found) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                out[i] = values.get(projection[i]);
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
