package com.dortetec.printer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortetec.R;
import com.dortetec.controller.util.Global;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.MediaStoreStandIn;
import com.dortetec.view.activity.BaseActivity;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.FindDeviceActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.ShimmerActivity;
import com.dortetec.view.activity.SnapTouchCameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Remote capture with the printer's own camera, from the camera screen's printer tab. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCaptureTest {

    /**
     * Request code that the refusal tests check never reaches the printer, compared against the
     * codes the rig's printer records.
     */
    private static final int CAPTURE = 0x2000;
    private final BackendServer server = new BackendServer(); // the firmware check: nothing newer
    private PrinterRig rig;

    @After
    public void tearDown() {
        // Null when printerTab failed before creating the rig; the server is stopped either way.
        if (rig != null) {
            rig.close();
        }
        server.stop();
    }

    @Test
    public void thePrintersCameraTakesThePictureAndTheEditorOpensWithIt() throws Exception {
        SnapTouchCameraActivity cam = printerTab("0C:00:00:00:20:01");
        rig.printer.cameraPicture = jpeg(Color.MAGENTA);
        View shutter = cam.findViewById(R.id.cameraImageView);
        // On a connected printer tab the shutter starts enabled and the connect prompt is hidden.
        assertTrue(shutter.isEnabled());
        assertEquals(View.GONE, cam.findViewById(R.id.connectcamera).getVisibility());

        shutter.performClick();
        // The intent is queued only after the battery query and the printer's upload announcement
        // have gone through the simulated link.
        await(() -> shadowOf(cam).peekNextStartedActivity() != null);
        assertTrue(rig.printer.requests.contains(0x0E00)); // the battery was asked first
        Intent waiting = shadowOf(cam).getNextStartedActivity(); // the printer announced the upload
        assertEquals(ShimmerActivity.class.getName(), waiting.getComponent().getClassName());
        assertNull("one waiting screen", shadowOf(cam).peekNextStartedActivity());
        // Robolectric does not start queued activities, so the waiting screen is built from the
        // intent; once it has the picture it must start the editor for a result with request code
        // 2020.
        ShimmerActivity shimmer = Robolectric.buildActivity(ShimmerActivity.class, waiting).setup().get();
        await(() -> shadowOf(shimmer).peekNextStartedActivityForResult().requestCode == 2020);
        IntentForResult editor = shadowOf(shimmer).getNextStartedActivityForResult();
        assertEquals(ConstraintActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(2020, editor.requestCode);
        File photo = new File(editor.intent.getStringExtra("IMAGE_PATH").substring("file://".length()));
        assertArrayEquals(rig.printer.cameraPicture, Files.readAllBytes(photo.toPath()));
        await(() -> { // and is in the phone's gallery: the media scanner listed it
            // The DATA column is matched against the canonical path, so the gallery entry must be
            // stored in that form.
            try (Cursor c = cam.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{photo.getCanonicalPath()}, null)) {
                return c.moveToFirst();
            }
        });
    }

    @Test
    public void thePrinterSwitchedOffDuringTheUploadClosesTheWaitingScreenAndTheCameraOffersToConnect() throws Exception {
        SnapTouchCameraActivity cam = printerTab("0C:00:00:00:20:04");
        rig.printer.cameraPicture = jpeg(Color.MAGENTA);
        cam.findViewById(R.id.cameraImageView).performClick();
        await(() -> shadowOf(cam).peekNextStartedActivity() != null);
        ShimmerActivity shimmer = Robolectric.buildActivity(ShimmerActivity.class, shadowOf(cam).getNextStartedActivity())
                .setup().get();
        // Stopped after the waiting screen is built but before the picture arrives; that screen
        // must finish by itself without starting the editor.
        rig.printer.stop(); // while it readies the picture
        await(shimmer::isFinishing);
        assertNull(shadowOf(shimmer).peekNextStartedActivity()); // no editor
        assertFalse(cam.isFinishing());
        // The camera screen stays open and shows the connect prompt instead.
        assertEquals(View.VISIBLE, cam.findViewById(R.id.connectcamera).getVisibility());
    }

    @Test
    public void aBusyPrinterOrALowBatteryRefusesTheCaptureAndGivesTheShutterBack() throws Exception {
        SnapTouchCameraActivity cam = printerTab("0C:00:00:00:20:02");
        View shutter = cam.findViewById(R.id.cameraImageView);
        // Global.printerStatus is static state the app reads, set directly here; value 2 must
        // refuse the capture with the busy message.
        Global.printerStatus = 2; // printing
        shutter.performClick();
        // 50 steps, one second of looper time, lets the refusal dialog fragment be added.
        settle(50);
        assertEquals(cam.getString(R.string.busy_msg), dialogText(cam, R.id.textViewSubTitle));
        // A refusal must re-enable the shutter so another attempt is possible.
        assertTrue(shutter.isEnabled());
        ((DialogFragment) cam.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.buttonSelectAnotherPhotoOk).performClick();
        // Lets the busy dialog's dismissal go through before the next attempt.
        settle(50);

        // Status 1 gets past the busy check, so the low battery value is what refuses this
        // capture, with its own popup.
        Global.printerStatus = 1;
        rig.printer.battery = 1;
        shutter.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(cam.getString(R.string.new_low_battery),
                ((TextView) popup.findViewById(R.id.textViewErrorTitle)).getText().toString());
        assertTrue(shutter.isEnabled());
        // Neither refusal may send the capture request.
        assertFalse(rig.printer.requests.contains(CAPTURE));
    }

    @Test
    public void oldFirmwareIsRefusedAndWithoutAPrinterTheTabOffersToConnect() throws Exception {
        // Three zero bytes as the firmware version, which must be refused as unsupported.
        SnapTouchCameraActivity cam = printerTab("0C:00:00:00:20:03", new byte[]{0, 0, 0});
        cam.findViewById(R.id.cameraImageView).performClick();
        settle(50);
        assertEquals(cam.getString(R.string.str_firm_not_support), dialogText(cam, R.id.textViewSubTitle));
        assertFalse(rig.printer.requests.contains(CAPTURE));

        rig.printer.stop(); // switched off
        // Once switched off, the camera screen must stay open, disable the shutter and show the
        // connect prompt.
        await(() -> cam.findViewById(R.id.connectcamera).getVisibility() == View.VISIBLE);
        assertFalse(cam.isFinishing()); // the camera stays open
        assertFalse(cam.findViewById(R.id.cameraImageView).isEnabled());
        cam.findViewById(R.id.connectcamera).performClick();
        IntentForResult find = shadowOf(cam).getNextStartedActivityForResult();
        assertEquals(FindDeviceActivity.class.getName(), find.intent.getComponent().getClassName());
        // The prompt opens the device finder for a result with request code 103.
        assertEquals(103, find.requestCode);
    }

    /**
     * Varargs makes firmware optional; only its first element is used, set on the rig's printer
     * before any screen is built.
     */
    private SnapTouchCameraActivity printerTab(String address, byte[]... firmware) throws Exception {
        server.start();
        MediaStoreStandIn.install();
        rig = new PrinterRig(address);
        if (firmware.length > 0) {
            rig.printer.fwVersion = firmware[0];
        }
        // Camera and storage permissions are granted up front, so no permission prompt interrupts
        // the flow.
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // connected, and the first exchanges (accessory info, the phone's name) are done
        await(() -> BaseActivity.isPrinterConnected() && rig.printer.requests.contains(0x1500) && rig.printer.phoneName != null);
        // The home screen's camera button queues the camera screen, which is built by hand from
        // that intent.
        home.findViewById(R.id.cameraImageView).performClick();
        SnapTouchCameraActivity cam = Robolectric.buildActivity(SnapTouchCameraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the camera screen finish its start-up before the printer tab is tapped.
        settle(50);
        cam.findViewById(R.id.ll_printer).performClick();
        return cam;
    }

    /** Lets time pass in 20 ms steps, with the socket threads running in between, until cond holds. */
    private void await(Callable<Boolean> cond) throws Exception {
        // At most 1000 single steps, about 20 s of looper time; the condition is checked once more
        // after the loop so a timeout fails with a message.
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            settle(1);
        }
        assertTrue("timed out", cond.call());
    }

    /**
     * Each step runs the rig's services once, moves the main looper's clock 20 ms and sleeps 10 ms
     * of real time; settle(50) covers one second of looper time and at least half a second of real
     * time.
     */
    private void settle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            rig.services.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static String dialogText(SnapTouchCameraActivity cam, int id) {
        DialogFragment dialog = (DialogFragment) cam.getSupportFragmentManager().findFragmentByTag("dialog");
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /**
     * A 60 by 40 bitmap filled with one colour, encoded as JPEG at quality 90, gives real image
     * bytes for the printer to send and for byte-for-byte comparison.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
