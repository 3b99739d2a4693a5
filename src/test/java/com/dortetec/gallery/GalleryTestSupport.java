package com.dortetec.gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.util.Global;
import com.dortetec.stubs.MediaStoreStandIn;
import com.dortetec.stubs.PrinterStandIn;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.PhotoGalleryActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Shared set-up of the gallery and print jobs: the media store with real photo files, the printer, the views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GalleryTestSupport {

    static final int RED = Color.rgb(200, 30, 30), BLUE = Color.rgb(30, 30, 200), GREEN = Color.rgb(30, 160, 30);

    Application app;
    PrinterStandIn printer;

    @Before
    public void setUpStore() {
        app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothConn.MainSocket = null;
        BluetoothConnController.removeAllOperation();
        BluetoothConnController.OperationInProcess = null;
        Global.printerStatus = 0;
        Global.alertShowingErrorCode = -1;
        ConstraintActivity.isPhotoEdited = false;
        ConstraintActivity.multiPrintUpdatedImageBitmap = null;
        // frames only as the app's time is let pass: the printing line's endless fade would otherwise never let the
        // main looper go idle
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopPrinter() {
        if (printer != null) printer.stop();
    }

    /** A photo on the phone (a real JPEG file, listed in the media store); returns its path. */
    static String addPhoto(String folder, String name, long taken, int color) throws Exception {
        return MediaStoreStandIn.addPhoto(RuntimeEnvironment.getApplication(), folder, name, taken, color);
    }

    /** The media store's bucket id of a photo's folder, as the home passes it on. */
    static String bucket(String path) {
        return String.valueOf(new File(path).getParent().toLowerCase().hashCode());
    }

    /**
     * The printer switched on, paired and connected through the app's own Bluetooth service (as the find-printer
     * screen does, while the other screens are stopped), once the requests that follow a connection are answered.
     */
    void connectPrinter() throws Exception {
        printer = new PrinterStandIn(app);
        printer.start();
        Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("CONNECT_REQUEST_ACTION").putExtra("device_address", PrinterStandIn.ADDRESS));
        waitFor(() -> BluetoothConn.isConnectedToPrinter() && BluetoothConnController.OperationQueue.isEmpty());
        Global.printerStatus = 1; // as the connect screen records it
    }

    /** The intent the album screen starts for its newest photo, tapped (after the first second's tap guard). */
    Intent pickOne(String album, String albumName) throws Exception {
        ActivityController<PhotoGalleryActivity> gallery = openAlbum(album, albumName);
        find(gallery.get(), R.id.imageViewPhoto, 0).performClick();
        gallery.pause().stop();
        return shadowOf(gallery.get()).getNextStartedActivity();
    }

    ActivityController<PhotoGalleryActivity> openAlbum(String bucketId, String albumName) throws Exception {
        Intent open = new Intent(app, PhotoGalleryActivity.class).putExtra("Social_id", "0")
                .putExtra("ALBUM_ID", bucketId).putExtra("ALBUM_NAME", albumName);
        ActivityController<PhotoGalleryActivity> gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup();
        waitFor(() -> find(gallery.get(), R.id.imageViewPhoto, 0) != null);
        run(2000);
        return gallery;
    }

    /** Lets ms of the app's time pass (delayed posts, frames). */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to ~20 s of real time for background threads and the printer, running what they post. */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            run(20);
            Thread.sleep(20);
        }
        assertTrue("timed out", cond.call());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static View find(View v, int id, int nth, int[] seen) {
        if (v.getId() == id && v.isShown() && seen[0]++ == nth) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, nth, seen);
                if (f != null) return f;
            }
        return null;
    }

    /** The nth shown view with this id on the screen, in layout order. */
    static View find(Activity a, int id, int nth) {
        return find(a.getWindow().getDecorView(), id, nth, new int[1]);
    }

    static View item(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    /** The colour at the middle of a view as drawn (once a cross-fade begun by the first draw is over). */
    static int pixel(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        run(500);
        v.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int pixel(byte[] jpeg) {
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 24 && Math.abs(Color.green(expected) - Color.green(actual)) <= 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 24);
    }

    /** The text lines of the newest dialog, or null when none shows. */
    static List<String> dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : texts(d.getWindow().getDecorView(), new ArrayList<String>());
    }
}
