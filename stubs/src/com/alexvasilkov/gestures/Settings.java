// Stand-in for gesture-views (com.alexvasilkov.gestures): how the image is fitted and where it may
// move. A change re-fits the image.
package com.alexvasilkov.gestures;

import android.graphics.Rect;
import android.view.Gravity;

public class Settings {

    public enum Fit { HORIZONTAL, VERTICAL, INSIDE, OUTSIDE }

    int viewportW;
    int viewportH;
    private int movementAreaW;
    private int movementAreaH;
    int gravity = Gravity.CENTER;
    Fit fitMethod = Fit.INSIDE;
    boolean fillViewport;
    Runnable onChange;

    public Settings setGravity(int gravity) {
        this.gravity = gravity;
        return changed();
    }

    public Settings setFitMethod(Fit fitMethod) {
        this.fitMethod = fitMethod;
        return changed();
    }

    /** Whether an image smaller than the area is zoomed up to fit it. */
    public Settings setFillViewport(boolean fillViewport) {
        this.fillViewport = fillViewport;
        return changed();
    }

    /** This stand-in handles no rotation gesture, so rotation stays a programmatic change only. */
    public Settings setRotationEnabled(boolean enabled) {
        return this;
    }

    /** The area (placed in the viewport by gravity) that the image is fitted to and kept over. */
    public Settings setMovementArea(int width, int height) {
        movementAreaW = width;
        movementAreaH = height;
        return changed();
    }

    public int getViewportW() {
        return viewportW;
    }

    public int getViewportH() {
        return viewportH;
    }

    /** Bounds of the movement area inside the viewport (the whole viewport when none is set). */
    public void getMovementAreaPosition(Rect out) {
        int w = movementAreaW > 0 ? movementAreaW : viewportW;
        int h = movementAreaH > 0 ? movementAreaH : viewportH;
        Gravity.apply(gravity, w, h, new Rect(0, 0, viewportW, viewportH), out);
    }

    private Settings changed() {
        if (onChange != null) {
            onChange.run();
        }
        return this;
    }
}
