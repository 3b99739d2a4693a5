// Stand-in for GPUImage-plus (org.wysaid): the camera preview view. A plain View, not a GL
// surface: while the camera is open it shows a solid-colour scene through the filter config it is
// given ("@adjust saturation|brightness|contrast|hue <value>" steps), and its picture call delivers
// that scene through the config passed to it as a Bitmap of the preview size on the main thread.
// release() drops the renderer and with it the preview's filter, as the GL view's does.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends View {

    public interface OnCreateCallback {
        void createOver();
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private static final int SCENE_COLOR = Color.rgb(200, 120, 40);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String filterConfig = "";
    private boolean backCamera = true;
    private String flashMode = "off";
    private int pictureWidth;
    private int pictureHeight;
    private OnCreateCallback onCreateCallback;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The filter applied to the preview and to pictures, as a filter-config string. */
    public void setFilterWithConfig(String config) {
        filterConfig = config;
        invalidate();
    }

    /** Chooses the camera the next onResume() opens: true for the back camera. */
    public void presetCameraForward(boolean isBackForward) {
        backCamera = isBackForward;
    }

    public void switchCamera() {
        backCamera = !backCamera;
        if (CameraInstance.getInstance().isCameraOpened()) {
            CameraInstance.getInstance().tryOpenCamera(backCamera);
        }
    }

    public boolean isCameraBackForward() {
        return backCamera;
    }

    /** "on", "off", ...; only the back camera has a flash light. */
    public boolean setFlashLightMode(String mode) {
        if (!backCamera) {
            return false;
        }
        flashMode = mode;
        return true;
    }

    /** Size of pictures when the view has not been laid out yet. */
    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    /** The solid preview always fills the whole view. */
    public void setFitFullView(boolean fit) {
    }

    /** Window layering of a GL surface; this plain view draws in its own window. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** Window layering of a GL surface; this plain view draws in its own window. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
    }

    /** Opens the camera and starts the preview, then reports createOver() on the main thread. */
    public void onResume() {
        CameraInstance.getInstance().tryOpenCamera(backCamera);
        invalidate();
        if (onCreateCallback != null) {
            final OnCreateCallback callback = onCreateCallback;
            mainHandler.post(callback::createOver);
        }
    }

    public void onPause() {
        CameraInstance.getInstance().stopCamera();
        invalidate();
    }

    public void release(final ReleaseOKCallback callback) {
        CameraInstance.getInstance().stopCamera();
        filterConfig = "";
        invalidate();
        if (callback != null) {
            mainHandler.post(callback::releaseOK);
        }
    }

    /**
     * Delivers the current preview frame, filtered with config, on the main thread; null when the
     * camera is not open.
     */
    public void takePicture(final TakePictureCallback callback, final Camera.ShutterCallback shutterCallback,
                            final String config, final float intensity, final boolean isFrontMirror) {
        mainHandler.post(() -> {
            if (!CameraInstance.getInstance().isCameraOpened()) {
                callback.takePictureOK(null);
                return;
            }
            if (shutterCallback != null) {
                shutterCallback.onShutter();
            }
            int width = getWidth() > 0 ? getWidth() : pictureWidth;
            int height = getHeight() > 0 ? getHeight() : pictureHeight;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(filtered(SCENE_COLOR, config));
            callback.takePictureOK(bitmap);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(CameraInstance.getInstance().isCameraOpened() ? filtered(SCENE_COLOR, filterConfig) : Color.BLACK);
    }

    /** color through the "@adjust <name> <value>" steps of config; other steps are left out. */
    private static int filtered(int color, String config) {
        float[] c = {Color.red(color), Color.green(color), Color.blue(color)};
        String[] t = config == null ? new String[0] : config.trim().split("\\s+");
        for (int i = 0; i + 2 < t.length; i++) {
            if (!t[i].equals("@adjust")) {
                continue;
            }
            float v = Float.parseFloat(t[i + 2]);
            float lum = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
            for (int k = 0; k < 3 && !t[i + 1].equals("hue"); k++) {
                if (t[i + 1].equals("saturation")) {
                    c[k] = lum + (c[k] - lum) * v;
                } else if (t[i + 1].equals("brightness")) {
                    c[k] += v * 255;
                } else if (t[i + 1].equals("contrast")) {
                    c[k] = (c[k] - 127.5f) * v + 127.5f;
                }
            }
            if (t[i + 1].equals("hue")) {
                float[] hsv = new float[3];
                Color.RGBToHSV(clamp(c[0]), clamp(c[1]), clamp(c[2]), hsv);
                hsv[0] = ((hsv[0] + v) % 360 + 360) % 360;
                int turned = Color.HSVToColor(hsv);
                c = new float[]{Color.red(turned), Color.green(turned), Color.blue(turned)};
            }
        }
        return Color.rgb(clamp(c[0]), clamp(c[1]), clamp(c[2]));
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
