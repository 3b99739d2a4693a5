package com.dortetec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.FindDeviceActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Print one photo from the editor. */
public class EditorPrintTest extends GalleryTestSupport {

    /**
     * Kept in a field so a test can pause, stop and restart the same editor around connecting the
     * printer.
     */
    private ActivityController<ConstraintActivity> editing;

    /** The editor as the album screen opens it for the photo at path, once the photo shows. */
    private ConstraintActivity openEditor(String path) throws Exception {
        // setup runs create, start and resume, so the editor is on screen with the photo intent
        // the album tap produced.
        editing = Robolectric.buildActivity(ConstraintActivity.class, pickOne(bucket(path), "Camera")).setup();
        ConstraintActivity editor = editing.get();
        waitFor(() -> ((ImageView) editor.findViewById(R.id.gestureImageView)).getDrawable() != null);
        // After the image is set, another 500 ms of app time lets delayed posts from loading
        // settle before any taps.
        run(500);
        return editor;
    }

    @Test
    public void printChecksTheBatteryAndSendsThePhotoWithTheChosenCopies() throws Exception {
        String path = addPhoto("DCIM/Camera", "a.jpg", 1000, BLUE);
        // Connecting before the editor opens means the print button finds a live printer and takes
        // the battery path.
        connectPrinter();
        ConstraintActivity editor = openEditor(path);
        editor.findViewById(R.id.layoutPrinter).performClick();
        waitFor(() -> dialogTexts() != null && dialogTexts().contains("How many copies?"));
        // The battery request must be the last thing sent before the copies dialog appears, so the
        // check comes first.
        assertEquals(Integer.valueOf(0x0E00), printer.requests.get(printer.requests.size() - 1)); // battery asked
        Dialog copies = ShadowDialog.getLatestDialog();
        NumberPicker picker = copies.findViewById(R.id.numberPickerMultiCopy);
        // The listener is fired directly with old value 0 and new value 1; the printCount of 2
        // asserted below shows that picker value 1 stands for two copies.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1); // "2 copies"
        copies.findViewById(R.id.buttonPrintMultiCopies).performClick();
        // The label changes at once on the click, before the printer has answered.
        assertEquals("Printing", text(editor, R.id.textViewPrint));

        // The wait covers both ends: one job reached the printer, and its finish has closed the
        // editor.
        waitFor(() -> printer.printed.size() == 1 && editor.isFinishing());
        // The middle pixel of the printed JPEG must lie within 24 per channel of the photo's blue.
        assertColor(BLUE, pixel(printer.printed.get(0)));
        assertEquals(2, printer.printCount);
        // the printer's start showed the printing line; its finish closed the editor
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.animations_array))
                .contains(text(editor, R.id.printAnimationTextView)));
    }

    @Test
    public void printWithoutPrinterOpensFindDeviceAndLowBatteryShowsThePopup() throws Exception {
        String path = addPhoto("DCIM/Camera", "a.jpg", 1000, RED);
        ConstraintActivity editor = openEditor(path);
        editor.findViewById(R.id.layoutPrinter).performClick();
        // With no printer connected, the print button opens the find-device screen and sends
        // nothing.
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The click also leaves a preference flag recording that a print was asked for.
        assertTrue(SharePreference.getBoolean(app, "PRINT_CMD_ISSUED"));

        // The editor is stopped while the printer connects, just as it would be behind the
        // find-device screen.
        editing.pause().stop();
        connectPrinter();
        editing.restart().start().resume();
        // The battery value is set only after connecting, so the connection's own requests are
        // answered with the normal value.
        printer.battery = 1; // 20 %
        editor.findViewById(R.id.layoutPrinter).performClick();
        // The expected popup title is read from the app's error lookup for code 8, so the
        // assertion follows whatever text it holds.
        String low = BluetoothConn.getErrorMsg(app, 8).getErrorTitle();
        waitFor(() -> dialogTexts() != null && dialogTexts().contains(low));
        // After the low-battery popup the print button is enabled again and no photo has reached
        // the printer.
        assertTrue(editor.findViewById(R.id.layoutPrinter).isEnabled());
        assertTrue(printer.printed.isEmpty());
    }
}
