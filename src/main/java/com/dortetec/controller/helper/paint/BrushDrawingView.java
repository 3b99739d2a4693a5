package com.dortetec.controller.helper.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle layer: finger strokes in the chosen colour and size, or an eraser that clears
 * strokes under the finger. Lines drawn since the last Done can be undone one by one or all at
 * once (Cancel); lines kept by Done stay.
 */
public class BrushDrawingView extends View {

    /**
     * Drawing is on only while this is true; Done and Cancel clear it.
     */
    public static boolean isDraw;

    private final List<LinePath> drawnPaths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    private boolean brushDrawMode;
    private float brushSize = 25;
    private float eraserSize = 50;
    private int savedLineCount;
    private float touchX, touchY;
    private BrushViewChangeListener listener;

    public interface BrushViewChangeListener {
        void onViewAdd(BrushDrawingView brushDrawingView);

        void onViewRemoved(BrushDrawingView brushDrawingView);

        void onStartDrawing();

        void onStopDrawing();

        void onVisibleUndo(boolean visible);
    }

    private static class LinePath {
        final Path path;
        final Paint paint;

        LinePath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(brushSize);
    }

    /**
     * Whether drawing is on, which is when the undo button may show.
     */
    public static boolean getDrawingCondition() {
        return isDraw;
    }

    public void setBrushViewChangeListener(BrushViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * true turns drawing on with the brush (not the eraser); false stops taking touches.
     */
    public void setBrushDrawingMode(boolean brushDrawMode) {
        this.brushDrawMode = brushDrawMode;
        isDraw = brushDrawMode;
        if (brushDrawMode) {
            setVisibility(View.VISIBLE);
            paint.setXfermode(null);
            paint.setStrokeWidth(brushSize);
        }
    }

    public void setBrushColor(int color) {
        paint.setColor(color);
    }

    public void setBrushSize(float size) {
        brushSize = size;
        if (paint.getXfermode() == null)
            paint.setStrokeWidth(size);
    }

    public void setBrushEraserSize(float size) {
        eraserSize = size;
    }

    /**
     * Switches to the eraser at the eraser size.
     */
    public void brushEraser() {
        brushDrawMode = true;
        isDraw = true;
        paint.setStrokeWidth(eraserSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Removes the last line drawn since the last Done.
     */
    public void undo() {
        if (drawnPaths.size() > savedLineCount) {
            drawnPaths.remove(drawnPaths.size() - 1);
            invalidate();
            if (listener != null)
                listener.onViewRemoved(this);
        }
        setUndoVisibility();
    }

    /**
     * Removes every line drawn since the last Done.
     */
    public void undoNotSavedLine() {
        while (drawnPaths.size() > savedLineCount)
            drawnPaths.remove(drawnPaths.size() - 1);
        path.reset();
        invalidate();
        setUndoVisibility();
    }

    /**
     * Keeps the lines drawn so far: undo no longer reaches them.
     */
    public void saveDrawlineCountOnDone() {
        savedLineCount = drawnPaths.size();
    }

    /**
     * Ends the doodle session with the brush: a later session does not start with the eraser.
     */
    public void saveDoodleOnDone() {
        paint.setXfermode(null);
        paint.setStrokeWidth(brushSize);
    }

    /**
     * Drops a stroke still in progress, so only finished lines remain.
     */
    public void saveDrawLine() {
        path.reset();
        invalidate();
    }

    /**
     * Tells the listener whether there is a line to undo.
     */
    public void setUndoVisibility() {
        if (listener != null)
            listener.onVisibleUndo(drawnPaths.size() > savedLineCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
    }

    /**
     * Lines are drawn on an own transparent layer, so the eraser clears only strokes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null)
            return;
        layer.eraseColor(Color.TRANSPARENT);
        for (LinePath line : drawnPaths)
            layerCanvas.drawPath(line.path, line.paint);
        layerCanvas.drawPath(path, paint);
        canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!brushDrawMode || !isDraw)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                touchX = x;
                touchY = y;
                if (listener != null)
                    listener.onStartDrawing();
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(touchX, touchY);
                drawnPaths.add(new LinePath(path, new Paint(paint)));
                path = new Path();
                if (listener != null) {
                    listener.onViewAdd(this);
                    listener.onStopDrawing();
                }
                setUndoVisibility();
                break;
        }
        invalidate();
        return true;
    }
}
