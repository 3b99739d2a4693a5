// Stand-in for gesture-views (com.alexvasilkov.gestures): an overlay that dims everything outside
// the movement area of the given Settings and outlines that area (a rectangle or a circle).
package com.alexvasilkov.gestures.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alexvasilkov.gestures.Settings;

public class FinderView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Settings settings;
    private boolean rounded;

    public FinderView(Context context) {
        this(context, null);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(0x80000000);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
        invalidate();
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
        invalidate();
    }

    public void setPaintStrokePathEffect(PathEffect effect) {
        strokePaint.setPathEffect(effect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (settings == null) {
            return;
        }
        Rect position = new Rect();
        settings.getMovementAreaPosition(position);
        RectF area = new RectF(position);
        area.offset(getPaddingLeft(), getPaddingTop());
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rounded) {
            outside.addOval(area, Path.Direction.CW);
        } else {
            outside.addRect(area, Path.Direction.CW);
        }
        canvas.drawPath(outside, backPaint);
        if (rounded) {
            canvas.drawOval(area, strokePaint);
        } else {
            canvas.drawRect(area, strokePaint);
        }
    }
}
