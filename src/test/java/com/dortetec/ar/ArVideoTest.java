/*
 * Robolectric tests of the AR flow through the real editor, camera, scan and dialog screens,
 * against a local BackendServer bound to the app's own ports. Screens are opened through open,
 * which records their controllers so tearDown can destroy them, and asynchronous work is driven by
 * settle (fixed rounds of idling and sleeping) or await (polling a condition for about 15 s).
 * setUp makes a Bluetooth printer look connected through static fields that tearDown resets, and
 * the CameraSeesPrint shadow makes the camera hand back whatever bytes its static picture holds.
 * Assertions read targets and their meta JSON back from the server and fetch the stored video and
 * image URLs to compare bytes.
 */
package com.dortetec.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.easyar.Target;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothSocketConfig;
import com.dortetec.controller.dialogfragments.ApplicationInternetConnectionDialog;
import com.dortetec.controller.dialogfragments.ArInternetConnectionDialogFragment;
import com.dortetec.controller.dialogfragments.TargetImageAlreadyAvailableDialogFragment;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DbManager;
import com.dortetec.controller.util.Global;
import com.dortetec.stubs.BackendServer;
import com.dortetec.view.activity.ARActivity;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.SnapTouchCameraActivity;
import com.dortetec.view.activity.VideoGallaryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * AR: a video attached to a photo in the editor is uploaded with it and the photo registered as a cloud target
 * when it is printed; a photo that already is a target is replaced, kept or refused; a failed AR print deletes its
 * target; the scan screen finds a printed AR photo and plays its video. The backend stand-in answers both servers,
 * the printer is connected (its socket open) and answers the battery question as the editor reads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ArVideoTest.CameraSeesPrint.class)
