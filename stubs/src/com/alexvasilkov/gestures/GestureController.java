// Stand-in for gesture-views (com.alexvasilkov.gestures): keeps the image state of a
// GestureImageView, fits the image per Settings, and handles drag and pinch-zoom gestures.
package com.alexvasilkov.gestures;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureController {

    private static final float MAX_ZOOM_FACTOR = 2f;

    private final ImageView view;
    private final Settings settings = new Settings();
    private final State state = new State();
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled = true;
    private float minZoom = 1f;
    private float pivotX;
    private float pivotY;
    private float lastFocusX;
    private float lastFocusY;
    private ValueAnimator animator;

    public GestureController(ImageView view) {
        this.view = view;
        settings.onChange = this::resetState;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int w = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
            int h = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
            if (w != settings.viewportW || h != settings.viewportH) {
                settings.viewportW = w;
                settings.viewportH = h;
                resetState();
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(minZoom, Math.min(minZoom * MAX_ZOOM_FACTOR, state.zoom * detector.getScaleFactor()));
                state.zoomBy(zoom / state.zoom, detector.getFocusX(), detector.getFocusY());
                keepOverArea();
                updateState();
                return true;
            }
        });
    }

    public Settings getSettings() {
        return settings;
    }

    public State getState() {
        return state;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /** The point (in view coordinates) that animateStateTo turns and zooms around. */
    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    /** Pinch zoom on or off; dragging stays on. */
    public void setZoomEnable(boolean enabled) {
        zoomEnabled = enabled;
    }

    /** Applies the current state to the view. */
    public void updateState() {
        view.setImageMatrix(state.matrix());
    }

    /** Animates from the current state to end; false when already there. */
    public boolean animateStateTo(State end) {
        if (end == null || state.sameAs(end)) {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        final State start = state.copy();
        final State target = end.copy();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float t = animation.getAnimatedFraction();
            float[] at = originAfter(start, target, t);
            float[] atEnd = originAfter(start, target, 1f);
            state.set(at[0] + (target.x - atEnd[0]) * t, at[1] + (target.y - atEnd[1]) * t,
                    start.zoom * (float) Math.pow(target.zoom / start.zoom, t),
                    start.rotation + (target.rotation - start.rotation) * t);
            updateState();
        });
        animator.start();
        return true;
    }

    /** Where the image origin goes when start is zoomed and turned the fraction t around the pivot. */
    private float[] originAfter(State start, State end, float t) {
        Matrix m = start.matrix();
        float zoom = (float) Math.pow(end.zoom / start.zoom, t);
        m.postScale(zoom, zoom, pivotX, pivotY);
        m.postRotate((end.rotation - start.rotation) * t, pivotX, pivotY);
        float[] origin = {0f, 0f};
        m.mapPoints(origin);
        return origin;
    }

    /** Fits the image to the movement area (on a new image, viewport size or settings). */
    public void resetState() {
        Drawable drawable = view.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || settings.viewportW == 0 || settings.viewportH == 0) {
            state.set(0f, 0f, 1f, 0f);
            updateState();
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        Rect area = new Rect();
        settings.getMovementAreaPosition(area);
        float sx = area.width() / (float) dw;
        float sy = area.height() / (float) dh;
        float zoom;
        switch (settings.fitMethod) {
            case HORIZONTAL: zoom = sx; break;
            case VERTICAL: zoom = sy; break;
            case OUTSIDE: zoom = Math.max(sx, sy); break;
            default: zoom = Math.min(sx, sy); break;
        }
        if (!settings.fillViewport && zoom > 1f) {
            zoom = 1f;
        }
        minZoom = zoom;
        Rect placed = new Rect();
        android.view.Gravity.apply(settings.gravity, Math.round(dw * zoom), Math.round(dh * zoom), area, placed);
        state.set(placed.left, placed.top, zoom, 0f);
        updateState();
    }

    /** Keeps the image over the movement area: covering it when larger, inside it when smaller. */
    private void keepOverArea() {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        state.matrix().mapRect(image);
        Rect area = new Rect();
        settings.getMovementAreaPosition(area);
        state.x += shift(image.left, image.right, area.left, area.right);
        state.y += shift(image.top, image.bottom, area.top, area.bottom);
    }

    private static float shift(float start, float end, float areaStart, float areaEnd) {
        boolean larger = end - start >= areaEnd - areaStart;
        if (larger ? start > areaStart : start < areaStart) {
            return areaStart - start;
        }
        if (larger ? end < areaEnd : end > areaEnd) {
            return areaEnd - end;
        }
        return 0f;
    }

    /** Drag moves the image; two fingers also pinch-zoom it while zoom is enabled. */
    public boolean onTouch(MotionEvent event) {
        // In gesture-views the controller also handles double taps, flings and rotation as its
        // Settings allow; this stub only drags and, while zoom is on, pinch-zooms.
        if (isAnimating()) {
            return true;
        }
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0f;
        float sumY = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = sumX / Math.max(count, 1);
        float focusY = sumY / Math.max(count, 1);
        if (action == MotionEvent.ACTION_MOVE) {
            state.x += focusX - lastFocusX;
            state.y += focusY - lastFocusY;
            keepOverArea();
            updateState();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }
}
