// Stand-in for the phone's media store (the "media" content provider), which Robolectric does not have: rows put
// in with ContentResolver.insert(MediaStore.Images/Video ... EXTERNAL_CONTENT_URI, values) are kept in an
// in-memory SQLite table per media kind and answered by query with the projection, selection and sort asked.
// Like the real store it derives BUCKET_ID (hash of the lower-cased folder path) and BUCKET_DISPLAY_NAME (the
// folder name) from DATA when they are not given, and notifies observers of each insert. The media scanner's scan of
// a file (MediaStore.scanFile, as MediaScannerConnection asks it) lists an existing file once and answers its
// content uri; a file that is not there gets none. addPhoto() puts a photo on
// the phone: a real JPEG file under external storage, listed in the store; addVideo() a clip, with what the phone's
// video readers (Robolectric's metadata reader and player) tell of it, and Reader reads that again from a copy.
package com.dortetec.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * A video taken on the phone: a file of size bytes in folder (under external storage), listed as taken now and
     * described (see describe). Its first line keeps that description, so that Reader reads a copy of it alike.
     */
    public static File addVideo(Context context, String folder, String name, int size, int durationMs, int width,
                                int height, int... frames) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        byte[] content = new byte[size];
        byte[] head = ("clip " + durationMs + " " + width + " " + height + Arrays.toString(frames) + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, content, 0, Math.min(head.length, size));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        describe(file.getPath(), durationMs, width, height, frames);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getPath());
        v.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, new File(folder).getName());
        v.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    /** What the phone's metadata reader tells of the clip at path: length, picture size, key frames of these colours evenly spread. */
    public static void describe(String path, int durationMs, int width, int height, int... frames) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        for (int i = 0; i < frames.length; i++) {
            Bitmap frame = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            frame.eraseColor(frames[i]);
            ShadowMediaMetadataRetriever.addFrame(path, i * durationMs * 1000L / frames.length, frame);
        }
    }

    /** The phone's player plays any clip for durationMs and reads its picture as width x height (fields in Robolectric's). */
    public static void player(int durationMs, int width, int height) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
    }

    /** The phone's metadata reader, which also reads a copy of an addVideo clip (as the trimmer's cut) from its first line. */
    @Implements(MediaMetadataRetriever.class)
    public static class Reader extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            try (RandomAccessFile file = new RandomAccessFile(uri.getPath(), "r")) {
                String line = file.readLine();
                if (line.startsWith("clip ")) {
                    int[] n = Arrays.stream(line.substring(5).split("[ \\[\\],]+")).mapToInt(Integer::parseInt).toArray();
                    describe(uri.getPath(), n[0], n[1], n[2], Arrays.copyOfRange(n, 3, n.length));
                }
            } catch (IOException | RuntimeException notAClip) {
                // read as Robolectric's reader reads it
            }
            super.setDataSource(context, uri);
        }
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
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        File file = new File(arg);
        if (!method.equals("scan_file") || !file.isFile()) return answer;
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        Uri kind = mime != null && mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        column(table(kind), MediaStore.MediaColumns.DATA);
        Uri item;
        try (Cursor listed = query(kind, new String[]{"_id"}, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getPath()}, null)) {
            if (listed.moveToFirst()) {
                item = ContentUris.withAppendedId(kind, listed.getLong(0));
            } else {
                ContentValues v = new ContentValues();
                v.put(MediaStore.MediaColumns.DATA, file.getPath());
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                v.put(MediaStore.MediaColumns.SIZE, file.length());
                v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                v.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
                item = insert(kind, v);
            }
        }
        answer.putParcelable(Intent.EXTRA_STREAM, item);
        return answer;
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