public class ArVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendServer server = new BackendServer();
    /**
     * Controllers of every screen opened by open; tearDown pauses, stops and destroys each so none
     * outlives its test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Retries the bind once a second and rethrows the BindException after 300 retries, about
        // five minutes; any other start failure ends setUp at once.
        for (int wait = 0; ; wait++) { // the ports are the app's own: wait while another run holds them
            try {
                server.start();
                break;
            } catch (java.net.BindException e) {
                if (wait == 300) throw e;
                Thread.sleep(1000);
            }
        }
        // Enables the shadow adapter, connects an RFCOMM socket to a fixed address and publishes
        // it in BluetoothConn.MainSocket and the connected-socket list, with printerStatus 1, so
        // the printer reads as connected.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothSocket socket = adapter.getRemoteDevice("00:15:83:AA:BB:CC").createRfcommSocketToServiceRecord(UUID.randomUUID());
        socket.connect();
        BluetoothConn.MainSocket = socket;
        BluetoothSocketConfig.getInstance().getConnectedSocketList().add(socket);
        Global.printerStatus = 1;
    }

    /**
     * The printer fields, printerStatus and the camera picture are static, so without this reset
     * they would carry into the next test.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
        BluetoothConn.MainSocket = null;
        BluetoothSocketConfig.getInstance().getConnectedSocketList().clear();
        Global.printerStatus = 0;
        CameraSeesPrint.picture = null;
    }

    @Test
    public void attachedVideoIsUploadedWithThePhotoAndItsTargetRegistered() throws Exception {
        // The clip's bytes are just UTF-8 text; they are what video_url must serve back.
        File video = video("first clip");
        ConstraintActivity editor = open(ConstraintActivity.class, new Intent(app, ConstraintActivity.class)
                .putExtra("IMAGE_PATH", "file://" + photo(Color.BLACK)).putExtra("KEY_PRINT", "SINGLE_PRINT")
                .putExtra("Social_id", "0").putExtra("is_from", "camera"));
        // AR opens the video gallery; a trim given up returns no video and nothing is attached
        editor.findViewById(R.id.linearLayoutAr).performClick();
        // The first AR tap starts the video gallery for a result, marked as coming from
        // PhotoEditActivity.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(VideoGallaryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("PhotoEditActivity", pick.getStringExtra("user_from"));
        // An OK result without a data intent, as after a trim given up, leaves ll_remove GONE:
        // nothing is attached.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        settle();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_remove).getVisibility());

        // With a real clip attached, ll_remove turns visible.
        attach(editor, video);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_remove).getVisibility());
        print(editor);
        // Printing the photo with a video registers exactly one target on the server.
        await(() -> server.targetIds().size() == 1);
        String id = server.targetIds().iterator().next();
        JsonObject meta = meta(id);
        // The server must serve the uploaded video and the target image at the URLs recorded in
        // the target's meta.
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(meta.get("video_url").getAsString()));
        assertArrayEquals(server.targetImage(id), get(meta.get("image_url").getAsString()));
        // The image URL contains a /0/ path segment.
        assertTrue(meta.get("image_url").getAsString().contains("/0/"));
    }

    @Test
    public void photoThatIsAlreadyATargetIsReplacedKeptOrRefused() throws Exception {
        // The same photo file is printed four times below, so each print after the first meets an
        // existing target.
        File photo = photo(Color.BLACK);
        print(editorWithVideo(photo, video("first clip")));
        await(() -> server.targetIds().size() == 1);
        String oldId = server.targetIds().iterator().next();
        String imageId = meta(oldId).get("image_id").getAsString();
        // Stores the first target in the local database; after the replace step its rows must be
        // gone.
        DbManager.AddTargetImageDetails(new Target(oldId, server.target(oldId).get("meta").getAsString()));

        // Same user as the first print: the dialog shows the own-target title with both keep and
        // replace.
        ConstraintActivity keep = editorWithVideo(photo, video("second clip"));
        print(keep);
        View dialog = targetDialog(keep);
        assertEquals(app.getString(R.string.str_target_own_title), text(dialog, R.id.textViewTitle));
        dialog.findViewById(R.id.buttonKeepVideo).performClick();
        settle();
        // Keep finishes the editor and leaves the old target as the only one on the server.
        assertTrue(keep.isFinishing());
        assertEquals(Collections.singleton(oldId), server.targetIds());

        File newVideo = video("third clip");
        ConstraintActivity replace = editorWithVideo(photo, newVideo);
        print(replace);
        targetDialog(replace).findViewById(R.id.buttonReplaceVideo).performClick();
        // Replace deletes the old target and registers a new one, so the set holds one id that is
        // not oldId.
        await(() -> server.targetIds().size() == 1 && !server.targetIds().contains(oldId));
        String newId = server.targetIds().iterator().next();
        // The new target keeps the old image_id but points to the new video.
        assertEquals(imageId, meta(newId).get("image_id").getAsString());
        assertArrayEquals(Files.readAllBytes(newVideo.toPath()), get(meta(newId).get("video_url").getAsString()));
        // The replaced target's local rows are removed.
        DbManager.getDownloadedARImageAndVideo(oldId, rows -> assertTrue(rows.isEmpty()));

        // A different USER_UNIQUE_ID makes the existing target belong to someone else.
        SharePreference.putdata(app, "USER_UNIQUE_ID", "another-user");
        ConstraintActivity other = editorWithVideo(photo, video("fourth clip"));
        print(other);
        dialog = targetDialog(other);
        assertEquals(app.getString(R.string.str_target_other_title), text(dialog, R.id.textViewTitle));
        // For another user's target keep is hidden and replace is refused: the editor stays open,
        // its print button reads str_print again and the server still holds newId alone.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonKeepVideo).getVisibility());
        dialog.findViewById(R.id.buttonReplaceVideo).performClick();
        settle();
        assertFalse(other.isFinishing());
        assertEquals(app.getString(R.string.str_print), text(other.getWindow().getDecorView(), R.id.textViewPrint));
        assertEquals(Collections.singleton(newId), server.targetIds());
    }

    @Test
    public void failedArPrintDeletesItsTargetButRunningOutOfPaperKeepsIt() throws Exception {
        ConstraintActivity editor = editorWithVideo(photo(Color.BLACK), video("clip"));
        print(editor);
        await(() -> server.targetIds().size() == 1);
        // The error code goes as a byte extra; paper empty keeps the target.
        editor.sendBroadcast(new Intent("ERROR_MESSAGE_ACKNOWLEDGEMENT").putExtra("error", (byte) BluetoothConn.ErrorPaperEmpty));
        settle();
        assertEquals(1, server.targetIds().size());
        // Paper jam deletes the target.
        editor.sendBroadcast(new Intent("ERROR_MESSAGE_ACKNOWLEDGEMENT").putExtra("error", (byte) BluetoothConn.ErrorPaperJam));
        await(() -> server.targetIds().isEmpty());
    }

    @Test
    public void scanScreenFromTheCameraPlaysThePrintedPhotosVideo() throws Exception {
        print(editorWithVideo(photo(Color.BLACK), video("scan clip")));
        await(() -> server.targetIds().size() == 1);
        String id = server.targetIds().iterator().next();

        // Saves the live network info so it can be restored after the offline tap.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clears pending starts so the later null check sees only what the scan tap starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SnapTouchCameraActivity camera = open(SnapTouchCameraActivity.class, new Intent(app, SnapTouchCameraActivity.class));
        camera.findViewById(R.id.linearLayoutScanARView).performClick();
        settle();
        // Offline the scan button starts nothing and shows ApplicationInternetConnectionDialog
        // under the tag "dialog".
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertTrue(camera.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ApplicationInternetConnectionDialog);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        camera.findViewById(R.id.linearLayoutScanARView).performClick();
        Intent scanIntent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ARActivity.class.getName(), scanIntent.getComponent().getClassName());

        // Camera permission is granted before ARActivity opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ARActivity scan = open(ARActivity.class, scanIntent);
        SurfaceView preview = scan.findViewById(R.id.cameraSurfaceView);
        // The test drives the fake surface holder itself, calling surfaceCreated on each
        // registered callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        TextView status = scan.findViewById(R.id.textViewStatus);
        VideoView video = scan.findViewById(R.id.videoView);
        // an unreadable picture ends the search with the server's error, and the scan can be repeated
        CameraSeesPrint.picture = new byte[0];
        scan.findViewById(R.id.scanButton).performClick();
        await(() -> status.getText().toString().equals(app.getString(R.string.error_ar_easy_ar_server_error)));
        // A plain white JPEG matches no target: status shows ar_no_moment and the video stays
        // hidden.
        CameraSeesPrint.picture = jpeg(Color.WHITE);
        scan.findViewById(R.id.scanButton).performClick();
        await(() -> status.getText().toString().equals(app.getString(R.string.ar_no_moment)));
        assertEquals(View.GONE, video.getVisibility());

        // The target's own image bytes are found: the video view shows, plays the meta's
        // video_url, and one local row is stored for the target.
        CameraSeesPrint.picture = server.targetImage(id);
        scan.findViewById(R.id.scanButton).performClick();
        await(() -> video.getVisibility() == View.VISIBLE);
        assertEquals(meta(id).get("video_url").getAsString(), shadowOf(video).getVideoPath());
        DbManager.getDownloadedARImageAndVideo(id, rows -> assertEquals(1, rows.size()));
    }

    /** The no-internet dialog of an AR print answers its listener once for one tap. */
    @Test
    public void noInternetDialogAnswersOnceForOneTap() {
        // A bare FragmentActivity hosts the dialog, so no app screen is involved.
        FragmentActivity host = open(FragmentActivity.class, new Intent(app, FragmentActivity.class));
        int[] answers = {0};
        // The listener counts in a one-element array because a lambda can only capture effectively
        // final locals.
        ArInternetConnectionDialogFragment.getInstance(() -> answers[0]++).show(host.getSupportFragmentManager(), "dialog");
        settle();
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.buttonErrorOk).performClick();
        settle();
        // One tap on OK must give exactly one answer.
        assertEquals(1, answers[0]);
    }

    /** The phone camera held over a picture: takePicture hands over its JPEG (Robolectric's camera sees nothing). */
    @Implements(Camera.class)
    public static class CameraSeesPrint extends ShadowCamera {
        /**
         * Set by a test before each scan tap and cleared in tearDown; static because Robolectric
         * creates the shadow instances.
         */
        static byte[] picture;
        @RealObject private Camera camera;

        /**
         * Passes picture straight to the JPEG callback on the calling thread; the shutter and raw
         * callbacks are not called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** The editor opened as the camera's last-photo thumbnail opens it, with a trimmed video attached. */
    private ConstraintActivity editorWithVideo(File photo, File video) throws Exception {
        // Same extras as the first test's editor, as the camera's last-photo thumbnail passes
        // them.
        ConstraintActivity editor = open(ConstraintActivity.class, new Intent(app, ConstraintActivity.class)
                .putExtra("IMAGE_PATH", "file://" + photo).putExtra("KEY_PRINT", "SINGLE_PRINT")
                .putExtra("Social_id", "0").putExtra("is_from", "camera"));
        attach(editor, video);
        return editor;
    }

    /** AR, and the trimmed clip as VideoGallaryActivity hands VideoTrimmerActivity's result back to the editor. */
    private void attach(ConstraintActivity editor, File video) {
        // Taps AR, registers a 3000 ms duration with no preparation delay for the clip's path so a
        // media player can prepare it, then answers the gallery request with the path as data and
        // isLandscape "0".
        editor.findViewById(R.id.linearLayoutAr).performClick();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(video.getPath())).putExtra("isLandscape", "0"));
        settle();
    }

    /** Print: the printer answers the battery question (80 %), then Print in the copies dialog. */
    private void print(ConstraintActivity editor) {
        editor.findViewById(R.id.layoutPrinter).performClick();
        settle();
        // A 34-byte reply, all zero but index 8, which holds the battery level 80.
        byte[] reply = new byte[34];
        reply[8] = 80;
        editor.sendBroadcast(new Intent("GET_BATTERY_LEVEL_RESPONSE").putExtra("RECIEVED_BYTEDATA", reply));
        // Waits for a showing dialog that contains buttonPrintMultiCopies, the copies dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonPrintMultiCopies) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPrintMultiCopies).performClick();
        settle();
    }

    private View targetDialog(FragmentActivity screen) {
        // Waits until the fragment tagged "dialog" is a TargetImageAlreadyAvailableDialogFragment,
        // then returns its view for button and title lookups.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") instanceof TargetImageAlreadyAvailableDialogFragment);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getView();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; the controller is
        // kept for tearDown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        settle();
        return screen.get();
    }

    private JsonObject meta(String targetId) {
        // The target's meta field is a JSON string, parsed into an object here.
        return JsonParser.parseString(server.target(targetId).get("meta").getAsString()).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private File photo(int color) throws Exception {
        File file = File.createTempFile("photo", ".jpg", app.getExternalFilesDir(null));
        Files.write(file.toPath(), jpeg(color));
        return file;
    }

    /**
     * A 300 x 400 ARGB bitmap filled with one colour, encoded as JPEG at quality 90.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File video(String content) throws Exception {
        // A uniquely named temporary .mp4 in the cache directory holding the given text.
        File file = File.createTempFile("trimmed", ".mp4", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Reads the whole body of a URL on the local server.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Five rounds of main-looper idle plus a 100 ms sleep, about half a second, so work from
     * background threads can post back and run; nothing is checked.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /**
     * Up to 150 rounds of idle, check and 100 ms sleep, about 15 s; the check follows each idle,
     * so a met condition returns without sleeping.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out");
    }

    /**
     * Turns an interrupt into an unchecked exception so the helpers need no throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
