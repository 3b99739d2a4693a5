/*
 * Keeps one sticker's bitmap together with the matrix that places, scales and turns it, and with
 * dstRect, an axis-aligned box that follows moves and scales but not turns. Every change to the
 * matrix or dstRect ends in updateHelpTools, which rebuilds the padded help box, the rotate handle
 * and the handle's turned hit area from them. The angle is never stored: getAngle reads it back
 * from the matrix, and both drawing and hit testing rely on that.
 */
package com.dortetec.controller.helper.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One sticker on the StickerView. matrix maps the bitmap to the view and holds the sticker's
 * scale and rotation; dstRect is the sticker's unrotated box in the view. The help box, the
 * rotate handle (rotateRect, unrotated) and its on-screen position (detectRotateRect) are derived
 * from those two.
 */
public class StickerItem {

    private Bitmap bitmap;
    private Rect srcRect;
    private RectF dstRect;
    private Paint dstPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Matrix matrix = new Matrix();
    private RectF rotateRect;
    private RectF detectRotateRect;
    private RectF helpBox;
    private boolean drawHelpTool;
    private boolean savedPreviously;
    private boolean itemDeleted;

    /**
     * These are pixel sizes converted from 8 dp and 12 dp.
     */
    private final float padding;
    private final float handleRadius;
    private final Paint helpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Context context;

