/*
 * The value is the only state; track start, width, centre and thumb position are recomputed from
 * the current width and padding each time they are needed. A touch maps x back to a value with the
 * inverse of thumbX, clamps it through setProgress, and then reports the clamped value.
 */
package com.dortetec.controller.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from -100 to 100 with 0 in the middle; the part between the centre and the
 * thumb is filled. Dragging reports the value, the thumb's x in pixels and the centre's x, with
 * the event "DOWN", "MOVE" or "UP". setProgress moves the thumb without reporting.
 */
public class NegativeSeekBar extends View {

    private static final double MAX = 100;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track is inset by this radius on both sides so the thumb is never drawn past the view's
     * edges.
     */
    private final float thumbRadius;
    /**
     * Always in [-100, 100]; the default 0 puts the thumb at the centre.
     */
    private double value;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onOnSeekBarValueChange(NegativeSeekBar seekBar, double value, int thumbX, int seekbarInitPosition, String event);
    }

    public NegativeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.BLACK);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(double progress) {
        value = Math.max(-MAX, Math.min(MAX, progress));
        invalidate();
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // At least 1 so that before layout, when the width is 0, the division in onTouchEvent
        // never divides by zero.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackStart());
    }

    private float centreX() {
        return trackStart() + trackWidth() / 2;
    }

    private float thumbX() {
        // With trackStart 10 and trackWidth 200 the centre is 110; a value of 50 gives 110 + 0.5 *
        // 100 = 160, and -100 gives 10.
        return (float) (centreX() + value / MAX * trackWidth() / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus vertical padding; the width comes from the
        // parent.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        // Drawn from the centre towards the thumb, so it extends left for negative values and
        // right for positive ones.
        canvas.drawLine(centreX(), y, thumbX(), y, fillPaint);
        canvas.drawCircle(thumbX(), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        String name;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it starts here.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                name = "DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                name = "MOVE";
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                name = "UP";
                break;
            default:
                // Other actions, such as extra pointers, are consumed without changing the value
                // or reporting.
                return true;
        }
        // Inverse of thumbX: in the example above, x = 160 gives (160 - 110) / 100 * 100 = 50;
        // touches past either end clamp to -100 or 100.
        setProgress((event.getX() - centreX()) / (trackWidth() / 2) * MAX);
        if (listener != null)
            listener.onOnSeekBarValueChange(this, value, (int) thumbX(), (int) centreX(), name);
        return true;
    }
}
