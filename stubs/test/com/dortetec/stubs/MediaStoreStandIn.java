// Stand-in for the phone's media store (the "media" content provider), which Robolectric does not have: rows put
// in with ContentResolver.insert(MediaStore.Images/Video ... EXTERNAL_CONTENT_URI, values) are kept in an
// in-memory SQLite table per media kind and answered by query with the projection, selection and sort asked.
// Like the real store it derives BUCKET_ID (hash of the lower-cased folder path) and BUCKET_DISPLAY_NAME (the
// folder name) from DATA when they are not given, and notifies observers of each insert. addPhoto() puts a photo on
// the phone: a real JPEG file under external storage, listed in the store.
package com.dortetec.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;
    private final Set<String> columns = new HashSet<>();

    /** Registers a fresh, empty media store for the app. */
    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A photo taken on the phone: a real portrait JPEG of one colour in folder (under external storage), listed. */
    public static String addPhoto(Context context, String folder, String name, long taken, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** content://media/external/images/media[/id] → table "images" (and "video", "audio" ...). */
    private String table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        if (columns.add(kind + ".")) {
            db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        return kind;
    }

    private void column(String table, String name) {
        if (!name.equals("_id") && columns.add(table + "." + name)) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            File folder = new File(data).getParentFile();
            if (!row.containsKey(MediaStore.Images.Media.BUCKET_ID)) {
                row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
            }
            if (!row.containsKey(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
            }
        }
        for (String key : row.keySet()) {
            column(table, key);
        }
        long id = db.insert(table, null, row);
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            for (String name : projection) {
                column(table, name);
            }
        }
        if (sortOrder != null) {
            column(table, sortOrder.trim().split(" ")[0]);
        }
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