    public StickerItem(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        padding = 8 * density;
        handleRadius = 12 * density;
        helpPaint.setStyle(Paint.Style.STROKE);
        helpPaint.setStrokeWidth(2 * density);
        helpPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * Places bit in the middle of parent, at most half the parent's width wide.
     */
    void init(Bitmap bit, View parent) {
        bitmap = bit;
        srcRect = new Rect(0, 0, bit.getWidth(), bit.getHeight());
        // For example, an 800x600 bitmap in a 1000-wide parent gets width min(800, 500) = 500 and
        // height 500*600/800 = 375. Before the parent is laid out its width is 0, so the bitmap's
        // own size is used and left and top become minus half of it.
        float width = parent.getWidth() > 0 ? Math.min(bit.getWidth(), parent.getWidth() / 2f) : bit.getWidth();
        float height = width * bit.getHeight() / bit.getWidth();
        float left = (parent.getWidth() - width) / 2f;
        float top = (parent.getHeight() - height) / 2f;
        dstRect = new RectF(left, top, left + width, top + height);
        matrix = new Matrix();
        // Scaling first and translating second maps the bitmap's pixel box exactly onto dstRect.
        matrix.postScale(width / bit.getWidth(), height / bit.getHeight());
        matrix.postTranslate(left, top);
        drawHelpTool = true;
        updateHelpTools();
    }

    /**
     * A separate item with its own rects and matrix, so later moves do not change this one.
     */
    StickerItem copy() {
        // The copy shares this item's bitmap and dstPaint objects. drawHelpTool is not copied, so
        // the copy starts with its box hidden.
        StickerItem item = new StickerItem(context);
        item.bitmap = bitmap;
        item.srcRect = new Rect(srcRect);
        item.dstRect = new RectF(dstRect);
        item.dstPaint = dstPaint;
        item.matrix = new Matrix(matrix);
        item.savedPreviously = savedPreviously;
        item.itemDeleted = itemDeleted;
        item.updateHelpTools();
        return item;
    }

    void updatePos(float dx, float dy) {
        // Both move by the same amount, so dstRect keeps matching the matrix.
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        updateHelpTools();
    }

    /**
     * Dragging the rotate handle by (dx, dy) scales the sticker by the change of the handle's
     * distance from the centre and turns it by the change of the handle's angle. The sticker
     * never shrinks below twice the handle size.
     */
    void updateRotateAndScale(float dx, float dy) {
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        float xa = detectRotateRect.centerX() - cx;
        float ya = detectRotateRect.centerY() - cy;
        float xb = xa + dx;
        float yb = ya + dy;
        float srcLen = (float) Math.hypot(xa, ya);
        float curLen = (float) Math.hypot(xb, yb);
        // A zero distance would divide by zero or give no angle, so the drag is ignored.
        if (srcLen == 0 || curLen == 0)
            return;
        // For example, a handle 100 px right of the centre dragged 100 px down gives (100, 100),
        // length 141.4, so the scale is 1.414 and the angle 45 degrees.
        float scale = curLen / srcLen;
        // The limit is on the smaller side: below 4 handle radii the scale is dropped, but the
        // turn below still applies.
        if (Math.min(dstRect.width(), dstRect.height()) * scale >= 4 * handleRadius) {
            matrix.postScale(scale, scale, cx, cy);
            float halfW = dstRect.width() * scale / 2;
            float halfH = dstRect.height() * scale / 2;
            // dstRect is rebuilt around the fixed centre and stays unrotated; the turn lives only
            // in the matrix.
            dstRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        }
        float angle = (float) Math.toDegrees(Math.atan2(yb, xb) - Math.atan2(ya, xa));
        matrix.postRotate(angle, cx, cy);
        updateHelpTools();
    }

    /**
     * The sticker's rotation in degrees, read from its matrix.
     */
    float getAngle() {
        float[] v = new float[9];
        matrix.getValues(v);
        // With uniform scale s and angle a, MSCALE_X is s*cos(a) and MSKEW_Y is s*sin(a), so atan2
        // cancels s. A skew of s over a scale of 0 gives 90 degrees.
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    /**
     * True when (x, y) falls on the bitmap, taking scale and rotation into account.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, reports no hit.
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The touch is mapped back into bitmap pixels, so a point in the corner gap of a turned
        // sticker misses.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private void updateHelpTools() {
        helpBox = new RectF(dstRect.left - padding, dstRect.top - padding, dstRect.right + padding, dstRect.bottom + padding);
        // The handle is centred on the help box's bottom-right corner and is still unrotated.
        rotateRect = new RectF(helpBox.right - handleRadius, helpBox.bottom - handleRadius,
                helpBox.right + handleRadius, helpBox.bottom + handleRadius);
        float[] p = {rotateRect.centerX(), rotateRect.centerY()};
        Matrix turn = new Matrix();
        turn.setRotate(getAngle(), dstRect.centerX(), dstRect.centerY());
        turn.mapPoints(p);
        detectRotateRect = new RectF(rotateRect);
        // The hit area keeps the handle's size but sits where the turn moves the handle's centre,
        // so touches are tested where the handle is seen.
        detectRotateRect.offset(p[0] - rotateRect.centerX(), p[1] - rotateRect.centerY());
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, dstPaint);
        if (drawHelpTool) {
            canvas.save();
            // Rotating the canvas about the centre draws the unrotated box and handle turned with
            // the bitmap, and restore keeps that turn off later drawing.
            canvas.rotate(getAngle(), dstRect.centerX(), dstRect.centerY());
            canvas.drawRect(helpBox, helpPaint);
            canvas.drawCircle(rotateRect.centerX(), rotateRect.centerY(), handleRadius, handlePaint);
            canvas.restore();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
    }

    public RectF getDstRect() {
        return dstRect;
    }

    public void setDstRect(RectF dstRect) {
        this.dstRect = dstRect;
    }

    public Paint getDstPaint() {
        return dstPaint;
    }

    public void setDstPaint(Paint dstPaint) {
        this.dstPaint = dstPaint;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public RectF getRotateRect() {
        return rotateRect;
    }

    public void setRotateRect(RectF rotateRect) {
        this.rotateRect = rotateRect;
    }

    public RectF getDetectRotateRect() {
        return detectRotateRect;
    }

    public void setDetectRotateRect(RectF detectRotateRect) {
        this.detectRotateRect = detectRotateRect;
    }

    public RectF getHelpBox() {
        return helpBox;
    }

    public void setHelpBox(RectF helpBox) {
        this.helpBox = helpBox;
    }

    public void setDrawHelpTool(boolean drawHelpTool) {
        this.drawHelpTool = drawHelpTool;
    }

    public void setSavedPreviously(boolean savedPreviously) {
        this.savedPreviously = savedPreviously;
    }

    public boolean isItemDeleted() {
        return itemDeleted;
    }

    /**
     * StickerView sets this on delete, and its restore skips items that have it set.
     */
    public void setItemDeleted(boolean itemDeleted) {
        this.itemDeleted = itemDeleted;
    }
}
