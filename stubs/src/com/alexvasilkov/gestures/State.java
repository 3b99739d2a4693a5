// Stand-in for gesture-views (com.alexvasilkov.gestures): position, zoom and rotation of the image
// in its view. The image matrix is: scale by zoom, rotate by rotation, move to (x, y).
package com.alexvasilkov.gestures;

import android.graphics.Matrix;

public class State {

    float x;
    float y;
    float zoom = 1f;
    float rotation;

    public State copy() {
        State copy = new State();
        copy.set(this);
        return copy;
    }

    public void set(State other) {
        set(other.x, other.y, other.zoom, other.rotation);
    }

    void set(float x, float y, float zoom, float rotation) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        this.rotation = rotation;
    }

    /** Rotates the image to angle (degrees) around the point (pivotX, pivotY) of the view. */
    public void rotateTo(float angle, float pivotX, float pivotY) {
        Matrix m = matrix();
        m.postRotate(angle - rotation, pivotX, pivotY);
        moveOriginTo(m);
        rotation = angle;
    }

    void zoomBy(float factor, float pivotX, float pivotY) {
        Matrix m = matrix();
        m.postScale(factor, factor, pivotX, pivotY);
        moveOriginTo(m);
        zoom *= factor;
    }

    private void moveOriginTo(Matrix m) {
        float[] origin = {0f, 0f};
        m.mapPoints(origin);
        x = origin[0];
        y = origin[1];
    }

    Matrix matrix() {
        Matrix m = new Matrix();
        m.setScale(zoom, zoom);
        m.postRotate(rotation);
        m.postTranslate(x, y);
        return m;
    }

    boolean sameAs(State other) {
        return x == other.x && y == other.y && zoom == other.zoom && rotation == other.rotation;
    }
}
