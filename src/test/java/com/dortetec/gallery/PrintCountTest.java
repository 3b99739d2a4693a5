/*
 * Drives one print end to end against a local BackendServer and a connected printer: a photo is
 * added, picked into ConstraintActivity and printed through the copies dialog. The test then reads
 * the count the backend received, the printer table and the award table in the app's SQLite
 * database. The printer starts at 41, so the single print must yield 42 in the posted count, in
 * print_count and in won_at_print_count.
 */
package com.dortetec.gallery;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import com.dortetec.R;
import com.dortetec.controller.database.SQLiteHelper;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.PrinterStandIn;
import com.dortetec.view.activity.ConstraintActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Once a print is done the printer's count is asked, stored with the award it earns and posted to the backend. */
public class PrintCountTest extends GalleryTestSupport {

    /**
     * Started inside the test and stopped after each test, so a failed assertion still releases
     * it.
     */
    private final BackendServer backend = new BackendServer();

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void countAfterAPrintIsStoredWithItsAwardAndPosted() throws Exception {
        backend.start();
        String path = addPhoto("DCIM/Camera", "a.jpg", 1000, GREEN);
        connectPrinter();
        printer.printCount = 41;
        ConstraintActivity editor = Robolectric.buildActivity(ConstraintActivity.class, pickOne(bucket(path), "Camera")).setup().get();
        waitFor(() -> ((ImageView) editor.findViewById(R.id.gestureImageView)).getDrawable() != null);
        run(500);
        editor.findViewById(R.id.layoutPrinter).performClick();
        waitFor(() -> dialogTexts() != null && dialogTexts().contains("How many copies?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPrintMultiCopies).performClick();

        // The test waits for the post instead of asserting at once, because the count reaches the
        // backend asynchronously after printing.
        waitFor(() -> backend.printCount(PrinterStandIn.ADDRESS) != null);
        assertEquals("42", backend.printCount(PrinterStandIn.ADDRESS));
        SQLiteDatabase db = new SQLiteHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT print_count FROM printer WHERE mac = ?", new String[]{PrinterStandIn.ADDRESS})) {
            c.moveToFirst();
            assertEquals("42", c.getString(0));
        }
        try (Cursor c = db.rawQuery("SELECT reward_id, won_at_print_count FROM award", null)) {
            assertEquals(1, c.getCount()); // a plain print earns the print award only
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals(42, c.getInt(1));
        }
    }
}
