// Stand-in for ShotWatch (com.abangfadli.shotwatch): while registered, watches the media store's
// external images and reports each new row whose path or name contains "screenshot".
package com.abangfadli.shotwatch;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class ShotWatch {

    public interface Listener {
        void onScreenShotTaken(ScreenshotData data);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

    private final ContentResolver resolver;
    private final Listener listener;
    private final ContentObserver observer;
    private long lastReportedId = -1;

    public ShotWatch(ContentResolver resolver, Listener listener) {
        this.resolver = resolver;
        this.listener = listener;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest();
            }
        };
    }

    public void register() {
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        resolver.unregisterContentObserver(observer);
    }

    private void checkNewest() {
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            String path = cursor.getString(2);
            boolean screenshot = (name != null && name.toLowerCase().contains("screenshot"))
                    || (path != null && path.toLowerCase().contains("screenshot"));
            if (screenshot && id != lastReportedId) {
                lastReportedId = id;
                listener.onScreenShotTaken(new ScreenshotData(id, name, path));
            }
        } catch (SecurityException e) {
            // Without read access to the media store no screenshot can be seen.
        }
    }
}
