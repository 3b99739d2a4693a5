// Stand-in for DeepVideoTrimmer (com.deep.videotrimmer): the bar with two thumbs that selects the
// time range to keep, no longer than the maximum span.
package com.deep.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long durationMs;
    private float maxSpan = 1f;
    private float start;
    private float end = 1f;
    private int dragged = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(Color.rgb(255, 193, 7));
    }

    /** Selects [0, maxSpanMs] of a video durationMs long (the whole video when either is unknown). */
    public void setRange(long durationMs, long maxSpanMs) {
        this.durationMs = durationMs;
        maxSpan = durationMs > 0 && maxSpanMs > 0 ? Math.min(1f, maxSpanMs / (float) durationMs) : 1f;
        start = 0f;
        end = maxSpan;
        invalidate();
    }

    public long getStartMs() {
        return (long) (start * durationMs);
    }

    public long getEndMs() {
        return (long) (end * durationMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float left = radius;
        float width = getWidth() - 2 * radius;
        float y = getHeight() / 2f;
        canvas.drawRect(left, y - radius / 3, left + width, y + radius / 3, trackPaint);
        canvas.drawRect(left + start * width, y - radius / 2, left + end * width, y + radius / 2, rangePaint);
        canvas.drawCircle(left + start * width, y, radius, rangePaint);
        canvas.drawCircle(left + end * width, y, radius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 4f;
        float width = Math.max(1f, getWidth() - 2 * radius);
        float at = Math.max(0f, Math.min(1f, (event.getX() - radius) / width));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(at - start) <= Math.abs(at - end) ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == 0) {
                    start = Math.min(at, end);
                    end = Math.min(end, start + maxSpan);
                } else if (dragged == 1) {
                    end = Math.max(at, start);
                    start = Math.max(start, end - maxSpan);
                }
                invalidate();
                break;
            default:
                dragged = -1;
                break;
        }
        return true;
    }
}
