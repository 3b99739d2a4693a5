/*
 * Drives the phone camera screen under Robolectric, tapping its views and swiping with
 * MotionEvents while idle() advances the main looper's clock. start() checks an intent really
 * targets SnapTouchCameraActivity, builds it through setup() and runs pending looper work.
 * Captured photos are looked for in the CLASSIC folder on external storage. waitForPhoto accepts
 * that folder only when it holds exactly one complete JPEG, so a test that shoots after
 * earlierPhoto must delete the earlier file first.
 */
package com.dortetec.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dortetec.R;
import com.dortetec.controller.dialogfragments.ApplicationInternetConnectionDialog;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.DotView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;

/** The phone camera (SnapTouchCameraActivity) with the org.wysaid preview stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobTest {

    /**
     * The Robolectric application, used for permission grants, preferences, strings and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder that earlierPhoto writes into and that waitForPhoto polls for the saved photo.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "CLASSIC");

    @Before
    public void grant() {
        // Runs before each test, so camera and storage are already granted when any activity is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeCameraSwipeFlipFlashCaptureSavesTheCroppedFilteredPhotoAndTheThumbnailOpensTheEditor() throws Exception {
        // Opened from the home screen's camera button, so the editor's later reply takes the
        // "opened from home" path checked at the end.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cameraImageView).performClick();
        SnapTouchCameraActivity cam = start(shadowOf(home).getNextStartedActivity()).get();

        swipeLeft(cam);
        // One leftward swipe from the first filter moves the dot indicator from 0 to 1.
        assertEquals(1, ((DotView) cam.findViewById(R.id.dot_view)).getCurrentIndex()); // "@adjust saturation 0"
        cam.findViewById(R.id.imageViewFlipCamera).performClick();
        // 150 ms of looper time lets the flip's posted work run before the flash is toggled.
        idle(150);
        ImageView flash = cam.findViewById(R.id.imageViewFlash);
        flash.performClick();
        // getCreatedFromResId tells which drawable resource the flash icon was last set from.
        assertEquals(R.drawable.ic_btn_flash, shadowOf(flash.getDrawable()).getCreatedFromResId());

        View shutter = cam.findViewById(R.id.cameraImageView);
        shutter.performClick();
        // The shutter stays disabled while a capture is in progress and is enabled again once the
        // photo is saved.
        assertFalse(shutter.isEnabled());
        // the front camera's flash: the white screen at full brightness
        assertEquals(View.VISIBLE, cam.findViewById(R.id.flash_layout).getVisibility());
        assertEquals(1f, cam.getWindow().getAttributes().screenBrightness, 0f);
        File photo = waitForPhoto();
        assertEquals(View.GONE, cam.findViewById(R.id.flash_layout).getVisibility());
        assertTrue(shutter.isEnabled());

        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // For example a 400×600 photo gives 0.667, within 0.01 of 2/3.
        assertEquals(2f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.01f); // the paper's shape
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Red and blue within 8 of each other mean a grey centre; compare the unfiltered photo of
        // the third test, where red exceeds blue by more than 100.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8); // grey: the swiped filter
        assertEquals("file://" + photo, SharePreference.getdata(app, "KEY_PREF_CAPTURE_PREVIEW"));

        cam.findViewById(R.id.imageViewPreview).performClick();
        IntentForResult editor = shadowOf(cam).getNextStartedActivityForResult();
        assertEquals(ConstraintActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(2020, editor.requestCode);
        assertTrue(editor.intent.getStringExtra("IMAGE_PATH").endsWith("file://" + photo));
        assertEquals("camera", editor.intent.getStringExtra("is_from"));
        // Replies to the intent the editor was started with, using result code 2020 and no data.
        shadowOf(cam).receiveResult(editor.intent, 2020, null);
        assertTrue(cam.isFinishing()); // opened from home: back to home
    }

    @Test
    public void firstRunOverlayAndTheButtonsGoWhereTheCodeSendsThem() throws Exception {
        // A single old photo. This test never waits for a new one, so the extra file cannot
        // disturb waitForPhoto.
        earlierPhoto();
        SharePreference.putBoolean(app, "IS_FIRST_TIME_CAMERA_OVERLAY", true); // as onboarding leaves it
        Intent fromOnboarding = new Intent(app, SnapTouchCameraActivity.class).putExtra("isFrom", "onBoarding");
        SnapTouchCameraActivity cam = start(fromOnboarding).get();
        View overlay = cam.findViewById(R.id.overlayRelativelayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        cam.findViewById(R.id.textviewOk).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // A second camera opened the same way shows no overlay, because the OK tap persisted the
        // choice.
        assertEquals(View.GONE, start(fromOnboarding).get().findViewById(R.id.overlayRelativelayout).getVisibility());
        // the editor's return: from onboarding the camera goes home
        cam.findViewById(R.id.imageViewPreview).performClick();
        shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivity(), 2020, null);
        assertNextStarted(cam, MainActivity.class);

        // buttons[i] must lead to targets[i]. Each round builds a fresh camera because the
        // previous one has finished.
        int[] buttons = {R.id.settingImageView, R.id.galleryImageView, R.id.back_button};
        Class<?>[] targets = {SettingsActivity.class, MainActivity.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            cam = start(new Intent(app, SnapTouchCameraActivity.class)).get();
            cam.findViewById(buttons[i]).performClick();
            assertNextStarted(cam, targets[i]);
        }
        cam = start(new Intent(app, SnapTouchCameraActivity.class)).get();
        // With no active network info the device counts as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cam.findViewById(R.id.linearLayoutScanARView).performClick();
        // Runs the posted fragment transaction so the dialog can be found by its "dialog" tag.
        idle(0);
        assertTrue(cam.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ApplicationInternetConnectionDialog);
        assertNull(shadowOf(cam).getNextStartedActivity());
    }

    @Test
    public void shutterComesBackAfterAFailedPictureAndTheFilterResetsWithThePreview() throws Exception {
        // The 20×30 photo becomes the thumbnail, which the width check of 20 confirms.
        File earlier = earlierPhoto();
        ActivityController<SnapTouchCameraActivity> controller = start(new Intent(app, SnapTouchCameraActivity.class));
        SnapTouchCameraActivity cam = controller.get();
        ImageView thumbnail = cam.findViewById(R.id.imageViewPreview);
        idle(1000);
        assertEquals(20, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth()); // the newest photo
        // Empties the folder again, so waitForPhoto later sees only the new photo.
        earlier.delete();

        View shutter = cam.findViewById(R.id.cameraImageView);
        // Stopping the shared CameraInstance makes the next capture fail.
        CameraInstance.getInstance().stopCamera(); // the camera gives no picture
        shutter.performClick();
        idle(700);
        assertEquals(app.getString(R.string.str_take_pic_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(shutter.isEnabled());

        // a filter, then the screen goes away and back: preview, dots and the next photo are unfiltered
        swipeLeft(cam);
        // Pauses and resumes the same activity instance, which resets the filter.
        controller.pause().resume();
        idle(0);
        assertEquals(0, ((DotView) cam.findViewById(R.id.dot_view)).getCurrentIndex());
        shutter.performClick();
        Bitmap saved = BitmapFactory.decodeFile(waitForPhoto().getPath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Unlike the first test, no filter greys the photo here.
        assertTrue(Color.red(pixel) - Color.blue(pixel) > 100); // the scene's own colour
    }

    /**
     * Writes a black 20×30 JPEG at quality 100. mkdirs creates the folder on first use, and the
     * file is returned so a test can delete it.
     */
    private File earlierPhoto() throws Exception {
        folder.mkdirs();
        Bitmap old = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        File earlier = new File(folder, "IMG_earlier.jpeg");
        try (FileOutputStream out = new FileOutputStream(earlier)) {
            old.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return earlier;
    }

    private static ActivityController<SnapTouchCameraActivity> start(Intent intent) {
        assertEquals(SnapTouchCameraActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and idle(0) then runs the
        // tasks that were posted.
        ActivityController<SnapTouchCameraActivity> controller = Robolectric.buildActivity(SnapTouchCameraActivity.class, intent).setup();
        idle(0);
        return controller;
    }

    private static void assertNextStarted(Activity from, Class<?> expected) {
        // Checks the class of the next started screen and that the source screen is finishing.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /** A fling from right to left above the crop frame, where the preview takes the swipe. */
    private static void swipeLeft(Activity activity) {
        // Events go to relativeLayoutMain at y=40 and move x from 220 to 125 to 30: 190 px to the
        // left in 40 ms of event time.
        View v = activity.findViewById(R.id.relativeLayoutMain);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 220, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 125, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 30, 40, 0));
    }

    /** Lets the shutter delay, the crop and the background save run; returns the new photo. */
    private File waitForPhoto() throws Exception {
        // 1100 ms of looper time passes the shutter delay. Then up to 100 polls of 50 ms real
        // sleep each, about 5 s, wait for the background save.
        idle(1100);
        for (int i = 0; i < 100; i++) {
            File[] files = folder.listFiles();
            // length > 2 keeps the read of the last two bytes in bounds, and the single-file check
            // rejects a folder that still holds another photo.
            if (files != null && files.length == 1 && files[0].length() > 2) {
                byte[] jpeg = Files.readAllBytes(files[0].toPath());
                if (jpeg[jpeg.length - 2] == (byte) 0xFF && jpeg[jpeg.length - 1] == (byte) 0xD9) {
                    return files[0]; // written up to the JPEG's end marker
                }
            }
            Thread.sleep(50);
            // Runs whatever the background save posted back to the main thread.
            idle(0);
        }
        throw new AssertionError("no photo saved in " + folder);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then. With 0
        // only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
