package com.dortetec.controller.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the photos chosen for multi print, in the order of the files given, the same way the
 * editor loads one photo. Any file that cannot be loaded fails the whole load.
 */
public class LoadCollageImageAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

    private final Activity activity;
    private final LoadCollageImageAsyncTaskListener listener;
    private final ArrayList<File> files;
    private Exception exception;

    public interface LoadCollageImageAsyncTaskListener {
        void onSuccess(ArrayList<Bitmap> bitmaps);

        void onFailContact(Exception e);
    }

    public LoadCollageImageAsyncTask(Activity activity, LoadCollageImageAsyncTaskListener listener, ArrayList<File> files) {
        this.activity = activity;
        this.listener = listener;
        // A copy, because the caller keeps adding downloaded files to its list.
        this.files = new ArrayList<>(files);
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            for (File file : files)
                bitmaps.add(LoadImageAsyncTask.decode(file));
            return bitmaps;
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        if (activity.isFinishing())
            return;
        if (bitmaps != null)
            listener.onSuccess(bitmaps);
        else
            listener.onFailContact(exception);
    }
}
