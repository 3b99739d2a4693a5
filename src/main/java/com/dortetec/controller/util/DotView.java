/*
 * Draws a horizontal row of equally spaced dots centred in the view, with the selected dot in
 * solid white and the rest in half-transparent white. setNum sets the dot count (negatives become
 * 0) and resets the selection to the first dot. setSelected ignores indexes outside the current
 * count, and both calls trigger a redraw.
 */
package com.dortetec.controller.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots (one per camera filter); the selected one is drawn white, the others faded.
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int currentIndex;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        total = Math.max(0, num);
        currentIndex = 0;
        invalidate();
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSelected(int index) {
        if (index >= 0 && index < total) {
            currentIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total == 0) {
            return;
        }
        // The radius is 3dp, capped at half the view height so a dot never clips. For example, at
        // density 2 in a 10px tall view the radius is min(5, 6) = 5.
        float radius = Math.min(getHeight() / 2f, getResources().getDisplayMetrics().density * 3);
        float gap = radius * 3;
        // Centres the row. For example, 3 dots with gap 15 in a 100px wide view give startX (100 -
        // 30) / 2 = 35, so the dots sit at x 35, 50 and 65.
        float startX = (getWidth() - (total - 1) * gap) / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == currentIndex ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
