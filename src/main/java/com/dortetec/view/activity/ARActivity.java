/*
 * Stacks three layers: the raw camera preview on one SurfaceView, a translucent GL view above it
 * that draws a box only while targetFound is set, and a VideoView on top of both. The UI thread
 * owns the camera and the scan state. The GL thread owns boxRenderer and reads targetFound, which
 * is why that flag is volatile. A scan takes a JPEG, writes it to the cache and hands its path to
 * the checker, which answers through one of three callbacks, and each of them clears scanning.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.dortetec.Model.ARImageAndVideoPath;
import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.R;
import com.dortetec.controller.ar.BoxRenderer;
import com.dortetec.controller.helper.CheckSimilarTargetImage;
import com.dortetec.controller.manager.DbManager;
import com.dortetec.controller.util.AppUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cn.easyar.Matrix44F;
import cn.easyar.Target;
import cn.easyar.Vec2F;

/**
 * The AR scan screen. Scan takes a picture with the camera and asks the AR cloud-target service
 * for the photo it shows (CheckSimilarTargetImage); a found target is framed by BoxRenderer on the
 * GL view and its video, looked up in the local AR database, plays over it. The camera button
 * opens the camera screen (isFrom "ARActivity", which comes back here).
 */
public class ARActivity extends BaseActivity implements GLSurfaceView.Renderer, SurfaceHolder.Callback,
        CheckSimilarTargetImage.checkSimilarTargetInterface {
    /**
     * The answer is not checked against this code: onRequestPermissionsResult just retries
     * openCamera, which checks the permission again.
     */
    private static final int REQUEST_CAMERA = 1;

    private GLSurfaceView glSurfaceView;
    private VideoView videoView;
    private TextView textViewStatus;
    private SurfaceHolder previewHolder;
    private Camera camera;
    /**
     * Blocks a second takePicture while one is still in flight; it is cleared by each result
     * callback and by the save-failure path.
     */
    private boolean scanning;

    /** GL thread state: the box and the target it frames (a print 0.8 x 1.2 units, 2.5 units ahead). */
    private BoxRenderer boxRenderer;
    /**
     * Filled in onSurfaceChanged from the view's aspect ratio.
     */
    private final Matrix44F projection = new Matrix44F();
    private final Matrix44F pose = new Matrix44F();
    private final Vec2F targetSize = new Vec2F();
    private volatile boolean targetFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_activity_layout);
        ((SurfaceView) findViewById(R.id.cameraSurfaceView)).getHolder().addCallback(this);
        glSurfaceView = findViewById(R.id.glSurfaceView);
        // Requests an OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // A translucent surface plus a clear alpha of 0 lets the camera preview show through
        // wherever no box is drawn.
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glSurfaceView.setZOrderMediaOverlay(true);
        glSurfaceView.setRenderer(this);
        videoView = findViewById(R.id.videoView);
        // Places the video above the GL layer, which is itself only a media overlay over the
        // preview.
        videoView.setZOrderOnTop(true);
        // When the video ends, both the video and the box are hidden.
        videoView.setOnCompletionListener(mp -> showTarget(false));
        textViewStatus = findViewById(R.id.textViewStatus);
        findViewById(R.id.backImageView).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.scanButton).setOnClickListener(v -> scan());
        findViewById(R.id.cameraImageView).setOnClickListener(v ->
                startActivity(new Intent(this, SnapTouchCameraActivity.class).putExtra("isFrom", "ARActivity")));
        // Matrix44F is treated as row-major here (see the transpose in onSurfaceChanged), so index
        // 11, row 2 and column 3, is the z translation that puts the target 2.5 units in front of
        // the camera.
        Matrix.setIdentityM(pose.data, 0);
        pose.data[11] = -2.5f;
        targetSize.data[0] = 0.8f;
        targetSize.data[1] = 1.2f;
        // Whichever comes later, the permission or the preview surface, is the one whose callback
        // opens the camera.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // openCamera checks the permission again, so after a denial it returns without opening.
        openCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        // Queued before onPause so the renderer is disposed on the GL thread while its context is
        // still alive; onSurfaceCreated builds a new one when the surface comes back.
        glSurfaceView.queueEvent(() -> {
            if (boxRenderer != null) {
                boxRenderer.dispose();
                boxRenderer = null;
            }
        });
        glSurfaceView.onPause();
        videoView.stopPlayback();
        showTarget(false);
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops openCamera from attaching to a surface that is gone; the
        // camera is reopened from the next surfaceCreated.
        previewHolder = null;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // Returns when the camera is already open, the surface does not exist yet, or there is no
        // permission, so both surfaceCreated and the permission result can call it.
        if (camera != null || previewHolder == null || !hasCameraPermission()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A camera that is busy or missing is reported only through the status text.
            textViewStatus.setText(R.string.new_something_went_wrong);
        }
    }

    private void scan() {
        if (camera == null || scanning) {
            return;
        }
        scanning = true;
        showTarget(false);
        textViewStatus.setText(R.string.str_searching);
        // Only the JPEG callback is given. The preview stops after a picture, so startPreview
        // restarts it first.
        camera.takePicture(null, null, (data, cam) -> {
            cam.startPreview();
            // A fixed name, so each scan overwrites the previous capture.
            File file = new File(getCacheDir(), "ar_scan.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                // Goes through the error callback so that scanning is cleared and the message is
                // shown.
                easyARServerError(getString(R.string.new_something_went_wrong));
                return;
            }
            new CheckSimilarTargetImage(this, this).checkSimilarTargetImageAPI(file.getAbsolutePath());
        });
    }

    @Override
    public void easyARServerError(String message) {
        scanning = false;
        textViewStatus.setText(message);
    }

    @Override
    public void uploadTargetImageAndVideo() {
        // No matching target: scanning is cleared so the user can scan again.
        scanning = false;
        textViewStatus.setText(R.string.ar_no_moment);
    }

    /**
     * The photo is an AR target: it is kept in the local AR database (as the AR SDK hands over a
     * recognised target) and its video comes from there (downloaded file first).
     */
    @Override
    public void similarTargetImageFound(SimilarTargetImageMetaData metaData, String targetId) {
        // Cleared first, so another scan is allowed even if the database work below throws.
        scanning = false;
        try {
            DbManager.AddTargetImageDetails(new Target(targetId, new Gson().toJson(metaData)));
            DbManager.getDownloadedARImageAndVideo(targetId, rows -> {
                // Takes the first row that has any video, and in each row prefers the downloaded
                // path over the server URL; for example, row 1 with both empty and row 2 with only
                // a server URL yields that server URL.
                String video = null;
                for (ARImageAndVideoPath row : rows) {
                    video = !AppUtil.isStringEmpty(row.getVideoDownloadedUrl()) ? row.getVideoDownloadedUrl() : row.getVideoServerUrl();
                    if (!AppUtil.isStringEmpty(video)) {
                        break;
                    }
                }
                if (AppUtil.isStringEmpty(video)) {
                    textViewStatus.setText(R.string.ar_no_moment);
                    return;
                }
                textViewStatus.setText("");
                // The box is turned on before playback so it frames the target while the video
                // plays.
                showTarget(true);
                videoView.setVideoPath(video.replace("file://", ""));
                videoView.start();
            });
        } catch (Exception e) {
            e.printStackTrace();
            textViewStatus.setText(R.string.new_something_went_wrong);
        }
    }

    private void showTarget(boolean found) {
        // Written on the UI thread and read on the GL thread in onDrawFrame.
        targetFound = found;
        videoView.setVisibility(found ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Built here, on the GL thread, where the context it draws with is current.
        boxRenderer = new BoxRenderer();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float[] columnMajor = new float[16];
        // 45 degree vertical field of view with near 0.1 and far 100; Math.max keeps a zero height
        // from dividing by zero, and 1080 by 1920 gives an aspect of 0.5625.
        Matrix.perspectiveM(columnMajor, 0, 45f, width / (float) Math.max(height, 1), 0.1f, 100f);
        // The transpose turns the column-major GL matrix into the row-major layout that
        // BoxRenderer receives.
        Matrix.transposeM(projection.data, 0, columnMajor, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // boxRenderer is null between its disposal in onPause and the next surface creation, so
        // both checks are needed before drawing.
        if (targetFound && boxRenderer != null) {
            boxRenderer.render(projection, pose, targetSize);
        }
    }
}
