package com.dortetec.controller.dropbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Image files of the app under external storage: edited and captured photos, AR target images,
 * and social photos downloaded for editing or printing.
 */
public class MediaManager {

    public interface DownloadingListener {
        void onDownloadComplete(ArrayList<String> paths);

        void onDownloadFail(Exception exception);
    }

    /**
     * Writes bitmap as a new JPEG in <external storage>/dir and returns its absolute path, or null
     * when it cannot be written. With scan, the media scanner is told so the gallery lists it.
     */
    public static String saveImageToFile(Context context, Bitmap bitmap, boolean scan, String dir) {
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        if (bitmap == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        File file;
        try {
            file = File.createTempFile("IMG_", ".jpeg", folder);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (scan) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }

    /** Saves an AR target image (in the hidden folder /CLASSIC/.ARImage) and returns its path. */
    public static String saveARImageToFile(Context context, Bitmap bitmap, boolean scan) {
        return saveImageToFile(context, bitmap, scan, "/CLASSIC/.ARImage");
    }

    /**
     * Downloads url off the calling thread to <external storage>/dir/fileName (the URL's last
     * segment when fileName is empty) and reports "file://<path>" or the failure on that thread.
     * Throws at once when the folder cannot be made.
     */
    public static void downloadSingleURL(String fileName, final String url, String dir, Context context,
                                         final DownloadingListener listener) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String name = fileName == null || fileName.isEmpty() ? Uri.parse(url).getLastPathSegment() : fileName;
        final File file = new File(folder, name);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                file.delete();
                listener.onDownloadFail(e);
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add("file://" + file.getAbsolutePath());
            listener.onDownloadComplete(paths);
        }).start();
    }
}
