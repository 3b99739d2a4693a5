/*
 * Strokes are painted straight into canvasBitmap through drawCanvas as the finger moves, so onDraw
 * only copies that bitmap to the screen. A resize makes a new bitmap of the new size and carries
 * the old strokes into it. Touches are taken only while setDoodleDone(true) holds and a bitmap
 * exists.
 */
package com.dortetec.controller.helper.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A paint layer that keeps its strokes in canvasBitmap, the size of the view, so they can be
 * drawn onto the saved image. It takes finger strokes only while doodling is on
 * (setDoodleDone(true)); otherwise touches pass through.
 */
public class DrawingView extends View {

    public Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean doodleDone;
    private float lastX, lastY;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is 12 dp in pixels, for example 24 px at density 2.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setDoodleDone(boolean doodleDone) {
        this.doodleDone = doodleDone;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(bitmap);
            // Old strokes are copied to the top-left without scaling, so growing leaves empty
            // space and shrinking crops them.
            if (canvasBitmap != null)
                drawCanvas.drawBitmap(canvasBitmap, 0, 0, null);
            canvasBitmap = bitmap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null)
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!doodleDone || drawCanvas == null)
            return false;
        float x = event.getX();
        float y = event.getY();
        // DOWN only records the start point, and each MOVE joins the previous point to the new
        // one, so a new stroke never links to the end of the last one.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            drawCanvas.drawLine(lastX, lastY, x, y, paint);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
