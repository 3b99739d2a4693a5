// Stand-in for gesture-views (com.alexvasilkov.gestures): an ImageView whose image is placed by a
// GestureController (fit, drag, pinch zoom, programmatic rotation and animation).
package com.alexvasilkov.gestures.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alexvasilkov.gestures.GestureController;

public class GestureImageView extends ImageView {

    private GestureController controller;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new GestureController(this);
        setScaleType(ScaleType.MATRIX);
        controller.resetState();
    }

    public GestureController getController() {
        return controller;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the src drawable before the controller exists.
        if (controller != null) {
            controller.resetState();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return controller.onTouch(event);
    }
}
