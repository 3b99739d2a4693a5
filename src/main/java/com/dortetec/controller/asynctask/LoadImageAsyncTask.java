/*
 * The background step and the static decode helper are separate so the helper can also be called
 * directly by the collage loader. decode reads only the size first, picks a power-of-two sample
 * size, then scales and rotates in one matrix pass. Failure is signalled by a null result, with
 * the caught exception kept in a field for onPostExecute. Neither callback runs once the activity
 * is finishing.
 */
package com.dortetec.controller.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * Loads the photo to edit from a file off the main thread: scaled down so its longer side is at
 * most 2048 px and turned upright by its EXIF orientation.
 */
public class LoadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Bounds both the sample-size loop and the final exact scale.
     */
    private static final int MAX_SIDE = 2048;

    private final Activity activity;
    private final LoadImageAsyncTaskListener listener;
    private final File file;
    private final boolean isArElementAttach;
    /**
     * Written on the background thread, read in onPostExecute only when the result is null.
     */
    private Exception exception;

    public interface LoadImageAsyncTaskListener {
        void onSuccess(Bitmap image, boolean isBitmapUpdate);

        void onFailContact(Exception e);
    }

    public LoadImageAsyncTask(Activity activity, LoadImageAsyncTaskListener listener, File file, Boolean isArElementAttach) {
        this.activity = activity;
        this.listener = listener;
        this.file = file;
        // A null Boolean counts as false; the flag is passed back unchanged as isBitmapUpdate.
        this.isArElementAttach = isArElementAttach != null && isArElementAttach;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            return decode(file);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (activity.isFinishing())
            return;
        if (bitmap != null)
            listener.onSuccess(bitmap, isArElementAttach);
        else
            listener.onFailContact(exception);
    }

    /**
     * Decodes file at most 2048 px on its longer side and upright. Throws when the file is not an
     * image.
     */
    static Bitmap decode(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight without allocating pixels; they stay at or
        // below 0 when the file cannot be read as an image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new IOException("Not an image: " + file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample while the sampled longer side would still be at least 2048: for
        // 6000x4000, 6000/2 = 3000 passes and 6000/4 = 1500 stops, giving 2 and a decode of about
        // 3000x2000.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null)
            throw new IOException("Cannot decode " + file);
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Mirrored and other orientation values give 0 and leave the pixels as decoded.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        // Continuing the example, 2048/3000 is about 0.683, giving 2048x1365; a 1000x800 photo
        // gets 1 and is not scaled up.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Nothing to change, so the decoded bitmap is returned as is.
        if (degrees == 0 && scale == 1f)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation comes after scaling, so for 90 or 270 degrees the result's width and height are
        // swapped.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
