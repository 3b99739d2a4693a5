/*
 * Tests multi print, reached by picking both photos of a two-photo album and opening the activity
 * the gallery starts. The shared controller, activity and list fields let a test stop multi print
 * while the editor or the printer connection runs, then resume it and re-check the tiles. One test
 * edits a photo to grey, prints both and checks order, copies and the kept file. The other checks
 * frame toggling and the two refusals: no printer, and low battery.
 */
package com.dortetec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.FindDeviceActivity;
import com.dortetec.view.activity.MultiPrintActivity;
import com.dortetec.view.activity.PhotoGalleryActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Multi print of the photos picked in an album. */
public class MultiPrintTest extends GalleryTestSupport {

    /**
     * The controller is kept so the screen can be stopped and restarted around the editor and the
     * printer connection.
     */
    private ActivityController<MultiPrintActivity> controller;
    private MultiPrintActivity multi;
    private RecyclerView list;

    /** Picks both photos of the album in the gallery and opens multi print with them. */
    private void openMultiPrint(String album) throws Exception {
        // Tile 0 is b, the newer photo, and tile 1 is a, so the multi-print list receives b then
        // a.
        ActivityController<PhotoGalleryActivity> gallery = openAlbum(bucket(album), "Camera");
        gallery.get().findViewById(R.id.textViewSelect).performClick();
        find(gallery.get(), R.id.imageViewPhoto, 0).performClick();
        find(gallery.get(), R.id.imageViewPhoto, 1).performClick();
        gallery.get().findViewById(R.id.textViewPrint).performClick();
        // The gallery is stopped before multi print is built from the intent it started, so only
        // one screen is active.
        gallery.pause().stop();
        controller = Robolectric.buildActivity(MultiPrintActivity.class, shadowOf(gallery.get()).getNextStartedActivity()).setup();
        multi = controller.get();
        list = multi.findViewById(R.id.recyclerViewMultiPrint);
        // Waiting for two adapter items covers the list being filled asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        run(100);
    }

    /**
     * A colour counts as grey when red is within 20 of green and of blue; RED (200, 30, 30) fails,
     * while a grey such as (120, 120, 120) passes.
     */
    private static boolean gray(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) < 20 && Math.abs(Color.red(c) - Color.blue(c)) < 20;
    }

    @Test
    public void photosLoadOneIsEditedAndEachIsPrintedInOrder() throws Exception {
        String a = addPhoto("DCIM/Camera", "a.jpg", 1000, RED);
        addPhoto("DCIM/Camera", "b.jpg", 2000, BLUE);
        connectPrinter();
        openMultiPrint(a);
        assertEquals("2 item selected", text(multi, R.id.textViewItemSelected));
        assertEquals("Print 2 images", text(multi, R.id.textViewPrint));
        // Blue comes first because b was picked first.
        assertColor(BLUE, pixel(item(list, 0, R.id.touchImageView)));
        assertColor(RED, pixel(item(list, 1, R.id.touchImageView)));

        // the red one is opened in the editor, turned grey and saved back
        item(list, 1, R.id.touchImageView).performClick();
        // Time lets the tap's frame border appear before it is checked.
        run(100);
        assertTrue(item(list, 1, R.id.view_frame_border_view).isShown());
        // The edit button opens the selected photo in the editor in multi-print mode.
        multi.findViewById(R.id.textViewEdit).performClick();
        Intent edit = shadowOf(multi).getNextStartedActivity();
        assertEquals("MULTI_PRINT", edit.getStringExtra("KEY_PRINT"));
        // Multi print is stopped while the editor is in front.
        controller.pause().stop();
        ActivityController<ConstraintActivity> editing = Robolectric.buildActivity(ConstraintActivity.class, edit).setup();
        ConstraintActivity editor = editing.get();
        RecyclerView filters = editor.findViewById(R.id.recyclerViewEdit);
        // Both the photo and the second filter thumbnail must be ready before the filter can be
        // tapped.
        waitFor(() -> ((ImageView) editor.findViewById(R.id.gestureImageView)).getDrawable() != null
                && item(filters, 1, R.id.imageViewFilter) != null);
        // The filter at position 1 is the one the later grey check relies on.
        item(filters, 1, R.id.imageViewFilter).performClick();
        // Saving with the multi-print button finishes the editor and returns to the list.
        editor.findViewById(R.id.textViewMultiprintSave).performClick();
        waitFor(editor::isFinishing);
        editing.pause().stop().destroy();
        // Resuming multi print makes it show the edited version of tile 1.
        controller.restart().start().resume();
        run(100);
        assertTrue(gray(pixel(item(list, 1, R.id.touchImageView))));
        assertColor(BLUE, pixel(item(list, 0, R.id.touchImageView)));

        multi.findViewById(R.id.layoutPrinter).performClick();
        // The label switches as soon as the print button is tapped.
        assertEquals("Printing", text(multi, R.id.textViewPrint));
        run(1000); // the battery is asked a second later
        waitFor(() -> printer.printed.size() == 2);
        assertColor(BLUE, pixel(printer.printed.get(0)));
        assertTrue(gray(pixel(printer.printed.get(1))));
        assertEquals(2, printer.printCount); // one copy each
        // The edited photo is kept as exactly one file in external storage's CLASSIC folder.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "CLASSIC").list().length); // the edited one kept
        // the printer's start shows on the screen, which closes 5 s later
        waitFor(() -> !multi.findViewById(R.id.textViewEdit).isShown() && multi.findViewById(R.id.layoutPrinter).isEnabled());
        // Five seconds of app time cover the screen's delayed close.
        run(5000);
        assertTrue(multi.isFinishing());
    }

    @Test
    public void deselectDropsTheFrameAndPrintNeedsAPrinterWithBattery() throws Exception {
        String a = addPhoto("DCIM/Camera", "a.jpg", 1000, RED);
        addPhoto("DCIM/Camera", "b.jpg", 2000, BLUE);
        openMultiPrint(a);
        // Two taps on the same tile show and then hide its frame border.
        item(list, 0, R.id.touchImageView).performClick();
        run(100);
        assertTrue(item(list, 0, R.id.view_frame_border_view).isShown());
        item(list, 0, R.id.touchImageView).performClick();
        assertFalse(item(list, 0, R.id.view_frame_border_view).isShown());

        multi.findViewById(R.id.layoutPrinter).performClick();
        // Without a printer, the print button opens the find-device screen instead of printing.
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(multi).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharePreference.getBoolean(app, "PRINT_CMD_ISSUED"));

        // Stopped first, so the connection happens with multi print in the background.
        controller.pause().stop();
        connectPrinter();
        // The battery is lowered before resume, while the connection's own requests are already
        // answered.
        printer.battery = 1; // 20 %
        controller.restart().start().resume();
        multi.findViewById(R.id.layoutPrinter).performClick();
        // The battery request is sent a second after the tap, so that much app time has to pass.
        run(1000);
        String low = BluetoothConn.getErrorMsg(app, 8).getErrorTitle();
        waitFor(() -> dialogTexts() != null && dialogTexts().contains(low));
        assertTrue(multi.findViewById(R.id.layoutPrinter).isEnabled());
        // After the refusal the label goes back to its pre-print text and nothing was printed.
        assertEquals("Print 2 images", text(multi, R.id.textViewPrint));
        assertTrue(printer.printed.isEmpty());
    }
}
