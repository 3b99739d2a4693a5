package com.dortetec.controller.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a photo fitted into the view with a crop window in the paper's 3:2 shape, turned to match
 * the photo (landscape window for a landscape photo). The window is the largest such rectangle
 * centred on the photo; getCroppedImage returns that part of the full-size photo.
 */
public class CropImageView extends View {

    /**
     * Long side to short side of the printer's 2x3 inch paper.
     */
    private static final float PAPER_RATIO = 3f / 2f;

    private Bitmap bitmap;
    private Rect cropRect;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(140, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect = bitmap == null ? null : centredCrop(bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * The crop window on the full-size photo, or null when there is no photo.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null)
            return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /**
     * The largest rectangle of the paper's shape, oriented like the photo, centred inside a photo
     * of width x height pixels.
     */
    static Rect centredCrop(int width, int height) {
        float ratio = width >= height ? PAPER_RATIO : 1 / PAPER_RATIO;
        int cropW = width;
        int cropH = Math.round(width / ratio);
        if (cropH > height) {
            cropH = height;
            cropW = Math.min(width, Math.round(height * ratio));
        }
        int left = (width - cropW) / 2;
        int top = (height - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, fit, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF window = new RectF(cropRect);
        fit.mapRect(image);
        fit.mapRect(window);
        canvas.drawRect(image.left, image.top, image.right, window.top, shadePaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, shadePaint);
        canvas.drawRect(window, framePaint);
    }
}
