package com.dortetec.controller.asynctask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.dortetec.view.activity.ConstraintActivity;

/**
 * One pass of the editor's save chain: draws a layer onto a mutable copy of the image off the
 * main thread. handleImage gets the inverse of the image view's matrix, which maps view
 * coordinates onto the image; onPostResult gets the finished bitmap on the main thread.
 */
public abstract class StickerTask extends AsyncTask<Bitmap, Void, Bitmap> {

    private final ConstraintActivity activity;
    private final Matrix imageViewMatrix;

    public StickerTask(ConstraintActivity activity, Matrix imageViewMatrix) {
        this.activity = activity;
        // A copy: the view's matrix changes while the pass runs.
        this.imageViewMatrix = new Matrix(imageViewMatrix);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        Bitmap result = params[0].copy(Bitmap.Config.ARGB_8888, true);
        Matrix inverse = new Matrix();
        imageViewMatrix.invert(inverse);
        handleImage(new Canvas(result), inverse);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null && !activity.isFinishing())
            onPostResult(result);
    }

    public abstract void handleImage(Canvas canvas, Matrix m);

    public abstract void onPostResult(Bitmap result);
}
