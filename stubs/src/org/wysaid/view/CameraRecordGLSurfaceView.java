// Stand-in for GPUImage-plus (org.wysaid): the camera preview view that can also record video.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of recorded videos; this stand-in records none. */
    public void presetRecordingSize(int width, int height) {
    }
}
