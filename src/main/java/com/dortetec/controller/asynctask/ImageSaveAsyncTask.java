package com.dortetec.controller.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG to the path given to execute, off the main thread.
 */
public class ImageSaveAsyncTask extends AsyncTask<String, Void, Boolean> {

    private final Bitmap bitmap;

    public ImageSaveAsyncTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        try (FileOutputStream out = new FileOutputStream(paths[0])) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaveAsyncTask", "Cannot save " + paths[0], e);
            return false;
        }
    }
}
