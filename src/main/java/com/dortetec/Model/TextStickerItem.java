/*
 * init must run before the first draw: until then padding and handleRadius are 0 and the text uses
 * the paint's default size. drawContent reads every value from its item argument, not from the
 * instance it is called on. It both draws that item and refreshes the item's two hit rects, so the
 * rects are only as current as the last draw. The setters hold the editor's text, style and
 * transform, and clone gives a copy whose rects change independently.
 */
package com.dortetec.Model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * One text sticker of the editor's text layer: the text with the font, colour and list positions
 * chosen for it, and where it stands on the view (centre layout_x/layout_y, rotation in degrees,
 * scale). Each drawContent call updates mHelpBoxRect (the box around the scaled, unrotated text) and
 * mRotateRect (the rotate handle on the box's rotated bottom-right corner), in view coordinates, so
 * the text layer can hit-test them.
 */
public class TextStickerItem implements Cloneable {
    /**
     * Centre of the text in view pixels; the box, the handle and each line are all placed around
     * it.
     */
    public float layout_x;
    public float layout_y;

    private String styleText;
    private String fontStringName;
    private Typeface typeface;
    private int colorPosition;
    /**
     * White until setColorCode; drawContent copies it onto the paint on every call.
     */
    private int colorCode = Color.WHITE;
    private int textPosition;
    private float mRotateAngle;
    /**
     * At 1 the text draws at init's size; the value also multiplies the box's padded half-width
     * and half-height.
     */
    private float mScale = 1f;
    private RectF mHelpBoxRect = new RectF();
    private Rect mRotateRect = new Rect();
    private boolean drawHelpTool;
    private boolean itemSaved;
    private boolean itemDeleted;

    /**
     * Text size is set once by init; colour and typeface are reapplied from the item on each draw.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint helpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;
    private float handleRadius;

    /** Sizes the text, the help box and the rotate handle for the screen density. */
    public void init(Context context) {
        // 32 sp in pixels, e.g. 64 px at a scaled density of 2.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        float dp = context.getResources().getDisplayMetrics().density;
        helpPaint.setColor(Color.WHITE);
        helpPaint.setStrokeWidth(2 * dp);
        // At density 2 this gives 16 px of padding and a 24 px handle radius.
        padding = 8 * dp;
        handleRadius = 12 * dp;
    }

    /** Draws item's text, centred line by line, and its help box and rotate handle when shown. A deleted item draws nothing. */
    public void drawContent(Canvas canvas, TextStickerItem item) {
        // A null text returns before the rects are updated, so they keep the previous draw's
        // values.
        if (item.itemDeleted || item.styleText == null) {
            return;
        }
        Paint paint = item.textPaint;
        paint.setColor(item.colorCode);
        paint.setTypeface(item.typeface);
        // Java's split drops trailing empty strings, so trailing newlines add no blank lines.
        String[] lines = item.styleText.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = lineHeight * lines.length;
        float halfW = (width / 2 + item.padding) * item.mScale;
        float halfH = (height / 2 + item.padding) * item.mScale;
        item.mHelpBoxRect.set(item.layout_x - halfW, item.layout_y - halfH, item.layout_x + halfW, item.layout_y + halfH);
        double angle = Math.toRadians(item.mRotateAngle);
        // The corner offset (halfW, halfH) rotated about the centre: at 90 degrees it becomes
        // (-halfH, halfW), the same place canvas.rotate puts the drawn corner.
        float handleX = (float) (item.layout_x + halfW * Math.cos(angle) - halfH * Math.sin(angle));
        float handleY = (float) (item.layout_y + halfW * Math.sin(angle) + halfH * Math.cos(angle));
        item.mRotateRect.set((int) (handleX - item.handleRadius), (int) (handleY - item.handleRadius),
                (int) (handleX + item.handleRadius), (int) (handleY + item.handleRadius));

        canvas.save();
        canvas.rotate(item.mRotateAngle, item.layout_x, item.layout_y);
        // The scale has its own save so it is undone before the help box is drawn; mHelpBoxRect is
        // already scaled and would otherwise grow twice.
        canvas.save();
        canvas.scale(item.mScale, item.mScale, item.layout_x, item.layout_y);
        // Top of the text block minus the negative ascent, so the block is centred vertically on
        // layout_y.
        float baseline = item.layout_y - height / 2 - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, item.layout_x - paint.measureText(line) / 2, baseline, paint);
            baseline += lineHeight;
        }
        canvas.restore();
        if (item.drawHelpTool) {
            item.helpPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(item.mHelpBoxRect, item.helpPaint);
            item.helpPaint.setStyle(Paint.Style.FILL);
            // Drawn at the unrotated corner inside the rotated canvas, so on screen it lands on
            // the centre of mRotateRect.
            canvas.drawCircle(item.mHelpBoxRect.right, item.mHelpBoxRect.bottom, item.handleRadius, item.helpPaint);
        }
        canvas.restore();
    }

    /** A copy with its own help box and rotate handle rects (the paints are shared). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow clone would share the rects, and drawContent writes into them with set, so
        // each draw of one item would move the other's hit areas.
        TextStickerItem copy = (TextStickerItem) super.clone();
        copy.mHelpBoxRect = new RectF(mHelpBoxRect);
        copy.mRotateRect = new Rect(mRotateRect);
        return copy;
    }

    public String getStyleText() {
        return styleText;
    }

    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    public String getFontStringName() {
        return fontStringName;
    }

    public void setFontStringName(String fontStringName) {
        this.fontStringName = fontStringName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public RectF getmHelpBoxRect() {
        return mHelpBoxRect;
    }

    public void setmHelpBoxRect(RectF mHelpBoxRect) {
        this.mHelpBoxRect = mHelpBoxRect;
    }

    public Rect getmRotateRect() {
        return mRotateRect;
    }

    public void setmRotateRect(Rect mRotateRect) {
        this.mRotateRect = mRotateRect;
    }

    public float getmRotateAngle() {
        return mRotateAngle;
    }

    public void setmRotateAngle(float mRotateAngle) {
        this.mRotateAngle = mRotateAngle;
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    public void setDrawHelpTool(boolean drawHelpTool) {
        this.drawHelpTool = drawHelpTool;
    }

    public void setItemSaved(boolean itemSaved) {
        this.itemSaved = itemSaved;
    }

    public boolean isItemDeleted() {
        return itemDeleted;
    }

    public void setItemDeleted(boolean itemDeleted) {
        this.itemDeleted = itemDeleted;
    }
}
